package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

class DurationDescComparator implements Comparator {
    DurationDescComparator(AudioListEditor audioListBase) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        AudioEntity audioEntity = (AudioEntity) obj2;
        AudioEntity audioEntity2 = (AudioEntity) obj;
        // Sorts by modification date, newest first; the long difference is cast to int, which
        // overflows above Integer.MAX_VALUE.
        return (int) (audioEntity.getDateModified() - audioEntity2.getDateModified());
    }
}
