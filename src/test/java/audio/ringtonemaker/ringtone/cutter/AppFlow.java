/*
 * Helpers that walk the app through its real screens in a test. They grant the listed permissions,
 * launch the manifest's launcher activity, let the main looper run on a virtual clock, answer the
 * first-start consent dialog, and turn each activity intent the program starts into a created
 * activity. startToMain chains these in the order a first start needs.
 */
package audio.ringtonemaker.ringtone.cutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the program as a user would: Robolectric has created MyApplication; this launches the
 * manifest's launcher activity and follows each screen the program starts.
 */
public final class AppFlow {

    /** The permissions a user grants when the app asks for them. */
    public static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"};

    private AppFlow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        // Grants every listed permission up front, so no permission prompt blocks the flow.
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Lets the main looper run for the given time, as the clock would. */
    public static void idle(long millis) {
        // idleFor moves the paused looper's clock forward, so delayed posts due within millis run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the launcher activity that the manifest names, with the launcher's intent. */
    public static Activity launch() {
        // This is null if the manifest declares no launcher activity, and start would then throw.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Creates and shows the activity that an intent names. */
    public static Activity start(Intent intent) {
        try {
            // Resolves the class that the intent's component names, so the intent must be
            // explicit.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup drives create, start, postCreate, resume and visible, so the screen is running
            // when it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test.
            throw new AssertionError(e);
        }
    }

    /** The next activity that the program started, or null. */
    public static Intent nextStarted() {
        // Each call takes one started intent off the queue, so a second call moves on to the next.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Follows the next started activity into a running screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        Intent next = nextStarted();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return (T) start(next);
    }

    /** Answers the privacy consent dialog of the first start, if it shows. */
    public static boolean answerConsent(boolean accept) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog counts, so a run without the consent dialog returns false and
        // carries on.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return false;
        }
        ((AlertDialog) dialog).getButton(accept ? DialogInterface.BUTTON_POSITIVE
                : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work that the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * The program's start with the permissions granted: the welcome screen, the consent of the
     * first start accepted, then the main screen.
     */
    public static Activity startToMain() {
        grantPermissions();
        launch();
        // The waits let delayed work run before and after the consent answer; follow then opens
        // the next started intent.
        idle(2000);
        answerConsent(true);
        idle(4000);
        return follow();
    }
}
