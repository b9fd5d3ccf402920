/*
 * ItemTouchHelper callback that lets rows of an AudioMergerAdapter be dragged to reorder them,
 * with swiping disabled. Dragging is allowed only while the adapter is in batch mode.
 * ItemViewHolder turns batch mode on when the move handle is pressed, and clearView turns it off
 * when the drag ends. Each drag step calls moveItem on the adapter set through setItemAdapter, so
 * that setter must run before any drag. The first draw after drag flags are granted paints the
 * dragged row with the highlight background once.
 */
package app.listener;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.adapter.AudioMergerAdapter;

public class DragCallback extends ItemTouchHelper.Callback {
    private  boolean highlightPending;
    private  boolean dragEnabled;
    private AudioMergerAdapter adapter;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int i;
        AudioMergerAdapter adapter=(AudioMergerAdapter)recyclerView.getAdapter();
        // With no adapter on the recycler, the previous dragEnabled value is used.
        if(adapter != null)
            dragEnabled=adapter.isBatchMode();
        if(dragEnabled){
            i = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Sets up a single background change for the next onChildDraw.
            highlightPending = true;
        } else {
            i = 0;
        }
        // drag directions, no swipe directions
        return makeMovementFlags(i, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Positions come from the holders' current adapter positions; returning true accepts each
        // step.
        adapter.moveItem(fromPosition,toPosition);
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if(highlightPending) {
            viewHolder.itemView.setBackgroundResource(R.drawable.mover_music_item_select);
            highlightPending = false;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        View itemView=viewHolder.itemView;
        // Restores the background on the inner item layout, while the highlight was set on the
        // root item view.
        View layout= itemView.findViewById(R.id.music_item);
        layout.setBackgroundResource(R.drawable.selector_music_item_unselect);
        // Turning batch mode off makes getMovementFlags refuse drags until the handle is pressed
        // again.
        if(adapter!=null)
            adapter.setBatchMode(false);
    }
    public void setItemAdapter(AudioMergerAdapter ad){
        adapter = ad;
    }
}
