/*
 * Resets an OutFolderItemView's playback display whenever any message arrives: if the view has an
 * entity, the progress bar goes to zero and the label to 00:00 over the entity's full duration.
 */
package com.prisario.ringtonecutter.view;

import android.os.Handler;
import android.os.Message;

import com.support.library.DateUtil;

class FolderItemHandler extends Handler {
    final OutFolderItemView owner;

    FolderItemHandler(OutFolderItemView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.entity != null) {
            owner.progressBar.setProgress(0);
            owner.timeText.setText("00:00/" + DateUtil.formatDuration(owner.entity.getDuration()));
        }
    }
}
