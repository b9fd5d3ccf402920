/*
 * Handler tied to a MusicRecyclerView whose handleMessage only calls the base Handler version,
 * which does nothing.
 */
package com.prisario.ringtonecutter.view.recycle;

import android.os.Handler;
import android.os.Message;

class RecyclerHandler extends Handler {
    final MusicRecyclerView owner;

    RecyclerHandler(MusicRecyclerView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
