/*
 * Null-safe size: a null list reads as zero elements.
 */
package lib.common.util;

import java.util.List;

public class ListUtils {

    public static int size(List list) {
        return list == null ? 0 : list.size();
    }
}
