/*
 * Orders AudioEntity items by title in case-sensitive String order; when either title is null the
 * result is 0, treating the pair as equal.
 */
package app.audio;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

public class AudioPathComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        AudioEntity lt = (AudioEntity) o1;
        AudioEntity rt = (AudioEntity) o2;
        int val = 0;
        if (lt.getTitle() != null && rt.getTitle() != null) {
            val = lt.getTitle().compareTo(rt.getTitle());
        }
        return val;
    }

}
