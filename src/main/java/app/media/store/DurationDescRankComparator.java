package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

class DurationDescRankComparator implements Comparator {
    DurationDescRankComparator(AudioListEditor audioListBase) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        AudioEntity audioEntity = (AudioEntity) obj2;
        AudioEntity audioEntity2 = (AudioEntity) obj;
        // Sorts by file size, largest first; the long-to-int cast can overflow for very large
        // gaps.
        return (int) (audioEntity.getFileSize() - audioEntity2.getFileSize());
    }
}
