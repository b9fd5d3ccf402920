/*
 * Backs a RecyclerView of AudioEntity rows, each bound by AudioViewHolder into an
 * OutFolderItemView, and tracks which row is playing and which was last selected. Player progress,
 * pause, completion and error reports arrive through the FolderItemListener methods and go to
 * currentFolderView, the view of the playing row. List changes pass through ListUpdateHandler:
 * message 1 appends a batch, and message 2 refreshes everything and looks up the row whose id
 * matches ConvertTaskNotifier's current id. ShowFolderTask then stores that row's view as
 * playingFolderView for conversion progress and failure. Selection and edit-mode changes alter
 * entity flags in place, then refresh the whole list or only a range while a conversion of this
 * viewType runs.
 */
package app.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.OutFolderItemView;
import com.prisario.ringtonecutter.view.recycle.MusicRecyclerView;

import app.audio.PrefsHelper;
import app.listener.AudioActionListener;
import app.listener.AudioSelectListener;
import app.listener.FolderItemListener;
import app.listener.ItemCallback;
import app.media.store.ConvertTaskNotifier;
import app.media.store.PlaybackManager;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FolderItemListener{
    /**
     * Raw list that is cast to AudioEntity at each use; ListUpdateHandler and RemoveItemTask also
     * add to and remove from it directly.
     */
    List entities=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Playing id and state passed to every bound folder view; -1 until setPlayState is called.
     */
    int playingId=-1;
    int playState=-1;
    /**
     * Read by AudioViewHolder: when true a tap toggles the checked state instead of playing.
     */
    boolean editable;
    /**
     * Cached at construction; ShowFolderTask uses it to find the view at a position.
     */
    RecyclerView.LayoutManager layoutManager;
    private OutFolderClickListener folderClickListener;
    AudioActionListener actionListener;
    AudioSelectListener audioListener;
    private ItemCallback itemCallback;
    /**
     * Set by playEntity and by AudioViewHolder.bind when the row's id equals PlaybackManager's
     * current id; every player report is forwarded here.
     */
    OutFolderItemView currentFolderView;
    private int viewType;
    /**
     * Index stored by playEntity; onPlaybackError resets the row at this index, not the reported
     * position.
     */
    private int playingPosition;
    /**
     * Index of the last played row, -1 when none; its expanded and playing flags are cleared when another row plays.
     */
    private int lastSelected = -1;
    /**
     * Handles messages 1 and 2 in ListUpdateHandler; the delayed RemoveItemTask and ShowFolderTask
     * runnables are posted here too.
     */
    Handler handler = new ListUpdateHandler(this);
    /**
     * Found by ShowFolderTask; receives conversion progress and the failed state.
     */
    OutFolderItemView playingFolderView;
    /**
     * When true, the next notifyFolderItem first looks up the converting row; set on each list
     * replacement and after a delayed removal.
     */
    boolean scrollPending=true;

    @Override
    public void onPlaybackError(int position, String time) {
        // Guards against a list that shrank after playEntity stored playingPosition.
        if (entities == null || playingPosition >= entities.size())
            return;
        AudioEntity entity = (AudioEntity) entities.get(playingPosition);
        // Clears the entity's playback flags and rebinds only that row.
        entity.resetPlayback();
        notifyItemChanged(playingPosition);
    }

    @Override
    public void onCompleted(int position, String time) {
        // Reports that arrive before any row is bound as playing are dropped.
        if (currentFolderView != null) {
            // Completion passes false like pause; only onProgress passes true.
            currentFolderView.postStateUpdate(position, time, false);
        }
    }

    @Override
    public void onPaused(int position, String time) {
        if (currentFolderView != null) {
            currentFolderView.postStateUpdate(position, time, false);
        }
    }

    @Override
    public void onProgress(int position, String time) {
        if (currentFolderView != null) {
            currentFolderView.postStateUpdate(position, time, true);
        }
    }

    /**
     * The type is later compared with ConvertTaskNotifier's current type and passed to
     * ItemCallback.
     */
    public AudioListAdapter(LayoutInflater create, MusicRecyclerView recyclerView, int type) {
        inflater = create;
        layoutManager = recyclerView.getLayoutManager();
        viewType=type;
    }
    /**
     * Drops queued batches for message 1 so they are not appended after a list change.
     */
    public void clearPendingLoads(){
        if(handler!=null)
            handler.removeMessages(1);
    }
    /**
     * Shows the failed state on the converting row at once, and removes the entity two seconds
     * later through RemoveItemTask, which matches the argument against entity ids.
     */
    public void removeItemDelayed(int position){
        if(playingFolderView != null) {
            playingFolderView.showConvertFailed();
        }
        handler.postDelayed(new RemoveItemTask(this,position), 2000L);
    }

    /**
     * Only stored; rows pick these values up when they are next bound or played.
     */
    public void setPlayState(int id, int state) {
        playingId=id;
        playState=state;
    }

    public void setFolderText(int speed, String text, boolean success) {
        if (currentFolderView != null)
            currentFolderView.postStateUpdate(speed, text, success);
    }

    public void notifyFolderClicked(View view) {
        if (folderClickListener != null)
            folderClickListener.onFolderClick((OutFolderItemView) view);
    }
    /**
     * Removes the first entity with an equal id and skips null slots. Breaking right after the
     * remove keeps the for-each iterator from advancing over the changed list, which could throw
     * ConcurrentModificationException.
     */
    public void removeEntity(AudioEntity entity){
        for(Object thing:entities){
            AudioEntity obj=(AudioEntity)thing;
            if(obj==null)
                continue;
            if(entity.getId()==obj.getId()) {
                entities.remove(obj);
                break;
            }
        }

        // The full refresh arrives half a second later as message 2, which also looks up the
        // converting row again.
        handler.sendEmptyMessageDelayed(2,500);
    }

    /**
     * Runs on a tap outside edit mode. Tapping row 3 twice toggles playing to 1 and then to 0
     * while lastSelected stays 3, so the second tap only refreshes state. Tapping row 5 afterwards
     * binds row 5 fully and clears row 3's flags.
     */
    public void playEntity(AudioEntity entity, OutFolderItemView folderItemView) {
        currentFolderView = folderItemView;
        // With no view, it returns before any entity flag changes.
        if(currentFolderView==null)
            return;
        int position = entity.getPosition();
        playingPosition = position;
        // Expanded 1 marks the row as selected; the playing flag toggles between 0 and 1 each
        // time.
        entity.setExpanded(1);
        entity.setPlaying(entity.getPlaying()!=0?0:1);
        if (itemCallback != null) {
            itemCallback.onItemSelected(entity, viewType);
        }
        folderItemView.playEntity(entity);
        // The same row again only refreshes its state; a newly selected row is bound fully.
        if (lastSelected == position)
            folderItemView.refreshState(entity, playingId, playState);
        else
            folderItemView.bind(entity, playingId, playState);

        // reset the previously selected item
        if(lastSelected != position && lastSelected < entities.size() && lastSelected!=-1){
            ((AudioEntity)entities.get(lastSelected)).setExpanded(0);
            ((AudioEntity)entities.get(lastSelected)).setPlaying(0);
            notifyItemChanged(lastSelected);
        }
        // Stored after the reset above, which still needs the old index.
        lastSelected = position;
    }

    public void setItemCallback(ItemCallback itemCallback1) {
        itemCallback = itemCallback1;
    }

    public void setActionListener(AudioActionListener listener) {
        actionListener = listener;
    }
    public void setAudioSelectListener(AudioSelectListener listener) {
        audioListener = listener;
    }

    public void setFolderClickListener(OutFolderClickListener listener) {
        folderClickListener = listener;
    }

    public void setEditMode(boolean edit) {
        // A null list leaves editable unchanged.
        if(entities==null)
            return;
        editable=edit;
        // while converting in this list only the items after the tasks are refreshed
        if(ConvertTaskNotifier.getInstance().getCurrentType()== viewType){
            // Here c is the task count, and i = itemCount - c is passed as the range length from
            // c. With 10 items and 3 tasks, rows 3 to 9 refresh. With 5 items and 3 tasks nothing
            // refreshes, because 2 < 3.
            int c= ConvertTaskNotifier.getInstance().getTaskCount();
            int i=getItemCount()-c;
            if(i>=c)
                notifyItemRangeChanged(c,i);
        }else
        notifyDataSetChanged();
    }

    /**
     * Cancels queued full refreshes (message 2).
     */
    public void clearPendingRefresh(){
        if(handler!=null)
            handler.removeMessages(2);
    }
    /**
     * Like setItems, but it queues message 2 both before and after filling the list, and in
     * fragment state 0 it calls resetPlayback rather than resetAll.
     */
    public void replaceItems(List items) {
        scrollPending = true;
        entities.clear();
        handler.sendEmptyMessage(2);
        entities.addAll(items);
        // Only fragment state 0 clears the per-item expanded and playing flags.
        if(PrefsHelper.getFragmentState()==0) {
            if (entities != null && entities.size() > 0) {
                if (entities != null) {
                    for (Object o : entities) {
                        AudioEntity entity = (AudioEntity) o;
                        if (entity != null)
                            entity.resetPlayback();
                    }
                }
            }
        }
        // lastSelected becomes the first expanded row whose id differs from PlaybackManager's
        // current id. If none matches, the old value stays and may point past the new list, a case
        // the size check in playEntity covers.
        for(int i=0;i<entities.size();i++){
            AudioEntity temp=(AudioEntity)entities.get(i);
            if(temp==null)
                continue;
            if (temp.getExpanded() == 1 && temp.getId()!=PlaybackManager.getInstance().getCurrentId()){
                lastSelected=i;
                break;
            }

        }
        handler.sendEmptyMessage(2);
    }

    /**
     * Takes a conversion percentage. The first call after a list change also starts the delayed
     * lookup of playingFolderView, so progress reaches the row only after that lookup has run.
     */
    public void notifyFolderItem(int currentPercentage) {
        if (scrollPending) {
            scrollToPlaying();
            if(entities!=null)
                scrollPending=false;
        }
        if (playingFolderView != null)
            playingFolderView.updateConvertProgress(currentPercentage);
    }

    /**
     * Issues no scroll call. It finds the index of the entity whose id matches
     * ConvertTaskNotifier's current id, and 200 ms later ShowFolderTask records that row's view if
     * it is laid out.
     */
    public void scrollToPlaying() {
        int index = -1;
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                AudioEntity audioEntity=(AudioEntity)(entities.get(i)) ;
                if (audioEntity.getId() == ConvertTaskNotifier.getInstance().getCurrentId()) {
                    index = i;
                    break;
                }
            }
        }
        // With no matching row, playingFolderView keeps its previous value.
        if (index == -1)
            return;
        handler.postDelayed(new ShowFolderTask(this,index), 200);
    }

    /**
     * In fragment state 0 it clears all entity flags through resetAll, then queues a single full
     * refresh.
     */
    public void setItems(List items) {
        scrollPending=true;
        entities.clear();
        entities.addAll(items);
        if(PrefsHelper.getFragmentState()==0) {
            if (entities != null && entities.size() > 0) {
                if (entities != null) {
                    for (Object o : entities) {
                        AudioEntity entity = (AudioEntity) o;
                        if (entity != null) {
                            entity.resetAll();
                        }
                    }
                }
            }
        }
        for(int i=0;i<entities.size();i++){
            AudioEntity temp=(AudioEntity)entities.get(i);
            if(temp==null)
                continue;
            if (temp.getExpanded() == 1 && temp.getId()!=PlaybackManager.getInstance().getCurrentId()){
                lastSelected=i;
                break;
            }

        }
        handler.sendEmptyMessage(2);
    }

    public void update() {
        if (currentFolderView != null)
            currentFolderView.reset();
    }


    /**
     * Each position is its own view type, so a recycled holder is only reused at the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Clears only the checked flags and sends no refresh.
     */
    public void resetEntities() {
        if (entities == null)
            return;
        for (Object o : entities) {
            AudioEntity entity = (AudioEntity) o;
            if (entity != null)
                entity.resetChecked();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not used; every row inflates the same layout.
        return new AudioViewHolder(this, inflater.inflate(R.layout.item_make_audioview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((AudioViewHolder)viewHolder).bind((AudioEntity)entities.get(position), position);
    }
    /**
     * Checks every entity, then refreshes with the same range rule as setEditMode.
     */
    public void selectAll() {
        if (entities == null)
            return;
        for (Object o : entities) {
            AudioEntity entity = (AudioEntity) o;
            entity.setChecked(1);
        }
        if(ConvertTaskNotifier.getInstance().getCurrentType()== viewType){
            int c= ConvertTaskNotifier.getInstance().getTaskCount();
            int i=getItemCount()-c;
            if(i>=c)
                notifyItemRangeChanged(c,i);
        }else
            notifyDataSetChanged();
    }

    /**
     * Same as selectAll, but sets checked to 0.
     */
    public void deselectAll() {
        if (entities == null)
            return;
        for (Object o : entities) {
            AudioEntity entity = (AudioEntity) o;
            entity.setChecked(0);
        }
        if(ConvertTaskNotifier.getInstance().getCurrentType()== viewType){
            int c= ConvertTaskNotifier.getInstance().getTaskCount();
            int i=getItemCount()-c;
            if(i>=c)
                notifyItemRangeChanged(c,i);
        }else
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }


}
