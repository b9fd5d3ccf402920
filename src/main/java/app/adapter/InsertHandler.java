/*
 * Tells an AudioMergerAdapter that items were inserted, using arg1 as the start position and arg2
 * as the item count.
 */
package app.adapter;

import android.os.Handler;
import android.os.Message;

class InsertHandler extends Handler {
    final AudioMergerAdapter adapter;

    InsertHandler(AudioMergerAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            adapter.notifyItemRangeInserted(msg.arg1, msg.arg2);
        }
    }
}
