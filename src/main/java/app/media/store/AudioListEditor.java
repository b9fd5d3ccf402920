/*
 * Edits lists of AudioEntity in place, matching entries by id, and re-sorts the list after every
 * change with a comparator chosen per operation. The lists are raw and each element is cast to
 * AudioEntity; the id-matching methods skip null entries, but filterByFolder does not.
 */
package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;
import common.RingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioListEditor {

    /**
     * Copies the four type flags onto the first entry with the same id and stops there; with no
     * match nothing is copied, but the list is still sorted.
     */
    public void updateEntity(AudioEntity entity, List entities) {
        for (Object listEntity : entities) {
            AudioEntity entity2 = (AudioEntity) listEntity;
            if (entity2 != null && entity2.getId() == entity.getId()) {
                entity2.setIsRingtone(entity.getIsRingtone());
                entity2.setIsNotification(entity.getIsNotification());
                entity2.setIsAlarm(entity.getIsAlarm());
                entity2.setIsMusic(entity.getIsMusic());
                break;
            }
        }
        Collections.sort(entities, new DurationDescOrderComparator(this));

    }

    public void removeEntity(AudioEntity entity, List entities) {
        int i = 0;
        while (i < entities.size()) {
            AudioEntity entity2 = (AudioEntity) entities.get(i);
            if (entity2 != null && entity.getId() == entity2.getId()) {
                entities.remove(i);
                // Steps back after a removal so the element shifted into slot i is checked too;
                // every entry with the id is removed, not just the first.
                i--;
            }
            i++;
        }
        Collections.sort(entities, new DurationDescRankComparator(this));
    }

    /**
     * result is cleared before temp1 is copied, so passing the same list for both leaves result
     * empty; working on a copy keeps temp1 itself intact.
     */
    public void filterByFolder(List temp1, List result, String str) {
        result.clear();
        // Drops the last character of str before comparing, so "/a/b/" matches entries whose
        // parent path is "/a/b"; an empty str throws here.
        str = str.substring(0, str.length() - 1);
        List temp = new ArrayList<>(temp1);
        while (!temp.isEmpty()) {
            AudioEntity entity = (AudioEntity) temp.remove(0);
            String parent = RingUtil.getParentPath(entity.getPath());
            if (str.equals(parent)) {
                result.add(entity);
            }
        }
        Collections.sort(result, new DurationDescComparator(this));
    }

    public void addEntity(AudioEntity entity, List entities) {
        entities.add(entity);
        // DurationDescComparator2 orders by modification date, newest first.
        Collections.sort(entities, new DurationDescComparator2(this));
    }

    public void renameEntity(AudioEntity entity, String title, List entities) {
        for (Object entity2 : entities) {
                AudioEntity entity3 = (AudioEntity) entity2;
                if (entity3 != null && entity3.getId() == entity.getId()) {
                    entity3.setTitle(title);
                    break;
                }
            }
            Collections.sort(entities, new DurationDescSorter(this));
    }
}
