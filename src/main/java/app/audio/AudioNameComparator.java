/*
 * Orders AudioEntity items by artist, ignoring case; items without an artist sort after every item
 * that has one, and two missing artists compare equal.
 */
package app.audio;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

public class AudioNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        AudioEntity lt = (AudioEntity) o1;
        AudioEntity rt = (AudioEntity) o2;
        if (lt.getArtist() == null && rt.getArtist() == null) {
            return 0;
        }
        if (lt.getArtist() == null) {
            return 1;
        }
        if (rt.getArtist() == null) {
            return -1;
        }
        return lt.getArtist().compareToIgnoreCase(rt.getArtist());
    }
}
