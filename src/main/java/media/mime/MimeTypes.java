/*
 * Maps lowercase file extensions to media type codes through a static table that the class
 * initializer fills once by calling register for each extension. getMimeEntry takes the text after
 * the last dot of a path, lowercases it and looks it up; a miss yields a fresh entry with type 7.
 * A null key is registered too, so a path with no dot at all resolves to that type-7 entry.
 * Registration order matters for repeated extensions: HashMap.put replaces, so "wmv" and "rmvb",
 * registered first as audio and later as video, end up as type 2.
 */
package media.mime;

import java.util.HashMap;

/**
 * Mime List.
 * Media types: 1 audio, 2 video, 3 document, 4 image, 5 app, 6 archive, 7 undefined.
 */
public class MimeTypes {

    /**
     * Keys are extensions or null, values are MimeEntry objects; only register writes to it.
     */
    private static HashMap mimeMap = new HashMap();

    static {
        //application/*
        register("apk", 5, "application/vnd.android.package-archive");
        register("bin", 7, "application/octet-stream");
        register("class", 7, "application/octet-stream");
        register("exe", 7, "application/octet-stream");
        // The null key catches lookups where getMimeEntry found no dot and left ext null.
        register(null, 7, "*/*");

        //application/*
        register("doc", 3, "application/msword");
        register("pdf", 3, "application/pdf");
        register("rtf", 3, "application/rtf");
        register("mpc", 3, "application/vnd.mpohun.certificate");
        register("msg", 3, "application/vnd.ms-outlook");
        register("pps", 3, "application/vnd.ms-powerpoint");
        register("ppt", 3, "application/vnd.ms-powerpoint");
        register("wps", 3, "application/vnd.ms-works");
        register("wpl", 3, "application/vnd.ms-wpl");
        register("js", 3, "application/x-javascript");

        //text/*
        register("htm", 3, "text/html");
        register("html", 3, "text/html");
        register("c", 3, "text/plain");
        register("conf", 3, "text/plain");
        register("cpp", 3, "text/plain");
        register("h", 3, "text/plain");
        register("java", 3, "text/plain");
        register("log", 3, "text/plain");
        register("prop", 3, "text/plain");
        register("rc", 3, "text/plain");
        register("sh", 3, "text/plain");
        register("txt", 3, "text/plain");
        register("xml", 3, "text/plain");

        //archives
        register("jar", 6, "application/java-archive");
        register("tgz", 6, "application/x-compressed");
        register("gtar", 6, "application/x-gtar");
        register("gz", 6, "application/x-gzip");
        register("rar", 6, "application/x-rar-compressed");
        register("tar", 6, "application/x-tar");
        register("z", 6, "application/x-compress");
        register("zip", 6, "application/zip");

        //audio/*
        register("amr", 1, "audio/amr");
        register("awb", 1, "audio/amr-wb");
        register("imy", 1, "audio/imelody");
        register("mid", 1, "audio/midi");
        register("xmf", 1, "audio/midi");
        register("rtttl", 1, "audio/midi");
        register("m4a", 1, "audio/mp4");
        register("4a", 1, "audio/mp4a-latm");
        register("m4b", 1, "audio/mp4a-latm");
        register("m4p", 1, "audio/mp4a-latm");
        register("mpga", 1, "audio/mpeg");
        register("ogg", 1, "audio/ogg");
        register("smf", 1, "audio/sp-midi");
        register("mp2", 1, "audio/x-mpeg");
        register("mp3", 1, "audio/x-mpeg");
        register("m3u", 1, "audio/x-mpegurl");
        register("wma", 1, "audio/x-ms-wma");
        // This audio entry is overwritten by the later video registration of "wmv", so lookups
        // return type 2.
        register("wmv", 1, "audio/x-ms-wmv");
        // Likewise replaced by the video entry for "rmvb" further down.
        register("rmvb", 1, "audio/x-pn-realaudio");
        register("pls", 1, "audio/x-scpls");
        register("wav", 1, "audio/x-wav");

        //image/*
        register("bmp", 4, "image/bmp");
        register("gif", 4, "image/gif");
        register("jpeg", 4, "image/jpeg");
        register("jpg", 4, "image/jpeg");
        register("png", 4, "image/png");
        register("wbmp", 4, "image/vnd.wap.wbmp");

        //video/*
        register("3gp", 2, "video/3gpp");
        register("3gpp", 2, "video/3gpp");
        register("3g2", 2, "video/3gpp2");
        register("3gpp2", 2, "video/3gpp2");
        register("mp4", 2, "video/mp4");
        register("mpg4", 2, "video/mp4");
        register("mpe", 2, "video/mpeg");
        register("mpeg", 2, "video/mpeg");
        register("mpg", 2, "video/mpeg");
        register("mov", 2, "video/quicktime");
        register("qt", 2, "video/quicktime");
        register("movie", 2, "video/x-sgi-movie");
        register("m4u", 2, "video/vnd.mpegurl");
        register("m4v", 2, "video/x-m4v");
        register("asf", 2, "video/x-ms-asf");
        register("asx", 2, "video/x-ms-asf");
        register("lsf", 2, "video/x-ms-asf");
        register("lsx", 2, "video/x-ms-asf");
        register("fvi", 2, "video/isivideo");
        register("avi", 2, "video/x-msvideo");
        register("wmv", 2, "video/x-ms-wmv");
        register("wv", 2, "video/wavelet");
        register("wvx", 2, "video/x-ms-wvx");
        register("wm", 2, "video/x-ms-wm");
        register("wmx", 2, "video/x-ms-wmx");
        register("rmvb", 2, "video/x-pn-realvideo");
        register("rv", 2, "video/vnd.rn-realvideo");
        register("vob", 2, "video/*");
        register("mkv", 2, "video/*");
        register("mng", 2, "video/x-mng");
        register("pvx", 2, "video/x-pv-pvx");
        register("vdo", 2, "video/vdo");
        register("viv", 2, "video/vivo");
        register("vivo", 2, "video/vivo");

    }

    /**
     * Get MimeEntry by file path.
     *
     * @param path file path.
     * @return MimeEntry object.
     */
    public static MimeEntry getMimeEntry(String path) {
        String ext = null;
        // lastIndexOf runs over the whole path, so a dot in a directory name counts too:
        // "/a.b/file" yields the extension "b/file", which matches nothing and falls through to
        // type 7.
        int idx = path.lastIndexOf(".");
        if (idx >= 0) {
            // Lowercasing makes "/x/IMG.JPG" resolve to "jpg" and thus type 4.
            ext = path.substring(idx + 1).toLowerCase();
        }

        MimeEntry mimeEntry = (MimeEntry) mimeMap.get(ext);
        if (mimeEntry != null) {
            return mimeEntry;
        }
        // An unregistered extension gets a new type-7 entry on each call rather than a shared one.
        return new MimeEntry(7, "*/*");
    }

    /**
     * Called To Register Mime in static block.
     *
     * @param ext       file extension, such as 'txt'.
     * @param mediaType media type code.
     * @param mime      mime type, 'text/plain'.
     */
    static void register(String ext, int mediaType, String mime) {
        // A repeated extension replaces the earlier entry, so the last registration in the static
        // block wins.
        mimeMap.put(ext, new MimeEntry(mediaType, mime));
    }

}
