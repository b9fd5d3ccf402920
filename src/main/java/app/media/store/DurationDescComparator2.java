package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.Comparator;

/**
 * Sorts by modification date, newest first, despite the class name.
 */
class DurationDescComparator2 implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		AudioEntity entity1 = (AudioEntity) o1;
		AudioEntity entity2 = (AudioEntity) o2;
		// The long difference is cast to int, which wraps when the dates differ by more than
		// Integer.MAX_VALUE.
		return (int) (entity2.getDateModified() - entity1.getDateModified());
	}

	DurationDescComparator2(AudioListEditor editor) {}
}
