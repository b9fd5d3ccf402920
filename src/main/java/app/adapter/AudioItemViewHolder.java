/*
 * Binds one AudioEntity to a list row and handles taps on the row, reading and writing shared play
 * and selection state on the owning BaseRingtoneAdapter. bind first resets every view a recycled
 * holder may still carry. It then marks the row whose id equals adapter.playingId as the current
 * one and hands that row's progress view to the adapter. onClick first records this row as the
 * adapter's selected row. It then forwards to the listener, starts playback through
 * adapter.playEntity, toggles a pick in list types 1 and 2, or in type 0 pauses playback and
 * passes the entity to PrefsHelper.runAsync.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.ImageLoaderHelper;
import app.audio.PrefsHelper;
import app.media.store.PlaybackManager;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.AudioPlayProgressView;
import com.prisario.ringtonecutter.view.SimplePlayImage;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;
import com.support.library.DateUtil;
import com.support.library.ScreenUtils;

class AudioItemViewHolder extends ItemViewHolder implements View.OnClickListener {

    /**
     * Entity from the last bind; onClick acts on it, together with position, so a tap refers to
     * the data the row currently shows.
     */
    private AudioEntity entity;
    private ImageView coverImage;
    private TextView nameView;
    private TextView artistView;
    private SimplePlayImage playImage;
    private TextView durationView;
    private ImageView moreButton;
    private RelativeLayout itemLayout;
    private ConstraintLayout contentLayout;
    private TextView typeView;
    final BaseRingtoneAdapter adapter;
    private CheckBox checkBox;
    /**
     * Adapter index from the last bind, stored as selectedPosition on every click and as the
     * entity's position when it is picked.
     */
    private int position;
    private ImageView playButton;
    private AudioPlayProgressView progressView;
    private ImageView coverView;

    public void bind(AudioEntity audioEntity, int atPosition) {
        // The entity carries its own index too, so callbacks that receive only the entity can tell
        // where it sits; unpicking in onClick resets it to -1.
        audioEntity.setPosition(atPosition);
        this.position = atPosition;
        this.entity = audioEntity;

        // With a thumbnail, ImageLoaderHelper loads it into coverImage with play_bg as
        // placeholder; without one the placeholder is set directly and the overlay coverView is
        // hidden.
        if (audioEntity.getThumbnail() != null) {
            ImageLoaderHelper
                    .loadImageWithPlaceholder(audioEntity.getThumbnail(), coverImage, coverView,
                            R.drawable.play_bg);
        } else {
            coverImage.setImageResource(R.drawable.play_bg);
            coverView.setVisibility(View.GONE);
        }
        // The label depends on the first positive flag in order ringtone, notification, alarm;
        // otherwise the last label is used.
        if (audioEntity.getIsRingtone() > 0) {
            typeView.setText(adapter.activity.getString(R.string.ring_type_0));
        } else if (audioEntity.getIsNotification() > 0) {
            typeView.setText(adapter.activity.getString(R.string.ring_type_1));
        } else if (audioEntity.getIsAlarm() > 0) {
            typeView.setText(adapter.activity.getString(R.string.ring_type_2));
        } else {
            typeView.setText(adapter.activity.getString(R.string.ring_type_3));
        }
        // A non-null adapter keyword routes the title through highlightKeyword, which colours the
        // first match of the keyword in the lower-cased title.
        if (adapter.keyword != null) {
            adapter.highlightKeyword(audioEntity.getTitle(), nameView);
        } else {
            nameView.setText(audioEntity.getTitle());
        }
        artistView.setText(audioEntity.getArtist() == null ? "<unknown>" : audioEntity.getArtist());
        durationView.setText(DateUtil.formatDuration(audioEntity.getDuration()));
        durationView.setVisibility(View.VISIBLE);
        // Play indicator state is cleared on every bind because a recycled holder may come from
        // the playing row; the branch below restores it only for the current entry.
        playImage.setVisibility(View.GONE);
        playImage.stopAnimation();
        playImage.setBars(null);
        // Non-current rows show the full duration with zero progress.
        progressView.setTimes(audioEntity.getDuration(), 0L);
        // Only the entry whose id equals adapter.playingId is marked as current and gets the
        // live progress.
        if (audioEntity.getId() == adapter.playingId) {
            if (PlaybackManager.getInstance().getCurrentType() != -1) {
                adapter.playingPosition = PlaybackManager.getInstance().getCurrentType();
            }
            playImage.setVisibility(View.VISIBLE);
            audioEntity.setExpanded(1);
            // playState 1 animates the bars and shows the pause icon; 2 shows still bars; any
            // other value clears the shared bars.
            if (adapter.playState == 1) {
                playImage.setBars(adapter.extraItems);
                playImage.startAnimation();
                audioEntity.setPlaying(1);
            } else {
                if (adapter.playState == 2) {
                    playImage.setBars(adapter.extraItems);
                    playImage.stopAnimation();
                    playImage.setVisibility(View.VISIBLE);
                } else {
                    adapter.extraItems.clear();
                }
                audioEntity.setPlaying(0);
            }
            // The adapter keeps this row's progress view so onProgress can move it.
            adapter.progressView = progressView;
            progressView.setTimes(audioEntity.getDuration(),
                    PlaybackManager.getInstance().getCurrentPosition());
        }
        // Expanded rows, set to 1 above for the current entry or by playEntity, show the progress
        // bar and drop the unselected background selector.
        progressView.setVisibility(audioEntity.getExpanded() == 1 ? View.VISIBLE
                : View.GONE);
        itemLayout.setBackgroundResource(
                audioEntity.getExpanded() == 1 ? 0 : R.drawable.selector_music_item_unselect);
        checkBox.setChecked(audioEntity.getPicked() == 1);
        // Shows the play icon when the entity's playing flag is 0 and the pause icon otherwise; in
        // the current row that flag was just set from playState.
        playButton.setImageResource(
                audioEntity.getPlaying() == 0 ? R.drawable.vector_ringtone_setting_play
                        : R.drawable.vector_ringtone_setting_pause);
        // INVISIBLE rather than GONE keeps the duration's space in the layout while the play
        // indicator shows in the current row.
        durationView.setVisibility(playImage.getVisibility() == View.VISIBLE ? View.INVISIBLE
                : View.VISIBLE);
    }

    @Override
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    public void onClick(View view) {
        // Every click records this row as selected, which playEntity and onPlaybackError then rely
        // on.
        adapter.progressView = progressView;
        adapter.selectedPosition = position;
        // The three views given this listener in the constructor are told apart here; taps on
        // contentLayout fall through to the list-type branches.
        if (view == moreButton) {
            if (adapter.listener != null) {
                adapter.listener.onMoreClick(entity);
            }
        } else if (view == coverImage) {
            // Relies on selectedPosition being set just above, since playEntity expands that row
            // and makes it the new playingPosition.
            adapter.playEntity(entity);
        } else if (adapter.listType != 0) {
            switch (adapter.listType) {
                case 1:
                    // Type 1 caps picks at 2, counted by PrefsHelper.getAddEntityCount. With a
                    // count of 2 and this box unchecked, a toast shows data_limit formatted with 2
                    // and nothing changes. Unchecking stays possible at any count.
                    if (PrefsHelper.getAddEntityCount() >= 2 && !checkBox.isChecked()) {
                        Activity activity = adapter.activity;
                        ScreenUtils.showToast(adapter.activity, 0,
                                activity.getString(R.string.data_limit, new Object[]{Integer.valueOf(2)}));
                        return;
                    } else if (adapter.callback == null) {
                        return;
                    } else {
                        // A checked box means the entity is already picked, so this tap unpicks
                        // it: picked goes to 0 and position to -1 before the box is cleared.
                        if (checkBox.isChecked()) {
                            adapter.callback.onItemUnchecked(entity);
                            entity.setPicked(0);
                            entity.setPosition(-1);
                            checkBox.setChecked(false);
                            return;
                        }
                        // Picking stores the row index in the entity before onItemChecked, so the
                        // callback sees where the entity came from.
                        entity.setPicked(1);
                        entity.setPosition(position);
                        adapter.callback.onItemChecked(entity);
                        checkBox.setChecked(true);
                        return;
                    }
                case 2:
                    // Same flow as type 1, with a cap of 10 picks.
                    if (PrefsHelper.getAddEntityCount() >= 10 && !checkBox.isChecked()) {
                        Activity activity2 = adapter.activity;
                        ScreenUtils.showToast(adapter.activity, 0,
                                activity2.getString(R.string.data_limit, new Object[]{Integer.valueOf(10)}));
                        return;
                    } else if (adapter.callback == null) {
                        return;
                    } else {
                        if (checkBox.isChecked()) {
                            entity.setPicked(0);
                            entity.setPosition(-1);
                            adapter.callback.onItemUnchecked(entity);
                            checkBox.setChecked(false);
                            return;
                        }
                        entity.setPicked(1);
                        entity.setPosition(position);
                        adapter.callback.onItemChecked(entity);
                        checkBox.setChecked(true);
                        return;
                    }
                default:
                    return;
            }
        } else {
            // Type 0 content taps pause playback if it is running. The row at playingPosition,
            // when in range, is then collapsed and redrawn before the entity is passed on.
            if (PlaybackManager.getInstance().isPlaying()) {
                PlaybackManager.getInstance().pause();
            }
            if (adapter.playingPosition >= 0 && adapter.playingPosition < adapter.items.size()) {
                ((AudioEntity) adapter.items.get(adapter.playingPosition)).setExpanded(0);
                adapter.notifyItemChanged(adapter.playingPosition);
            }
            if (entity != null) {
                PrefsHelper.runAsync(adapter.activity, entity);
            }
        }
    }

    /**
     * Views are looked up once here and kept for every later bind of this holder.
     */
    AudioItemViewHolder(BaseRingtoneAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.coverImage = itemView.findViewById(R.id.list_item_image);
        this.nameView = itemView.findViewById(R.id.list_item_text_name);
        this.artistView = itemView.findViewById(R.id.list_item_text_artist);
        this.playImage = itemView.findViewById(R.id.list_item_sing_img);
        this.durationView = itemView.findViewById(R.id.list_item_time);
        this.moreButton = itemView.findViewById(R.id.list_item_more);
        // moreButton, contentLayout and coverImage share this holder as their click listener.
        this.moreButton.setOnClickListener(this);
        this.itemLayout = itemView.findViewById(R.id.music_item);
        this.contentLayout = itemView.findViewById(R.id.music_layout);
        this.contentLayout.setOnClickListener(this);
        this.coverImage.setOnClickListener(this);
        this.typeView = itemView.findViewById(R.id.list_item_text_type);
        this.checkBox = itemView.findViewById(R.id.list_item_checkbox);
        // Type 0 rows show the more button and hide the checkbox; types 1 and 2 do the reverse.
        // INVISIBLE keeps both views' space in the layout.
        this.checkBox.setVisibility(adapter.listType == 0 ? View.INVISIBLE : View.VISIBLE);
        this.moreButton.setVisibility(adapter.listType == 0 ? View.VISIBLE : View.INVISIBLE);
        this.playButton = itemView.findViewById(R.id.ivPLay);
        this.progressView = itemView.findViewById(R.id.progressView);
        this.coverView = itemView.findViewById(R.id.list_item_image_cover);
    }
}
