/*
 * Checks the two outcomes of the rate dialog's stars. setUp builds a live activity, initialises
 * the app wall singleton with the wall switched off, and then shows the dialog with a callback
 * that counts closes. Each test then takes that dialog through ShadowDialog.getLatestDialog and
 * clicks a star or the exit view. It then checks the intent that was started, whether the dialog
 * still shows, the close count and AdPreferences.isRateNeeded.
 */
package com.prisario.adv.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.util.AdPreferences;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private Activity activity;
    /**
     * Counts calls of the close callback given to showRate. JUnit builds a new test instance for
     * each test, so every test starts at 0.
     */
    private final AtomicInteger closed = new AtomicInteger();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallConfig config = new AppWallConfig();
        config.setEnabled(false);
        AppWallManager.getInstance().init(activity, config);
        // This runs last in setUp, so the dialog is the latest one ShadowDialog knows when a test
        // begins.
        RateDialog.showRate(activity, closed::incrementAndGet, false, false);
    }

    /**
     * The star container holds one child per star. Index 4 is the fifth and highest star; index 1
     * is the second.
     */
    private ViewGroup stars(Dialog dialog) {
        return dialog.findViewById(R.id.adv_rate_star_container);
    }

    @Test
    public void highStarOpensStoreAndStopsPrompts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(5, stars(dialog).getChildCount());
        assertTrue(AdPreferences.isRateNeeded(activity));

        // The highest star is expected to start a VIEW intent at the store page for this package,
        // dismiss the dialog, run the callback once and clear the rate-needed flag.
        stars(dialog).getChildAt(4).performClick();

        // This returns the intent queued by startActivity on the application. If nothing was
        // started it is null, and the next line fails.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), intent.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.get());
        assertFalse(AdPreferences.isRateNeeded(activity));
    }

    @Test
    public void lowStarStopsPromptsAndExitRunsCallback() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second star counts as a low rating.
        stars(dialog).getChildAt(1).performClick();

        // A low rating opens nothing and leaves the dialog up, but no prompt comes again.
        assertTrue(dialog.isShowing());
        assertEquals(0, closed.get());
        assertFalse(AdPreferences.isRateNeeded(activity));

        // After a low rating only the exit view closes the dialog, and that close is what runs the
        // callback.
        dialog.findViewById(R.id.adv_rate_exit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.get());
    }
}
