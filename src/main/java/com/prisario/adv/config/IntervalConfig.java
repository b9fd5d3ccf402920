/*
 * Writes each interval entry into AdPreferences, keyed by its classify value and position.
 */
package com.prisario.adv.config;

import android.content.Context;

import com.prisario.adv.request.ClassifyInterval;
import com.prisario.adv.util.AdPreferences;

import java.util.List;

/**
 * Stores the interstitial limits that the gift config gives per ad id and position.
 */
public class IntervalConfig {

    public static void update(Context context, List<ClassifyInterval> intervals) {
        if (intervals == null) {
            return;
        }
        // Entries are written in order, so a later entry with the same classify and position
        // overwrites an earlier one. A null or empty list writes nothing.
        for (ClassifyInterval interval : intervals) {
            AdPreferences.setLimitCount(context, interval.getClassify(), interval.getPosition(), interval.getInterval());
        }
    }
}
