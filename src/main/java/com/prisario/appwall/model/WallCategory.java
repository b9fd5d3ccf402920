/*
 * Holds one category's key, name, icon URL and cover URL, with identity based on the key alone.
 * equals compares only keys, and findByKey returns the first list element whose key matches.
 */
package com.prisario.appwall.model;

import lib.util.common.CommonUtil;

import java.util.List;

public class WallCategory {
    private String key;
    private String name;
    private String iconUrl;
    private String coverUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance never equals a WallCategory, even with
        // the same key.
        if (o == null || WallCategory.class != o.getClass()) return false;
        WallCategory that = (WallCategory) o;
        return CommonUtil.equals(key, that.key);
    }

    public static WallCategory findByKey(List<WallCategory> arrays, String key) {
        // A null key, a null list or an empty list returns null, as does a search with no match;
        // elements with a null key never match, since equals is called on the argument.
        if (key == null || arrays == null || arrays.isEmpty()) {
            return null;
        }
        for (WallCategory array : arrays) {
            if (key.equals(array.key)) {
                return array;
            }
        }
        return null;
    }
}
