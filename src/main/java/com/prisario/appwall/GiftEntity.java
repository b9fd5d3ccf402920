/*
 * Mutable bean for one gift whose fields mirror the gift table. Callers raise the counters
 * (display, list, rate) and flags (clicked, installed, submitted, downloaded), and the values are
 * saved elsewhere. Title and details fall back to the plain fields when no WallCategory is
 * attached or its field is null. Identity rests on the package name alone, so list lookups such as
 * indexOf in GameGiftStore match a newly fetched gift to its stored copy.
 */
package com.prisario.appwall;

import com.prisario.appwall.model.WallCategory;

/**
 * One gift (a recommended app) of the app wall, as stored in the gift table. Title and details
 * come from the localized strings when those are attached.
 */
public class GiftEntity {
    private int index;
    private String packageName;
    private String title;
    private String details;
    private String iconUrl;
    private String posterUrl;
    private String url;
    private String version;
    private String type;
    /**
     * Together with installed, this flag decides GiftFetcher.isAvailable. AppWallManager.openGift
     * sets it.
     */
    private boolean clicked;
    private boolean submitted;
    private boolean installed;
    private int rateCount;
    /**
     * AppWallManager.show raises this each time it offers the gift page.
     */
    private int displayCount;
    /**
     * AppWallManager.getGiftEntity raises this each time it picks the gift for a list.
     */
    private int listCount;
    private boolean iconDownloaded;
    /**
     * GiftDisplayActivity checks this flag, together with posterUrl, before it tries to load the
     * poster.
     */
    private boolean posterDownloaded;
    /**
     * When set, it overrides title and details. It plays no part in equals or hashCode.
     */
    private WallCategory wallCategory;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The localized title (kept in the strings' cover field) when there is one.
     */
    public String getTitle() {
        if (wallCategory != null && wallCategory.getCoverUrl() != null) {
            return wallCategory.getCoverUrl();
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The localized details (kept in the strings' name field) when there are some.
     */
    public String getDetails() {
        if (wallCategory != null && wallCategory.getName() != null) {
            return wallCategory.getName();
        }
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gifts of type "appwall" are offered on the wall only, never in the rate dialog or instead
     * of an interstitial.
     */
    public boolean isAppWallOnly() {
        return "appwall".equals(type);
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    public boolean isIconDownloaded() {
        return iconDownloaded;
    }

    public void setIconDownloaded(boolean iconDownloaded) {
        this.iconDownloaded = iconDownloaded;
    }

    public boolean isPosterDownloaded() {
        return posterDownloaded;
    }

    public void setPosterDownloaded(boolean posterDownloaded) {
        this.posterDownloaded = posterDownloaded;
    }

    public void setWallCategory(WallCategory wallCategory) {
        this.wallCategory = wallCategory;
    }

    /**
     * One gift per package, as in the gift table.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares the exact class, so an instance of a subclass is never equal to a GiftEntity.
        if (o == null || GiftEntity.class != o.getClass()) return false;
        // Two different gifts that both have a null package name are never equal. An object still
        // equals itself through the first check.
        return packageName != null && packageName.equals(((GiftEntity) o).packageName);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal package names give equal hashes, and every gift with a null
        // package name hashes to 0.
        return packageName != null ? packageName.hashCode() : 0;
    }
}
