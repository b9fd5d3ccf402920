package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

class DurationDescSorter implements Comparator {
    DurationDescSorter(AudioListEditor audioListBase) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        AudioEntity audioEntity = (AudioEntity) obj2;
        AudioEntity audioEntity2 = (AudioEntity) obj;
        // Sorts by modification date, newest first; the long difference cast to int can overflow for
        // large gaps.
        return (int) (audioEntity.getDateModified() - audioEntity2.getDateModified());
    }
}
