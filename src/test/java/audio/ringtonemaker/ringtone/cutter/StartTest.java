/*
 * Checks the start of the app and the main screen. Every button and two drawer items must start
 * the right screen with the right class_type. Storage permission must gate the merger button until
 * it is granted. The privacy consent must quit the app on denial and stop asking once accepted. A
 * storage rationale dialog must carry a message. Each check clicks or answers something and then
 * reads the next started intent from AppFlow.nextStarted; it returns null when nothing was
 * started.
 */
package audio.ringtonemaker.ringtone.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.prisario.ringtonecutter.activity.AudioMixActivity;
import com.prisario.ringtonecutter.activity.ContactsActivity;
import com.prisario.ringtonecutter.activity.CutterActivity;
import com.prisario.ringtonecutter.activity.MainActivity;
import com.prisario.ringtonecutter.activity.OutFolderActivity;
import com.prisario.ringtonecutter.activity.RecordActivity;
import com.prisario.ringtonecutter.activity.ScanActivity;
import com.prisario.ringtonecutter.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A classType below zero skips the extra check. It cannot collide with a real value because -1
     * is also the default read when the extra is missing.
     */
    private static void assertOpens(Class<?> screen, int classType) {
        Intent next = AppFlow.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (classType >= 0) {
            assertEquals(classType, next.getIntExtra("class_type", -1));
        }
    }

    @Test
    public void launcherReachesTheMainScreenWhoseButtonsAndDrawerItemsOpenTheirScreens() {
        MainActivity main = (MainActivity) AppFlow.startToMain();
        main.findViewById(R.id.cutter_btn).performClick();
        assertOpens(CutterActivity.class, 0);
        main.findViewById(R.id.mixer_btn).performClick();
        assertOpens(AudioMixActivity.class, 1);
        main.findViewById(R.id.merger_btn).performClick();
        assertOpens(AudioMixActivity.class, 2);
        main.findViewById(R.id.contact_btn).performClick();
        assertOpens(ContactsActivity.class, 3);
        main.findViewById(R.id.folder_btn).performClick();
        assertOpens(OutFolderActivity.class, 4);

        // The drawer is opened first, so the clicks on its items below reach views that are
        // showing.
        main.toggleDrawer();
        main.findViewById(R.id.drawer_menu_item3).performClick();
        assertOpens(RecordActivity.class, -1);
        main.findViewById(R.id.drawer_menu_item5).performClick();
        assertOpens(ScanActivity.class, -1);
    }

    @Test
    public void aGrantOpensTheScreenOfTheButtonThatAskedForItADenialNone() {
        Activity welcome = AppFlow.launch();
        // Starting MainActivity directly skips the consent and leaves the permissions ungranted,
        // so the merger button has to ask for storage first.
        Intent toMain = new Intent(welcome, MainActivity.class);
        MainActivity main = (MainActivity) AppFlow.start(toMain);
        AppFlow.nextStarted();
        main.findViewById(R.id.merger_btn).performClick();
        // With storage not granted, the click starts the system permission request instead of a
        // screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppFlow.nextStarted().getAction());
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        // The system's answer is delivered by calling the callback directly with the same request
        // code. A denial of both permissions must start nothing.
        main.onRequestPermissionsResult(12305, storage,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(AppFlow.nextStarted());
        AppFlow.grantPermissions();
        // After the grant, the same answer opens the screen of the button that asked, which is
        // AudioMix with class_type 2.
        main.onRequestPermissionsResult(12305, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOpens(AudioMixActivity.class, 2);
        AppFlow.idle(2000);
    }

    @Test
    public void consentOfTheFirstStartDenyQuitsAcceptIsRemembered() {
        AppFlow.grantPermissions();
        Activity first = AppFlow.launch();
        AppFlow.idle(2000);
        // The first launch shows the consent dialog; declining it must finish the launcher screen
        // and start nothing.
        assertTrue(AppFlow.answerConsent(false));
        assertTrue(first.isFinishing());
        assertNull(AppFlow.nextStarted());

        Activity second = AppFlow.launch();
        AppFlow.idle(2000);
        assertTrue(AppFlow.answerConsent(true));
        AppFlow.idle(4000);
        // Accepting leads to MainActivity once the 4 s of idling has let the delayed start run.
        assertOpens(MainActivity.class, -1);
        assertTrue(second instanceof WelcomeActivity);

        AppFlow.launch();
        AppFlow.idle(2000);
        // On the third launch no consent dialog appears, so answerConsent returns false and the
        // app still goes on to MainActivity; this shows the acceptance was stored.
        assertFalse(AppFlow.answerConsent(true));
        AppFlow.idle(4000);
        assertOpens(MainActivity.class, -1);
    }

    @Test
    public void theStorageRationaleHasAMessageWhereTheCallerGaveNone() {
        // Telling the package manager to show a rationale for WRITE_EXTERNAL_STORAGE makes the
        // launch put up the rationale dialog, which must contain the default rationale text
        // exactly once.
        shadowOf(AppFlow.app().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        AppFlow.launch();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found,
                AppFlow.app().getString(R.string.permission_rationale), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
