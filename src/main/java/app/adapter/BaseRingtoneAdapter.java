/*
 * Backs a ringtone list of AudioItemViewHolder rows and keeps the shared state those rows read
 * during bind: the playing entity id and state, the playing and selected row indexes, the search
 * keyword and the bar list for the play indicator. loadList and loadGiftList replace the entries,
 * copy the current id and state from PlaybackManager and reset every entity. Redraws go through
 * ListUpdateHandler2 messages. Playback events arrive as FolderItemListener callbacks: onProgress
 * moves the playing row's progress view and onPlaybackError resets the selected entry.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.listener.AudioActionListener;
import app.listener.FolderItemListener;
import app.media.store.AudioRepository;
import app.media.store.PlaybackManager;

import com.prisario.appwall.GiftEntity;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.AudioPlayProgressView;
import com.prisario.ringtonecutter.view.recycle.FullSpanAdapter;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseRingtoneAdapter extends FullSpanAdapter implements FolderItemListener {

    /**
     * 0 gives rows with a more button; 1 and 2 give checkable rows whose picks AudioItemViewHolder
     * caps at 2 and 10.
     */
    protected int listType;
    protected LayoutInflater inflater;
    protected List items = new ArrayList();
    protected Activity activity;
    /**
     * Id of the entity PlaybackManager reports as current, and its state. bind treats state 1 and
     * 2 as separate cases and any other value, including the initial -1, as neither.
     */
    protected int playingId = -1;
    protected int playState = -1;
    AudioPlayProgressView progressView;
    String keyword;
    /**
     * Row index last made current; -1 until playEntity or a bind of the current entry sets it.
     */
    protected int playingPosition = -1;
    /**
     * Set by every row click before the click is handled; as an int field it starts at 0, not -1.
     */
    protected int selectedPosition;
    protected AudioActionListener callback;
    /**
     * Bar data shared with the current row's SimplePlayImage; bind clears it when playState is
     * neither 1 nor 2.
     */
    protected List extraItems = new ArrayList();
    protected RingtoneActionListener listener;
    protected GiftEntity gift;
    protected int giftType = -1;
    /**
     * Message 1 appends a list and message 2 redraws the whole list; see ListUpdateHandler2.
     */
    Handler handler = new ListUpdateHandler2(this);

    public BaseRingtoneAdapter(LayoutInflater layoutInflater, Activity activity, int listType) {
        this.inflater = layoutInflater;
        this.activity = activity;
        this.listType = listType;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new AudioItemViewHolder(this, inflater
                .inflate(R.layout.item_common_ringtone, parent, false));
    }

    @Override
    public int getItemTotal() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onCompleted(int position, String time) {

    }

    public void setPlayState(int id, int state) {
        this.playingId = id;
        this.playState = state;
        // Only the old playing row and the selected row are redrawn, so bind can move the
        // indicator between them without a full refresh.
        if (this.playingPosition != -1 && this.playingPosition < this.items.size()) {
            notifyItemChanged(this.playingPosition);
        }
        if (this.selectedPosition != -1) {
            notifyItemChanged(this.selectedPosition);
        }
    }

    public void playEntity(AudioEntity audioEntity) {
        PlaybackManager.getInstance().play(this.activity, audioEntity);
        // Example: with playingPosition 3, selectedPosition 5 and 10 entries, entry 3 is
        // collapsed, marked not playing and redrawn, entry 5 is expanded, and playingPosition
        // becomes 5. When both indexes are equal, the first step is skipped.
        if (!(this.playingPosition == -1 || this.playingPosition == this.selectedPosition || this.playingPosition >= this.items
                .size())) {
            ((AudioEntity) this.items.get(this.playingPosition)).setExpanded(0);
            ((AudioEntity) this.items.get(this.playingPosition)).setPlaying(0);
            notifyItemChanged(this.playingPosition);
        }
        if (this.selectedPosition >= 0 && this.selectedPosition < this.items.size()) {
            ((AudioEntity) this.items.get(this.selectedPosition)).setExpanded(1);
        }
        // Toggles rather than sets, so tapping the cover of the playing row again flips its flag
        // back to 0.
        audioEntity.setPlaying(audioEntity.getPlaying() == 0 ? 1 : 0);
        this.playingPosition = this.selectedPosition;
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        ((AudioItemViewHolder) holder).bind((AudioEntity) this.items.get(position), position);
    }

    public void setCallback(AudioActionListener callback) {
        this.callback = callback;
    }

    public void setListener(RingtoneActionListener listener) {
        this.listener = listener;
    }

    public void highlightKeyword(String s, TextView textView) {
        if (s != null) {
            String lowerCase = s.toLowerCase();
            // Only the title is lower-cased; the keyword is used as stored. Example: keyword
            // "ring" in title "My Ring" matches at index 3, so the span runs from 3 up to 7.
            int indexOf = lowerCase.indexOf(this.keyword);
            if (indexOf != -1) {
                SpannableString spannableString = new SpannableString(s);
                spannableString
                        .setSpan(new ForegroundColorSpan(Color.parseColor("#47abff")), indexOf,
                                this.keyword.length() + indexOf, 34);
                textView.setText(spannableString);
            }
        }
    }

    public void loadGiftList(List lists, GiftEntity giftEntity, int giftPosition, String keyword2) {
        this.keyword = keyword2;
        this.gift = giftEntity;
        this.giftType = giftPosition;
        // PlaybackManager's current id and state are copied so bind can mark the playing row in
        // the new list.
        this.playingId = PlaybackManager.getInstance().getCurrentId();
        this.playState = PlaybackManager.getInstance().getState();
        items.clear();
        handler.sendEmptyMessage(2);
        items.addAll(lists);
        // Type 0 lists call resetAll on every entity; pick lists call only resetRowState.
        if (this.listType == 0) {
            releaseAllEntities();
        } else {
            prepareAllEntities();
        }
        handler.sendEmptyMessage(2);
    }

    public void loadList(List lists, String keyword2) {
        this.keyword = keyword2;
        this.items.clear();
        this.handler.sendEmptyMessage(2);
        this.items.addAll(lists);
        this.playingId = PlaybackManager.getInstance().getCurrentId();
        this.playState = PlaybackManager.getInstance().getState();
        if (this.items != null && this.items.size() > 0) {
            if (this.listType == 0) {
                releaseAllEntities();
            } else {
                prepareAllEntities();
            }
        }
        // When the repository reports loaded, removeMessages(2) drops any refresh still queued, so
        // the redraw sent last is the one left.
        if (AudioRepository.getInstance().loaded) {
            handler.sendEmptyMessage(2);
            handler.removeMessages(2);
        }
        handler.sendEmptyMessage(2);
    }

    public void releaseHandler() {
        // Drops both queued message kinds; the handler itself stays usable.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    @Override
    public void onPaused(int position, String time) {

    }

    @Override
    public void onProgress(int position, String time) {
        if (progressView != null) {
            progressView.setPosition(position);
        }
    }

    @Override
    public void onPlaybackError(int position, String time) {
        // Resets whichever entry is selected, since a failed play started from a row click leaves
        // that row selected.
        if (this.items != null && selectedPosition < this.items.size()) {
            ((AudioEntity) this.items.get(selectedPosition)).resetPlayback();
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Calls resetRowState on every non-null entity; loads use it when listType is not 0.
     */
    public void prepareAllEntities() {
        if (this.items != null) {
            for (Object obj : this.items) {
                AudioEntity audioEntity = (AudioEntity) obj;
                if (audioEntity != null) {
                    audioEntity.resetRowState();
                }
            }
        }
    }

    /**
     * Calls resetAll on every non-null entity; loads use it when listType is 0.
     */
    public void releaseAllEntities() {
        if (this.items != null) {
            for (Object obj : this.items) {
                AudioEntity audioEntity = (AudioEntity) obj;
                if (audioEntity != null) {
                    audioEntity.resetAll();
                }
            }
        }
    }
}
