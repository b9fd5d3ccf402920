/*
 * Orders FolderEntity objects by folder name without regard to case; the AudioGroupManager passed
 * to the constructor is not kept.
 */
package app.media.store;

import com.prisario.ringtonecutter.entity.FolderEntity;

import java.util.Comparator;

class NameIgnoreCaseComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		FolderEntity entity1 = (FolderEntity) o1;
		FolderEntity entity2 = (FolderEntity) o2;
		return entity1.getFolderName().compareToIgnoreCase(entity2.getFolderName());
	}

	NameIgnoreCaseComparator(AudioGroupManager manager) {}
}
