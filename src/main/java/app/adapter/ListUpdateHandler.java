/*
 * Applies AudioListAdapter list updates from queued messages. Message 1 appends the List in obj
 * and notifies only the inserted range, starting at the old size. Message 2 refreshes everything
 * and looks up the converting row again.
 */
package app.adapter;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import app.util.DimenUtil;

class ListUpdateHandler extends Handler {
    final AudioListAdapter adapter;
    ListUpdateHandler(AudioListAdapter adapter1){
        adapter=adapter1;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg == null)
            return;
        if (msg.what == 1) {
            List orgs = (List) msg.obj;
            int count = DimenUtil.sizeOf(orgs);
            if (count > 0) {
                int size = adapter.entities.size();
                adapter.entities.addAll(orgs);
                adapter.notifyItemRangeInserted(size, count);
            }
        } else if (msg.what == 2) {
            adapter.notifyDataSetChanged();
            adapter.scrollToPlaying();
        }
    }
}
