/*
 * Orders a list of AudioEntity items by a category code. -1 copies the list unchanged, 0 sorts by
 * path, 2 by name and 3 by date. Code 1 groups by album and code 4 groups by ringtone,
 * notification and alarm flags. Two helpers sort a list in place, one by date modified and one by
 * folder name. Case 4 reuses four static lists, which it clears at the start of each call.
 */
package app.audio;

import android.text.TextUtils;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对列表中的歌曲进行分类排序
 */
public class AudioSorter {

    /**
     * Always returns a new ArrayList, which is empty for unknown categories. For categories 0, 2
     * and 3, Collections.sort reorders the caller's list itself before it is copied.
     */
    public static List sortTracks(int category, List list) {
        ArrayList<Object> sorted = new ArrayList<>();
        if (category == -1) {
            sorted.clear();
            sorted.addAll(list);
            return sorted;
        }
        switch (category) {
            case 0: // 响铃按路径排序
                sorted.clear();
                Comparator pathComparator = new AudioPathComparator();
                Collections.sort(list, pathComparator);
                break;
            case 1: // 响铃按专辑排序
                sorted.clear();
                // Collects each entity's album, removes duplicates through a HashSet, then orders
                // the distinct names with NonEmptyStringComparator.
                List pre_sorted = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    pre_sorted.add(((AudioEntity) list.get(i)).getAlbum());
                }
                Set setAlbums = new HashSet(); // 去除重复item
                setAlbums.addAll(pre_sorted);
                pre_sorted.clear();
                pre_sorted.addAll(setAlbums);
                Collections.sort(pre_sorted, new NonEmptyStringComparator());
                List pre_pre_sorted = new ArrayList();
                for (int i = 0; i < pre_sorted.size(); i++) {
                    Object helper = pre_sorted.get(i);
                    // Null or empty album names are skipped, so entities with no album are left
                    // out of the result. Each remaining album contributes its entities in input
                    // order, following the order of the sorted names.
                    if (helper == null || TextUtils.isEmpty((String)helper)) {
                        continue;
                    }
                    for (int j = 0; j < list.size(); j++) {
                        if (((AudioEntity) list.get(j)) != null //放入了非空判断
                                && ((AudioEntity) list.get(j)).getAlbum() != null
                                && ((AudioEntity) list.get(j)).getAlbum().equals(helper)) {
                            pre_pre_sorted.add((AudioEntity) list.get(j));
                        }
                    }
                }
                sorted.addAll(pre_pre_sorted);
                return sorted;
            case 2: // 响铃按名称排序
                sorted.clear();
                Comparator nameComparator = new AudioNameComparator();
                Collections.sort(list, nameComparator);
                break;
            case 3: // 响铃按时间排序
                sorted.clear();
                Comparator dateComparator = new AudioDateComparator();
                Collections.sort(list, dateComparator);
                break;
            // Groups by first positive flag: ringtone, else notification, else alarm, else other;
            // each group is sorted by path.
            case 4:
                sorted.clear();
                List secondaryList = new ArrayList();
                // Clearing the shared groups keeps items from an earlier call out of this result.
                // The groups keep their entity references until the next call.
                trackGroupOne.clear();
                trackGroupTwo.clear();
                trackGroupThree.clear();
                trackGroupOther.clear();
                for (int i = 0; i < list.size(); i++) {
                    // An entity with no positive flag stays in the fallback group.
                    List temp = trackGroupOther;
                    if (((AudioEntity) list.get(i)).getIsRingtone() > 0) {
                        temp = trackGroupOne;
                    } else if (((AudioEntity) list.get(i)).getIsNotification() > 0) {
                        temp = trackGroupTwo;
                    } else if (((AudioEntity) list.get(i)).getIsAlarm() > 0) {
                        temp = trackGroupThree;
                    }
                    temp.add(list.get(i));
                }
                Collections.sort(trackGroupOne, new AudioPathComparator());
                Collections.sort(trackGroupTwo, new AudioPathComparator());
                Collections.sort(trackGroupThree, new AudioPathComparator());
                Collections.sort(trackGroupOther, new AudioPathComparator());
                secondaryList.addAll(trackGroupOne);
                secondaryList.addAll(trackGroupTwo);
                secondaryList.addAll(trackGroupThree);
                secondaryList.addAll(trackGroupOther);
                sorted.addAll(secondaryList);
                return sorted;
            default:
                return sorted;
        }
        sorted.addAll(list);
        return sorted;
    }

    /**
     * A null list is ignored; otherwise the list is reordered in place.
     */
    public static void sortByDateModified(final List list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new AudioEntityLongComparator());
    }

    /**
     * Unlike sortByDateModified, a null list is not checked here.
     */
    public static void sortByName(final List list) {
        Collections.sort(list, new FolderNameComparator());
    }

    /**
     * Work lists used only by category 4; being static, every call shares them.
     */
    private static List trackGroupOne = new ArrayList();
    private static List trackGroupTwo = new ArrayList();
    private static List trackGroupThree = new ArrayList();
    private static List trackGroupOther = new ArrayList();

}
