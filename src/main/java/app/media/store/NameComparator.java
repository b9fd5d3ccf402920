/*
 * Orders FolderEntity objects by folder name, ignoring case; the AudioGroupManager constructor
 * argument is not stored.
 */
package app.media.store;

import com.prisario.ringtonecutter.entity.FolderEntity;

import java.util.Comparator;

class NameComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		FolderEntity entity1 = (FolderEntity) o1;
		FolderEntity entity2 = (FolderEntity) o2;
		return entity1.getFolderName().compareToIgnoreCase(entity2.getFolderName());
	}

	NameComparator(AudioGroupManager manager) {}
}
