package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

class DurationDescOrderComparator implements Comparator {
    DurationDescOrderComparator(AudioListEditor audioListBase) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        AudioEntity audioEntity = (AudioEntity) obj2;
        AudioEntity audioEntity2 = (AudioEntity) obj;
        // Sorts by modification date, newest first; casting the long difference to int can flip the sign
        // for huge gaps.
        return (int) (audioEntity.getDateModified() - audioEntity2.getDateModified());
    }
}
