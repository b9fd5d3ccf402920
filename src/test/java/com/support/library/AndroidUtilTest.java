/*
 * Checks AndroidUtil's native start and end under Robolectric, which records started intents
 * instead of launching them, so the intent is read back from the activity's shadow.
 */
package com.support.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * AndroidUtil's natives from the stand-in libandroid_util: start opens the named activity, end
 * finishes the given one.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    /**
     * Public and static so it can be named in the intent; only its class name is compared.
     */
    public static class Other extends Activity {
    }

    @Test
    public void startOpensTheActivityAndEndFinishesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AndroidUtil.start(activity, Other.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Other.class.getName(), started.getComponent().getClassName());

        AndroidUtil.end(activity);
        assertTrue(activity.isFinishing());
    }
}
