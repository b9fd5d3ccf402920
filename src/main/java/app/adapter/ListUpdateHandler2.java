/*
 * Applies list updates for BaseRingtoneAdapter on the handler's thread.
 */
package app.adapter;

import android.os.Handler;
import android.os.Message;

import app.util.DimenUtil;

import java.util.List;

class ListUpdateHandler2 extends Handler {

    final BaseRingtoneAdapter adapter;

    ListUpdateHandler2(BaseRingtoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            if (msg.what == 1) {
                // Example: with 10 entries and a 5-entry load, the list grows to 15 and rows 10 to
                // 14 are reported as inserted.
                List load = (List) msg.obj;
                int what = DimenUtil.sizeOf(load);
                if (what > 0) {
                    int start = this.adapter.items.size();
                    adapter.items.addAll(load);
                    this.adapter.notifyItemRangeInserted(start, what);
                }
            } else if (msg.what == 2) {
                // Sent after loads to redraw every row.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
