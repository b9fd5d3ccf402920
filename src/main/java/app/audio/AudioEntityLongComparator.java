package app.audio;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

/**
 * Sorts by file size, largest first.
 */
final class AudioEntityLongComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // The long difference is cut to int, so sizes more than about 2 GB apart can give the
        // wrong sign.
        return (int) (((AudioEntity) o2).getFileSize() - ((AudioEntity) o1).getFileSize());
    }

}
