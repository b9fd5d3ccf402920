/*
 * Handler that redraws the contact fragment's whole list on every message, whatever the message
 * holds, and does nothing while that adapter is null.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.Handler;
import android.os.Message;

class RingtoneAdapterHandler extends Handler {

    final ContactFragment adapter;

    RingtoneAdapterHandler(ContactFragment fragment) {
        adapter = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (adapter.contactAdapter != null) {
            adapter.contactAdapter.notifyDataSetChanged();
        }
    }
}
