/*
 * Describes where a gift list comes from: two list URLs, each with its matching base URL, and a
 * category, all fixed at construction. GiftFetcher.loadConfig builds one from a properties asset
 * and falls back to a default source when the asset can't be read. clearCache removes the single
 * image directory that GiftFetcher.getFilePath maps every image URL into.
 */
package com.prisario.appwall;

import com.prisario.appwall.util.GiftFetcher;
import com.support.library.FileUtil;

import java.io.File;

/**
 * Where a gift list is fetched from: a primary and a secondary list URL, each with the base URL
 * its relative image paths are resolved against, and the category its gifts get.
 */
public class AppWallImageSource {
    /**
     * When built from a properties file, any of these fields is null if the file lacks that key.
     */
    private final String primaryUrl;
    private final String primaryBaseUrl;
    private final String secondaryUrl;
    private final String secondaryBaseUrl;
    private final String category;

    public AppWallImageSource(String primaryUrl, String primaryBaseUrl, String secondaryUrl, String secondaryBaseUrl, String category) {
        this.primaryUrl = primaryUrl;
        this.primaryBaseUrl = primaryBaseUrl;
        this.secondaryUrl = secondaryUrl;
        this.secondaryBaseUrl = secondaryBaseUrl;
        this.category = category;
    }

    /**
     * The gift source used when pop.properties can't be read.
     */
    public static AppWallImageSource getDefault() {
        return new AppWallImageSource("https://gift.example/gift/gifts.xml", "https://gift.example/gift/",
                "https://gift-backup.example/gift/gifts.xml", "https://gift-backup.example/gift/", "gift");
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getPrimaryBaseUrl() {
        return primaryBaseUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public String getSecondaryBaseUrl() {
        return secondaryBaseUrl;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Deletes the downloaded gift images, so images of the old source are not shown for the new one.
     */
    public void clearCache() {
        // The directory is null until ActivityTracker knows the application, and then nothing is
        // deleted.
        String dir = GiftFetcher.getCacheDir();
        if (dir != null) {
            // Deletes the whole directory. All gift images share it, so images of every gift are
            // removed.
            FileUtil.deleteRecursively(new File(dir));
        }
    }
}
