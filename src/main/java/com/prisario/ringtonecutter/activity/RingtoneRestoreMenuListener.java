/*
 * Handles the ringtone list toolbar's restore item, resetting the contact to the default ringtone.
 * If contact permissions are missing, it asks for them with request code 12307 instead of
 * restoring right away.
 */
package com.prisario.ringtonecutter.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.dialog.AlertParams;

import audio.ringtonemaker.ringtone.cutter.R;

import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;

class RingtoneRestoreMenuListener implements Toolbar.OnMenuItemClickListener {
    final RingtoneListActivity activity;

    RingtoneRestoreMenuListener(RingtoneListActivity ringtoneListActivity) {
        activity = ringtoneListActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.ringtone_restore) {
            if (!PermissionUtil.hasPermissions(activity, RingtoneListActivity.contactPermissions)) {
                PermissionRequest2 request = new PermissionRequest2(activity, 12307, RingtoneListActivity.contactPermissions);
                request.setAlertParams(AlertParams.createDefault(activity));
                PermissionUtil.requestPermissions(request.build());
            } else {
                activity.restoreDefaultRingtone();
            }
        }
        // Every menu item is reported as handled, not only the restore item.
        return true;
    }
}
