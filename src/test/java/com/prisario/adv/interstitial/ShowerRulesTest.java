/*
 * Tests the rules by which the interstitial showers decide whether to try an ad. LimitShower
 * counts shows per classify and position, DelayedShower skips opens and closes after a failed
 * load, and ConditionalShower asks for a rating first. setUp switches the app wall off,
 * initialises AdvManager with a default AdvConfig and resets AdRequestManager's shown and force
 * flags. Those flags are static calls, so they carry from one test into the next. showFeature runs
 * a show through AdvManager with a LimitShower for "tools"/"extra" whose close callback counts
 * into closed.
 */
package com.prisario.adv.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.AdvConfig;
import com.prisario.adv.AdvManager;
import com.prisario.adv.agent.BaseAdAgent;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.config.IntervalConfig;
import com.prisario.adv.prefs.RatePrefs;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.request.ClassifyInterval;
import com.prisario.adv.util.AdPreferences;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShowerRulesTest {
    private Activity activity;
    private final AtomicInteger closed = new AtomicInteger();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallConfig config = new AppWallConfig();
        config.setEnabled(false);
        AppWallManager.getInstance().init(activity, config);
        AdvManager.getInstance().init(activity, new AdvConfig());
        // Both flags are reset on every setUp, so a show in an earlier test cannot change what a
        // later one sees.
        AdRequestManager.setShown(false);
        AdRequestManager.setForceShow(false);
    }

    private void showFeature() {
        // Hands a LimitShower to the manager under the features key. setFinishOnClose(false) keeps
        // the activity alive so the test can go on, and each finished show adds one to closed.
        AdvManager.getInstance().setShower("ADMOB_INTERSTITIAL_FEATURES",
                new LimitShower(activity, "tools", "extra").setOnClosed(closed::incrementAndGet).setFinishOnClose(false));
    }

    @Test
    public void limitShowerTriesAnAdOnlyAfterMaxCountShows() {
        LimitShower shower = new LimitShower(activity, "tools", "extra");
        LimitShower.setInterval(-1);
        assertTrue(shower.isAvailable()); // the first show is free
        LimitShower.setInterval(0); // as after an ad
        // Trace: the interval starts at 0, as after an ad. Each showFeature closes once and raises
        // the interval by one, so after passes 1, 2 and 3 it reads 1, 2 and 3. Before each pass
        // the shower is still unavailable.
        for (int i = 1; i <= 3; i++) {
            assertFalse(shower.isAvailable());
            showFeature();
            assertEquals(i, LimitShower.getInterval());
            assertEquals(i, closed.get());
        }
        // At an interval of 3 the default limit is reached, and the next show may try an ad.
        assertTrue(shower.isAvailable());
        // An available shower with no ad loaded offers no gift (wall off) and goes on.
        showFeature();
        // With no ad loaded the show only closes: the interval stays at 3 and the close count goes
        // to 4.
        assertEquals(3, LimitShower.getInterval());
        assertEquals(4, closed.get());
    }

    @Test
    public void storedLimitOfThePositionWins() {
        // Stores a limit of 1 for "tools"/"extra". One show from 0 raises the interval to 1, which
        // reaches the stored limit rather than the default 3.
        IntervalConfig.update(activity, Collections.singletonList(new ClassifyInterval("tools", "extra", 1)));
        LimitShower.setInterval(0);
        assertFalse(new LimitShower(activity, "tools", "extra").isAvailable());
        showFeature();
        assertTrue(new LimitShower(activity, "tools", "extra").isAvailable());
    }

    @Test
    public void delayedShowerSkipsOneOpenInThreeAndClosesAfterNoFill() {
        // Of three opens, exactly one leaves the shower unavailable, and that skipped open leaves
        // a pending ad request behind.
        int skipped = 0;
        for (int i = 0; i < 3; i++) {
            AdPreferences.addOpenCount(activity);
            if (!new DelayedShower(activity).isAvailable()) {
                skipped++;
                assertTrue(AdRequestManager.hasPendingAd());
            }
        }
        assertEquals(1, skipped);

        BaseAdAgent agent = BaseAdAgent.createAgent(activity, "ADMOB_INTERSTITIAL_MAIN");
        // The agent loads with nothing to fill it. Five seconds of main-looper time let the
        // request end, and state 3 is what the test reads as no fill.
        agent.load();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(3, agent.getState()); // no fill
        DelayedShower shower = new DelayedShower(activity).setOnClosed(closed::incrementAndGet);
        // Shown with a failed agent, the shower does not close at once. The close callback runs
        // only after more main-looper time passes.
        shower.show((InterstitialAdAgent) agent, false);
        assertEquals(0, closed.get());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, closed.get());
        // shown once: no second try
        assertFalse(new DelayedShower(activity).isAvailable());
    }

    @Test
    public void conditionalShowerAsksForRatingFirst() {
        // With rating on, show(null, false) opens the rate dialog first, and the callback waits
        // for its exit. With rating off, the same call runs the callback straight away, which
        // brings the count to 2.
        RatePrefs.setRateEnabled(activity, true);
        new ConditionalShower(activity).setOnClosed(closed::incrementAndGet).show(null, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(0, closed.get());
        dialog.findViewById(R.id.adv_rate_exit).performClick();
        assertEquals(1, closed.get());

        RatePrefs.setRateEnabled(activity, false);
        new ConditionalShower(activity).setOnClosed(closed::incrementAndGet).show(null, false);
        assertEquals(2, closed.get());
    }
}
