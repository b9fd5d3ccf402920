/*
 * Checks that ActivityTracker, once given the application, reports the live activity count to its
 * listeners as activities are created and destroyed, and that finishAllActivities finishes the
 * ones still alive.
 */
package com.support.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void countsLiveActivitiesAndFinishesAll() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.init(RuntimeEnvironment.getApplication());
        final List<Integer> counts = new ArrayList<>();
        tracker.addCountListener(new ActivityCountListener() {
            @Override
            public void onCountChanged(int count) {
                counts.add(count);
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The expected list holds three counts, so creating each activity and destroying the
        // second each report a change, while pausing and stopping report none.
        second.pause().stop().destroy();
        // Earlier tests in this process may have left activities alive in the tracker.
        int before = counts.get(0) - 1;
        assertEquals(List.of(before + 1, before + 2, before + 1), counts);

        tracker.finishAllActivities();
        // Only the first is checked, because the second has already been destroyed.
        assertTrue(first.get().isFinishing());
    }
}
