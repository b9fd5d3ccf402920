/*
 * Closes the folder info screen through AndroidUtil.end when its back control is tapped.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

import com.support.library.AndroidUtil;

class FolderInfoBackListener implements View.OnClickListener {
    final FolderInfoActivity activity;

    FolderInfoBackListener(FolderInfoActivity folderInfoActivity) {
        activity = folderInfoActivity;
    }

    @Override
    public void onClick(View view) {
        AndroidUtil.end(activity);
    }
}
