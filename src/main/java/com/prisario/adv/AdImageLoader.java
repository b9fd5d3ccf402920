/*
 * Supplies gift views with their images and gift lists with their entries. loadImage tries the
 * memory cache, then a file in the disk cache, then a queued download, and reports each stage to
 * an ImageViewCallback built for the view. preloadImage only fills the disk cache. parseGifts
 * turns gift XML into GiftEntity objects and keeps only gifts that have a package name. resolve
 * turns relative image paths into full ones.
 */
package com.prisario.adv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Xml;
import android.widget.ImageView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.imageloader.BitmapCache;
import com.prisario.appwall.imageloader.BitmapDownloader;
import com.prisario.appwall.imageloader.DiskLoader;
import com.prisario.appwall.imageloader.ImageViewCallback;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.FileUtil;
import com.support.library.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Gift images (from memory, from the disk cache or downloaded), installed checks and the parsing
 * of gift lists.
 */
public class AdImageLoader {

    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        // The callback holds the view and the appwall_default drawable, and every later stage
        // reports through it.
        ImageViewCallback callback = new ImageViewCallback(imageView,
                imageView.getContext().getResources().getDrawable(R.drawable.appwall_default));
        // A null url only resets the view; no cache, disk or download work follows.
        if (url == null) {
            callback.onReset(null);
            return;
        }
        callback.onStart(url);
        // A memory hit finishes synchronously with onLoaded, and no reset happens in that case.
        Bitmap bitmap = BitmapCache.getBitmap(url);
        if (bitmap != null) {
            callback.onLoaded(url, bitmap);
            return;
        }
        // The reset comes before any disk or network work, and that work then delivers through the
        // same callback.
        callback.onReset(url);
        String filePath = GiftFetcher.getFilePath(url);
        // A file already on disk is read by DiskLoader; otherwise a download to that path is
        // queued. With no file path, the view is left as the reset made it.
        if (FileUtil.fileExists(filePath)) {
            DiskLoader.load(callback, url, filePath);
        } else if (filePath != null) {
            BitmapDownloader.enqueue(callback, url, filePath);
        }
    }

    /**
     * Downloads the image to the disk cache when it isn't there yet.
     */
    public static void preloadImage(String url) {
        String filePath = GiftFetcher.getFilePath(url);
        if (filePath != null && !FileUtil.fileExists(filePath)) {
            // No callback is given, so the download only fills the disk cache for a later
            // loadImage.
            BitmapDownloader.enqueue(null, url, filePath);
        }
    }

    /**
     * A null name counts as not installed. getPackageInfo throwing NameNotFoundException means the
     * package is absent.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Parses a gift list:
     * {@code <gifts><gift><packageName/><title/><detailed/><icon/><poster/><url/><type/></gift></gifts>}.
     * Relative image paths are resolved against baseUrl; a gift without a type gets the category,
     * one without a url its store page. Gifts are numbered in list order.
     */
    public static List parseGifts(String content, String baseUrl, String category, String version) {
        // Raw list of GiftEntity. Whatever was collected before an exception is still returned, so
        // null or malformed content yields a shorter or an empty list.
        List gifts = new ArrayList();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            GiftEntity gift = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    // Each gift starts with the category as its type and the given version; a type
                    // tag inside it overrides the category.
                    if ("gift".equals(tagName)) {
                        gift = new GiftEntity();
                        gift.setType(category);
                        gift.setVersion(version);
                    } else if (gift != null) {
                        if ("packageName".equals(tagName)) {
                            gift.setPackageName(parser.nextText().trim());
                        } else if ("title".equals(tagName)) {
                            gift.setTitle(parser.nextText().trim());
                        } else if ("detailed".equals(tagName)) {
                            gift.setDetails(parser.nextText().trim());
                        } else if ("icon".equals(tagName)) {
                            gift.setIconUrl(resolve(baseUrl, parser.nextText().trim()));
                        } else if ("poster".equals(tagName)) {
                            gift.setPosterUrl(resolve(baseUrl, parser.nextText().trim()));
                        } else if ("url".equals(tagName)) {
                            gift.setUrl(parser.nextText().trim());
                        } else if ("type".equals(tagName)) {
                            gift.setType(parser.nextText().trim());
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && "gift".equals(parser.getName()) && gift != null) {
                    if (gift.getPackageName() != null && gift.getPackageName().length() > 0) {
                        // Only a null url is replaced with the Google Play details page of the
                        // package. An empty url tag leaves an empty url.
                        if (gift.getUrl() == null) {
                            gift.setUrl("https://play.google.com/store/apps/details?id=" + gift.getPackageName());
                        }
                        // The index counts kept gifts only. Example: of three gifts, if the second
                        // has no package name, the other two get indexes 0 and 1.
                        gift.setIndex(gifts.size());
                        gifts.add(gift);
                    }
                    gift = null;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Parsing stops at the first error, which is logged and not rethrown.
            Logger.logException("AdImageLoader", e);
        }
        return gifts;
    }

    private static String resolve(String baseUrl, String path) {
        // An empty tag gives a null URL rather than the bare baseUrl.
        if (path.length() == 0) {
            return null;
        }
        // Absolute http and https paths are kept as they are, and with no baseUrl a relative path
        // stays relative.
        if (path.startsWith("http://") || path.startsWith("https://") || baseUrl == null) {
            return path;
        }
        // Plain concatenation adds no slash, so the baseUrl must end with one when the path
        // doesn't begin with one.
        return baseUrl + path;
    }
}
