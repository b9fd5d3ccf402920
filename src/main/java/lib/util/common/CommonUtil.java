/*
 * Null-safe equality and close.
 */
package lib.util.common;

import java.io.Closeable;

public class CommonUtil {

    public static boolean equals(Object a, Object b) {
        // Two nulls are equal; a non-null a uses its own equals, so an asymmetric equals decides
        // the result.
        return a == null ? b == null : a.equals(b);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Close failures are printed, not rethrown.
                e.printStackTrace();
            }
        }
    }
}
