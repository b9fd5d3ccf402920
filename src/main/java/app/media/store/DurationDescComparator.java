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
        // Sorts by file size, largest first; the long difference is cast to int, which overflows
        // above about 2 GB.
        return (int) (audioEntity.getFileSize() - audioEntity2.getFileSize());
    }
}
