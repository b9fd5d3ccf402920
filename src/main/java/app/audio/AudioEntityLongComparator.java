package app.audio;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

/**
 * Sorts by modification date, newest first.
 */
final class AudioEntityLongComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // The long difference is cut to int, so dates more than Integer.MAX_VALUE apart can give
        // the wrong sign.
        return (int) (((AudioEntity) o2).getDateModified() - ((AudioEntity) o1).getDateModified());
    }

}
