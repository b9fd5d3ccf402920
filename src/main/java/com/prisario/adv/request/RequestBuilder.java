/*
 * Keeps a fixed static table of named ad placements, filled once when the class loads and looked
 * up by exact name. The app wall's enabled flag is read through the shared AppWallManager config.
 */
package com.prisario.adv.request;

import com.prisario.appwall.AppWallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad placements by name, with their unit ids (placeholder ids; the ad service is a
 * stand-in).
 */
public class RequestBuilder {
    /**
     * Only the static block fills this list. It stays mutable and getAdmobIdGroups hands it out as
     * is.
     */
    private static final List<AdmobIdGroup> groups = new ArrayList<>();

    static {
        groups.add(new AdmobIdGroup("ADMOB_INTERSTITIAL_MAIN", 2, "ca-app-pub-0000000000000000/0000000001"));
        groups.add(new AdmobIdGroup("ADMOB_INTERSTITIAL_FEATURES", 2, "ca-app-pub-0000000000000000/0000000002"));
        groups.add(new AdmobIdGroup("ADMOB_INTERSTITIAL_EXIT", 2, "ca-app-pub-0000000000000000/0000000003"));
        groups.add(new AdmobIdGroup("ADMOB_BANNER", 1, "ca-app-pub-0000000000000000/0000000004"));
    }

    /**
     * Scans the table in order and compares names exactly, case included. Returns the first match,
     * or null for an unknown or null name.
     */
    public static AdmobIdGroup getGroup(String name) {
        for (AdmobIdGroup group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    public static boolean isValid(String name) {
        return getGroup(name) != null;
    }

    public static List getAdmobIdGroups() {
        return groups;
    }

    /**
     * Reads the config in place at the time of the call, which is the default enabled config until
     * AppWallManager.init has run.
     */
    public static boolean isAppWallEnabled() {
        return AppWallManager.getInstance().getConfig().isEnabled();
    }
}
