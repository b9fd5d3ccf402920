/*
 * Holds one lookup result, a category number and a MIME string; the default is category 7 with the
 * wildcard type.
 */
package app.audio;

public class MimeType {
    public int category;
    public String mimeType;

    MimeType(int i, String str) {
        this.category = i;
        this.mimeType = str;
    }

    public static final MimeType createDefault() {
        return new MimeType(7, "*/*");
    }
}
