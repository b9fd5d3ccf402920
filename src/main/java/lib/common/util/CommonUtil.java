/*
 * A quiet close, and a check for a changed URL.
 */
package lib.common.util;

import android.text.TextUtils;

import java.io.Closeable;

public class CommonUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is dropped, so this suits only places where a failed
                // close needs no handling.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * True when a URL was used before and the current one differs from it.
     */
    public static boolean isUrlChanged(String lastUrl, String url) {
        // A null or empty lastUrl means nothing was used yet, so the first URL never counts as a
        // change; a null url against a set lastUrl does.
        return !TextUtils.isEmpty(lastUrl) && !lastUrl.equals(url);
    }
}
