/*
 * Tests PermissionUtil's two paths. A permission that is not held is requested from the system,
 * and the system's answer is routed to the host's callbacks. A permission that is already held
 * skips the system request and reports granted right away. HostActivity passes its
 * onRequestPermissionsResult to PermissionUtil and records each callback as a string.
 */
package com.lb.library.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    public static class HostActivity extends Activity implements PermissionCallbacks {
        /**
         * Each entry reads "granted" or "denied", then the request code and the permission list,
         * for example "denied 12306 [android.permission.RECORD_AUDIO]".
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            results.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            results.add("denied " + requestCode + " " + perms);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // This forwarding is what connects the system's answer to onPermissionsGranted and
            // onPermissionsDenied.
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Test
    public void deniedRequestGoesToOnPermissionsDenied() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PermissionUtil.requestPermissions(new PermissionRequest2(activity, 12306, Manifest.permission.RECORD_AUDIO).build());

        // Robolectric records the request rather than showing a dialog, so the code and
        // permissions can be checked and then answered by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12306, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // The denial is delivered by calling the activity with the recorded code and permissions,
        // just as the system would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied 12306 [android.permission.RECORD_AUDIO]"), activity.results);
    }

    @Test
    public void heldPermissionGoesToOnPermissionsGranted() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // With the permission granted up front, PermissionUtil must not ask the system; the null
        // last request below proves it did not.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PermissionUtil.requestPermissions(new PermissionRequest2(activity, 7, Manifest.permission.READ_CONTACTS).build());

        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("granted 7 [android.permission.READ_CONTACTS]"), activity.results);
    }
}
