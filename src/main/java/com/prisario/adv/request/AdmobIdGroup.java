/*
 * Holds one ad placement as a fixed name and type plus a list of unit ids. The ids are copied from
 * the varargs in the order given, so a caller can try them from first to last.
 */
package com.prisario.adv.request;

import java.util.ArrayList;

/**
 * A named ad placement: its type (1 banner, 2 interstitial, 3 medium rectangle, 4 native) and the
 * unit ids tried in order.
 */
public class AdmobIdGroup {
    private final String name;
    private final int type;
    /**
     * getItems returns this list itself, so any change a caller makes to it is seen by every later
     * reader.
     */
    private final ArrayList<String> items = new ArrayList<>();

    public AdmobIdGroup(String name, int type, String... ids) {
        this.name = name;
        this.type = type;
        for (String id : ids) {
            items.add(id);
        }
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
