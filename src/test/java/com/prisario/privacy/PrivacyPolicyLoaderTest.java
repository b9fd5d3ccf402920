/*
 * Shows the privacy policy dialog with a URL on port 1 of the loopback address. It waits while the
 * message still reads the loading string, then expects text starting "Privacy Policy". Pressing
 * the positive button calls onAccepted, and PrivacyChecker.shouldShow then turns false.
 */
package com.prisario.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import audio.ringtonemaker.ringtone.cutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyLoaderTest {

    @Test
    public void offlinePolicyComesFromTheAssetAndAcceptIsRemembered() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before create because AppCompat views need an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.create().get();
        // A one-element array lets the anonymous callback record the accept, since captured locals
        // must be effectively final.
        final boolean[] accepted = new boolean[1];
        assertTrue(PrivacyChecker.shouldShow(activity));

        String url = "http://127.0.0.1:1/privacy.txt";
        PrivacyPolicyLoader.show(activity, url, new PrivacyCallbackInterface() {
            @Override
            public void onDenied() {
            }

            @Override
            public void onAccepted() {
                accepted[0] = true;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        String loading = activity.getString(R.string.privacy_policy_loading);
        // Waits up to 100 × 50 ms, about 5 s, idling the main looper so the text posted by the
        // background load can land.
        for (int i = 0; i < 100 && message.getText().toString().equals(loading); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The policy server is unreachable here, so the text is the app's own policy asset.
        assertTrue(message.getText().toString().startsWith("Privacy Policy\n"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posts, so onAccepted has run and the accept is stored before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(accepted[0]);
        assertFalse(PrivacyChecker.shouldShow(activity));
    }
}
