package app.audio;

import java.util.Comparator;

import com.prisario.ringtonecutter.entity.ContactEntity;

/**
 * Orders contacts by sort letter, with "@" always first and "#" always last.
 */
public class NameComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        ContactEntity contactEntity = (ContactEntity) obj;
        ContactEntity contactEntity2 = (ContactEntity) obj2;
        // Equal special markers compare as 0, so the ordering stays symmetric for such
        // pairs.
        return contactEntity.getSortLetter().equals(contactEntity2.getSortLetter()) ? 0 : (contactEntity.getSortLetter().equals("@") || contactEntity2.getSortLetter().equals("#")) ? -1 : (contactEntity.getSortLetter().equals("#") || contactEntity2.getSortLetter().equals("@")) ? 1 : contactEntity.getSortLetter().compareTo(contactEntity2.getSortLetter());
    }
}
