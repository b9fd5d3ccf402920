package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

/**
 * Sorts by file size, largest first, despite the class name.
 */
class DurationDescComparator2 implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		AudioEntity entity1 = (AudioEntity) o1;
		AudioEntity entity2 = (AudioEntity) o2;
		// The long difference is cast to int, which wraps when the sizes differ by more than
		// Integer.MAX_VALUE bytes.
		return (int) (entity2.getFileSize() - entity1.getFileSize());
	}

	DurationDescComparator2(AudioListEditor editor) {}
}
