/*
 * Drives the MusicScanProgressView spinner: each message adds 2 degrees, redraws, and reschedules
 * itself every 15 ms.
 */
package com.prisario.ringtonecutter.view;

import android.os.Handler;
import android.os.Message;

class ScanProgressHandler extends Handler {
    final MusicScanProgressView owner;

    ScanProgressHandler(MusicScanProgressView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        owner.rotationAngle = (owner.rotationAngle + 2.0F) % 360.0F;
        owner.invalidate();
        // Once finishing is set, ticks continue until the angle equals exactly 270; then the loop
        // stops and finishing is cleared.
        if (!owner.finishing || owner.finishing && owner.rotationAngle != 270.0F) {
            owner.handler.sendEmptyMessageDelayed(0, 15L);
            return;
        }

        owner.finishing = false;
    }
}
