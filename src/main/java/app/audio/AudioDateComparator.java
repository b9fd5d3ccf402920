/*
 * Orders AudioEntity items by duration, longest first: durations 5 and 10 give 1, so the shorter
 * one sorts after.
 */
package app.audio;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

public class AudioDateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        AudioEntity lt = (AudioEntity) o1;
        AudioEntity rt = (AudioEntity) o2;
        return rt.getDuration() == lt.getDuration() ? 0 : (rt.getDuration() > lt.getDuration() ? 1 : -1);
    }
}
