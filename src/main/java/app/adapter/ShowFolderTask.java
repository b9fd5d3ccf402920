/*
 * Finds the row view at a stored adapter position and records its OutFolderItemView as the
 * adapter's playingFolderView. If that row is not laid out, the earlier value is kept.
 */
package app.adapter;

import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;


class ShowFolderTask implements Runnable {
    final AudioListAdapter adapter;
    final int position;
    ShowFolderTask(AudioListAdapter ad1, int pos2){
        adapter=ad1;
        position=pos2;
    }
    @Override
    public void run() {
        View view = null;
        if (adapter.layoutManager != null) {
            view = adapter.layoutManager.findViewByPosition(position);
        }
        if (view != null) {
            adapter.playingFolderView = view.findViewById(R.id.out_folder_view);
        }
    }
}
