/*
 * Shows an AudioEntity list, copied from the caller at construction, in audio_merger_item rows
 * that can be reordered with moveItem. Row holders are bound with each entity and its position.
 * setPlayingPosition stores the selected row and start offset and redraws every row. Of the
 * playback callbacks, only onProgress acts: it moves the stored playProgressView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import audio.ringtonemaker.ringtone.cutter.R;

import app.listener.FolderItemListener;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.AudioPlayProgressView;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AudioMergerAdapter extends FullSpanAdapter implements FolderItemListener {

    Context context;
    ItemTouchHelper touchHelper;
    RecyclerView recyclerView;
    AudioPlayProgressView playProgressView;
    AudioItemListener listener;
    boolean batchMode;
    /**
     * Holds its own copy of the entries: the constructor clears it and adds the caller's list, so
     * later changes to that list do not reach the adapter.
     */
    List items = new ArrayList<>();
    /**
     * Both stay -1 until setPlayingPosition is called.
     */
    int selectedPosition = -1;
    int selectedOffset = -1;
    List pendingItems = new ArrayList<>();
    private LayoutInflater inflater;

    public AudioMergerAdapter(List list, LayoutInflater layoutInflater, Context context2,
                              RecyclerView recyclerView2, ItemTouchHelper touchHelper2) {
        // Created for its side effects only; the instance is not kept.
        new InsertHandler(this);
        items.clear();
        items.addAll(list);
        inflater = layoutInflater;
        context = context2;
        touchHelper = touchHelper2;
        recyclerView = recyclerView2;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new app.adapter.ItemViewHolder(this, inflater
                .inflate(R.layout.audio_merger_item, parent, false));
    }

    @Override
    public int getItemTotal() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onCompleted(int position, String time) {

    }

    @Override
    public void onPaused(int position, String time) {

    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        ((app.adapter.ItemViewHolder) holder).bind((AudioEntity) items.get(position), position);
    }

    /**
     * Only the progress view of this adapter is updated.
     */
    @Override
    public void onProgress(int position, String time) {
        // Nothing moves until playProgressView is assigned.
        if (playProgressView != null) {
            playProgressView.setPosition(position);
        }

    }

    @Override
    public void onPlaybackError(int position, String time) {

    }

    public void setListener(AudioItemListener listener) {
        this.listener = listener;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public List getItems() {
        return items;
    }

    public void setPlayingPosition(int position, int startOffset) {
        selectedPosition = position;
        selectedOffset = startOffset;
        // A full refresh redraws both the old and the new selected row.
        notifyDataSetChanged();
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void moveItem(int startPos, int endPos) {
        // Example: with [A, B, C], moveItem(0, 2) removes A to get [B, C] and inserts it at 2,
        // giving [B, C, A]. notifyItemMoved then reports a move instead of redrawing the whole
        // list.
        AudioEntity audioEntity = (AudioEntity) items.get(startPos);
        items.remove(audioEntity);
        items.add(endPos, audioEntity);
        notifyItemMoved(startPos, endPos);
    }

}
