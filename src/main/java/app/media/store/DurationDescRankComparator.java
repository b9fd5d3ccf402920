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
        // Sorts by modification date, newest first; the long-to-int cast can overflow for very large
        // gaps.
        return (int) (audioEntity.getDateModified() - audioEntity2.getDateModified());
    }
}
