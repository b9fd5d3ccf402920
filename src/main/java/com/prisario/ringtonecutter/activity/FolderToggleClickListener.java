/*
 * The folder screen's back control climbs one folder level, and finishes the activity once the
 * folder fragment is at its root.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

import com.support.library.AndroidUtil;

class FolderToggleClickListener implements View.OnClickListener {
    final FolderActivity activity;

    FolderToggleClickListener(FolderActivity folderActivity) {
        activity = folderActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.folderFragment.isAtRoot()) {
            AndroidUtil.end(activity);
        } else {
            activity.folderFragment.goUp();
        }
    }
}
