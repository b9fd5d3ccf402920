/*
 * Static helpers for the app wall's network and file work. loadConfig reads the gift source from
 * an asset, fetchContent downloads text, and fetchVersion parses the gift config XML into a
 * GiftVersion. Image files live in one cache directory under the application's cache dir, named by
 * the MD5 of their URL. That directory is known only once ActivityTracker has the application. The
 * fetch and parse helpers return null or a default on failure instead of throwing.
 */
package com.prisario.appwall.util;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Xml;

import com.prisario.adv.request.ClassifyInterval;
import com.prisario.appwall.AppWallImageSource;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.GiftVersion;
import com.support.library.ActivityTracker;
import com.support.library.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Properties;

/**
 * Fetches the gift config and lists over HTTP and parses the config; opens gift pages; maps image
 * URLs to their files in the cache.
 */
public class GiftFetcher {
    /**
     * Mutable at runtime. When true, fetchContent logs its exceptions; otherwise it drops them
     * silently.
     */
    public static boolean DEBUG = false;

    /**
     * Reads a gift source from a properties asset; the given default when it can't be read.
     */
    public static AppWallImageSource loadConfig(Context context, String assetName, AppWallImageSource defaultSource) {
        InputStream stream = null;
        try {
            // A missing asset or an unreadable file falls to the catch and yields the default. A
            // file that loads but lacks a key gives a source with that value null.
            stream = context.getAssets().open(assetName);
            Properties properties = new Properties();
            properties.load(stream);
            return new AppWallImageSource(properties.getProperty("primaryUrl"), properties.getProperty("primaryBaseUrl"),
                    properties.getProperty("secondaryUrl"), properties.getProperty("secondaryBaseUrl"),
                    properties.getProperty("category"));
        } catch (Exception e) {
            Logger.logException("GiftFetcher", e);
            return defaultSource;
        } finally {
            // The close is best effort, and an error here cannot change the result already
            // returned.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A gift is still on offer while it is neither clicked nor installed.
     */
    public static boolean isAvailable(GiftEntity gift) {
        return !gift.isClicked() && !gift.isInstalled();
    }

    public static String getLanguage(Context context) {
        // Reads the configuration's primary locale, so an English locale gives en.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale.getLanguage() : null;
    }

    /**
     * Directory of the downloaded gift images; null before the application is known.
     */
    public static String getCacheDir() {
        Application application = ActivityTracker.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        // Ends with a separator so getFilePath can append a file name directly. The directory is
        // not created here.
        return application.getCacheDir().getAbsolutePath() + File.separator + "appwall" + File.separator;
    }

    /**
     * The file an image URL is downloaded to, named by the URL's MD5.
     */
    public static String getFilePath(String url) {
        String dir = getCacheDir();
        if (url == null || dir == null) {
            return null;
        }
        try {
            // MD5 gives 16 bytes, so the name is always 32 lowercase hex characters whatever the
            // URL holds.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0..255, so byte -1 becomes ff. The
                // %02x format pads, so 10 becomes 0a.
                name.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return dir + name;
        } catch (Exception e) {
            // Fallback when MD5 or UTF-8 is unavailable. The name is the URL's String hash, which
            // may be negative.
            return dir + url.hashCode();
        }
    }

    /**
     * The body of a GET as UTF-8 text; null on any failure or a status other than 200.
     */
    public static String fetchContent(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds, so a stalled server makes the call fail instead of
            // blocking the caller's thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as 204 or 304, returns null before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            stream = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            if (DEBUG) {
                Logger.logException("GiftFetcher", e);
            }
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                // Runs in finally on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    /**
     * Fetches and parses the gift config: version, language version, update intervals and the
     * ad limit of each classify; null when it can't be fetched or parsed.
     */
    public static GiftVersion fetchVersion(String url) {
        // A network failure and a parse failure both give null, so callers can't tell them apart.
        String content = fetchContent(url);
        if (content == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            GiftVersion version = new GiftVersion();
            int eventType = parser.getEventType();
            // Tags may come in any order and unknown tags are skipped. Repeated classify tags each
            // add an entry, while a repeated scalar tag leaves its last value.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if ("version".equals(tagName)) {
                        version.setVersion(parser.nextText().trim());
                    } else if ("languageVersion".equals(tagName)) {
                        version.setLanguageVersion(parser.nextText().trim());
                    } else if ("interval".equals(tagName)) {
                        // A value that isn't a number throws NumberFormatException, and the whole
                        // parse returns null.
                        version.setInterval(Long.parseLong(parser.nextText().trim()));
                    } else if ("subInterval".equals(tagName)) {
                        version.setSubInterval(Long.parseLong(parser.nextText().trim()));
                    } else if ("classify".equals(tagName)) {
                        // A classify tag without an interval attribute passes null to parseInt.
                        // That throws, and the whole parse returns null.
                        version.addClassifyInterval(new ClassifyInterval(parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "position"),
                                Integer.parseInt(parser.getAttributeValue(null, "interval"))));
                    }
                }
                eventType = parser.next();
            }
            return version;
        } catch (Exception e) {
            Logger.logException("GiftFetcher", e);
            return null;
        }
    }

    public static void openUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Callers pass the application context, which is not an activity, so a new task is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app can view the URL, the error is logged and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException("GiftFetcher", e);
        }
    }

    /**
     * The details text led by the given icon.
     */
    public static CharSequence getDetailsText(Context context, String details, int drawableRes) {
        // Two leading spaces: the icon span covers the first, and the second leaves a gap before
        // the text. Null details give just the icon.
        SpannableString text = new SpannableString("  " + (details != null ? details : ""));
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // Converts 16 density-independent pixels to pixels, e.g. 16 * 3.0 = 48 on a screen with
        // density 3.
        int size = (int) (context.getResources().getDisplayMetrics().density * 16);
        drawable.setBounds(0, 0, size, size);
        // The span covers only index 0, the first space.
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
