/*
 * Stream helpers. closeFinally fits try/finally pairs that mirror try-with-resources, and copy
 * pumps bytes in chunks, checking an optional stop flag between them.
 */
package common.util.io;

import com.support.library.LatchFlag;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class IOUtil {

    /**
     * Closes the resource at the end of a block. With a cause the block already failed, so a
     * failure to close is added to that cause instead of replacing it.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (IOException closeException) {
            // There was no earlier failure, so the close error itself surfaces, wrapped as
            // unchecked.
            if (cause == null) {
                throw new UncheckedIOException(closeException);
            }
            cause.addSuppressed(closeException);
        }
    }

    /**
     * Copies in to out until the end of in, or until flag is set. A null buffer means one of 8 KB.
     */
    public static void copy(InputStream in, OutputStream out, LatchFlag flag, byte[] buffer) throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        int count;
        // The flag is checked before each read, so a stop takes effect only after the current read
        // and write finish; a read that is blocking is not interrupted.
        while ((flag == null || !flag.isFlag()) && (count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The flush also runs after an early stop, so the bytes already written reach out.
        out.flush();
    }
}
