/*
 * Checks that getMimeEntry picks a media type from the file extension regardless of case, giving 1
 * for audio and 7 when the extension is unknown or absent.
 */
package media.mime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MimeTypesTest {

    @Test
    public void audioNamesAreAudioWhateverTheCase() {
        for (String name : new String[]{"/sdcard/a.mp3", "b.M4A", "c.wav", "d.ogg", "e.amr", "f.wma", "g.mid"}) {
            assertEquals(name, 1, MimeTypes.getMimeEntry(name).mediaType);
        }
    }

    @Test
    public void laterRegistrationWinsAndUnknownOrDotlessNamesAreUndefined() {
        // wmv is registered twice, and the later entry, type 2, is the one returned.
        assertEquals(2, MimeTypes.getMimeEntry("clip.wmv").mediaType);
        assertEquals(7, MimeTypes.getMimeEntry("/a.b/file").mediaType);
        assertEquals(7, MimeTypes.getMimeEntry("/music/hidden").mediaType);
        assertEquals(7, MimeTypes.getMimeEntry("x.flac").mediaType);
    }
}
