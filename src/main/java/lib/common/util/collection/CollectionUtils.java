/*
 * Null-safe size for any Collection; null reports zero elements.
 */
package lib.common.util.collection;

import java.util.Collection;

public class CollectionUtils {

    public static int size(Collection collection) {
        return collection == null ? 0 : collection.size();
    }
}
