/*
 * I/O helpers that close streams without throwing, turn a throwable's stack trace into a string,
 * and write text to a file. writeToFile uses closeQuietly to release its writer.
 */
package app.media.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DimenUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Autoflush pushes each printed line into the StringWriter.
        throwable.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }

    public static void writeToFile(String text, File file) {
        FileWriter writer = null;
        try {
            // FileWriter replaces any existing content in the file and writes in the platform's
            // default charset.
            writer = new FileWriter(file);
            writer.write(text);
        } catch (IOException e) {
            // the crash log is lost
        } finally {
            closeQuietly(writer);
        }
    }
}
