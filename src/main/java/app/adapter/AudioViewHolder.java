/*
 * Holds one OutFolderItemView row for AudioListAdapter and turns taps into play or check actions.
 * The constructor wires the view's click, select and menu listeners once. bind stores the entity
 * and its position, and when the entity is the one PlaybackManager is playing it makes this view
 * the adapter's currentFolderView.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.OutFolderItemView;

import app.media.store.PlaybackManager;

class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private AudioEntity entity;
    final AudioListAdapter adapter;
    private OutFolderItemView folderView;
    private View itemView;
    AudioViewHolder(AudioListAdapter adapter1,View itemView1){
        super(itemView1);
        adapter=adapter1;
        itemView=itemView1;
        folderView=itemView.findViewById(R.id.out_folder_view);
        folderView.setOnClickListener(this);
        // The adapter's listener is read once here, so setting it after rows exist does not reach
        // those rows.
        folderView.setListener(adapter.audioListener);
        folderView.setMenuListener(adapter);
    }
    public void bind(AudioEntity entity1, int pos){
        // The position is stored on the entity so that playEntity can use it later.
        entity1.setPosition(pos);
        entity = entity1;
        // Only items with task state 0 follow edit mode; other items keep their select state.
        if (entity1.getTaskState() == 0) {
            folderView.setSelectMode(adapter.editable);
        }
        folderView.bind(entity1, adapter.playingId, adapter.playState);
        if (PlaybackManager.getInstance().getCurrentEntity() != null
                && entity1.getId() == PlaybackManager.getInstance().getCurrentId())
            adapter.currentFolderView = folderView;
    }
    @Override
    public void onClick(View view) {
        // Items with a non-zero task state ignore clicks.
        if(entity.getTaskState()!=0)
            return;
        // Outside edit mode a tap plays; in edit mode it flips checked between 0 and 1 and reports
        // the new state to the action listener.
        if (!adapter.editable)
            adapter.playEntity(entity,folderView);
        else{
            entity.setChecked((entity.getChecked()==1)?0:1);
            folderView.setCheckedState(entity);

            if (adapter.actionListener != null) {
                if (entity.getChecked()==1) {
                    adapter.actionListener.onItemChecked(entity);
                } else {
                    adapter.actionListener.onItemUnchecked(entity);
                }
            }
        }
    }
}
