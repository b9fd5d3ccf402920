package media.mime;

/**
 * Media type of a file extension.<br></br>
 * The mime string, such as 'text/plain', is accepted but not stored.
 */
public class MimeEntry {

    /**
     * Codes follow the list in MimeTypes: 1 audio, 2 video, 3 document, 4 image, 5 app, 6 archive,
     * 7 undefined.
     */
    public int mediaType;

    MimeEntry(int mediaType, String mime) {
        this.mediaType = mediaType;
    }

}
