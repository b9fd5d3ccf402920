/*
 * Binds one row of the AudioMergerAdapter list and handles its taps and its drag handle. A tap on
 * the image plays the entity through RingtonePlayer unless it is marked selected, and hands the
 * row's progress view to the adapter. A tap on delete stops playback if this entity is current,
 * notifies the adapter listener and removes the entity. Pressing the move handle turns on batch
 * mode and starts an ItemTouchHelper drag. bind draws the row from the entity plus the adapter's
 * selectedPosition, selectedOffset and pendingItems, which mark the playing row and its animation.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.AudioPlayProgressView;
import com.prisario.ringtonecutter.view.SimplePlayImage;
import com.support.library.DateUtil;

import app.audio.ImageLoaderHelper;
import app.media.store.RingtonePlayer;

class ItemViewHolder extends com.prisario.ringtonecutter.view.recycle.ItemViewHolder implements View.OnClickListener, View.OnTouchListener {
    private AudioEntity entity;
    private ImageView imageView;
    final AudioMergerAdapter adapter;
    private ImageView deleteButton;
    private ImageView moveButton;
    private ImageView coverImage;
    private LinearLayout infoLayout;
    private TextView errorText;
    private ImageView playButton;
    private TextView timeText;
    private SimplePlayImage playImage;
    private TextView typeText;
    private TextView artistText;
    private RelativeLayout itemLayout;
    private TextView nameText;
    private AudioPlayProgressView progressView;
    private ConstraintLayout layout;

    ItemViewHolder(AudioMergerAdapter adapter1, View musicView) {
        super(musicView);
        adapter = adapter1;
        imageView = musicView.findViewById(R.id.list_item_image);
        nameText = musicView.findViewById(R.id.list_item_text_name);
        artistText = musicView.findViewById(R.id.list_item_text_artist);
        playImage = musicView.findViewById(R.id.list_item_sing_img);
        timeText = musicView.findViewById(R.id.list_item_time);
        itemLayout = musicView.findViewById(R.id.music_item);
        layout = musicView.findViewById(R.id.music_layout);
        imageView.setOnClickListener(this);
        typeText = musicView.findViewById(R.id.list_item_text_type);
        deleteButton = musicView.findViewById(R.id.list_item_delete);
        progressView = musicView.findViewById(R.id.progressView);
        moveButton = musicView.findViewById(R.id.list_item_move);
        playButton = musicView.findViewById(R.id.ivPLay);
        deleteButton.setOnClickListener(this);
        coverImage = musicView.findViewById(R.id.list_item_image_cover);
        moveButton.setOnTouchListener(this);
        infoLayout = musicView.findViewById(R.id.item_info_text);
        errorText = musicView.findViewById(R.id.error_text);

    }

    @Override
    public void onClick(View view) {
        if (view == imageView) {
            // Selected entities are drawn as error rows and do not play.
            if (!entity.isSelected()) {
                adapter.playProgressView = progressView;
                RingtonePlayer.getInstance().play(adapter.context, entity);
            }
        } else if (view == deleteButton) {
            // With no listener set, delete does nothing.
            if (adapter.listener != null) {
                if (entity.getId() == RingtonePlayer.getInstance().getCurrentId())
                    RingtonePlayer.getInstance().stop();
                adapter.listener.onAudioClick(entity);
                adapter.items.remove(entity);
                // A full refresh rebinds every row, so each entity gets its new index.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false, leaving the touch unhandled, while the list is computing layout or
        // animating items.
        if (adapter.recyclerView.isComputingLayout() || (adapter.recyclerView.getItemAnimator() != null && adapter.recyclerView.getItemAnimator().isRunning())) {
            return false;
        } else {
            // start dragging as soon as the move handle is pressed
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // batchMode is set before startDrag because DragCallback.getMovementFlags reads it
                // to grant drag directions.
                adapter.batchMode = true;
                adapter.touchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }

    public void bind(AudioEntity audioMakeEntity, int i) {
        // Expanded and playing flags are cleared, then set again below only for the row matching selectedPosition.
        audioMakeEntity.resetAll();
        audioMakeEntity.setPosition(i);
        // isSelected marks an error row: info hidden, error text shown, red title and error
        // drawables.
        boolean checked = audioMakeEntity.isSelected();
        this.entity = audioMakeEntity;
        this.infoLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
        this.errorText.setVisibility(checked ? View.VISIBLE : View.GONE);
        // With a thumbnail the loader draws it together with the cover and a placeholder; without
        // one the plain background is set and the cover hidden.
        if (audioMakeEntity.getThumbnail() != null) {
            ImageLoaderHelper.loadImageWithPlaceholder(audioMakeEntity.getThumbnail(), this.imageView, this.coverImage,!checked ? R.drawable.play_bg :R.drawable.play_bg_error);
        } else {
            this.imageView.setImageResource(!checked ? R.drawable.play_bg : R.drawable.play_bg_error);
            this.coverImage.setVisibility(View.GONE);
        }
        // The type label comes from the first flag that is positive: ringtone, notification, then
        // alarm.
        if (audioMakeEntity.getIsRingtone() > 0) {
            this.typeText.setText(this.adapter.context.getString(R.string.ring_type_0));
        } else if (audioMakeEntity.getIsNotification() > 0) {
            this.typeText.setText(this.adapter.context.getString(R.string.ring_type_1));
        } else if (audioMakeEntity.getIsAlarm() > 0) {
            this.typeText.setText(this.adapter.context.getString(R.string.ring_type_2));
        } else {
            this.typeText.setText(this.adapter.context.getString(R.string.ring_type_3));
        }
        this.nameText.setText(audioMakeEntity.getTitle());
        this.nameText.setTextColor(this.adapter.context.getResources().getColor(!checked ? R.color.text_default_color : R.color.holo_red_dark));
        this.artistText.setText(audioMakeEntity.getArtist() == null ? "<unknown>" : audioMakeEntity.getArtist());
        this.timeText.setText(DateUtil.formatDuration(audioMakeEntity.getDuration()));
        this.timeText.setVisibility(View.VISIBLE);
        this.playImage.setVisibility(View.GONE);
        this.playImage.stopAnimation();
        this.playImage.setBars(null);
        // Each row starts its progress at 0; only the matching row below gets the player's current
        // position.
        this.progressView.setTimes(audioMakeEntity.getDuration(), 0);
        // selectedPosition is compared with the entity id, not with the index.
        if (audioMakeEntity.getId() == this.adapter.selectedPosition) {
            this.playImage.setVisibility(View.VISIBLE);

            audioMakeEntity.setExpanded(1);
            // Offset 1 animates the bars and marks the entity playing; offset 2 shows them frozen;
            // any other value clears pendingItems. With offset 2 the bars are visible but still,
            // playing stays 0, and the button shows play.
            if (this.adapter.selectedOffset == 1) {
                this.playImage.setBars(this.adapter.pendingItems);
                this.playImage.startAnimation();
                this.playImage.setVisibility(View.VISIBLE);
                audioMakeEntity.setPlaying(1);
            } else {
                if (this.adapter.selectedOffset == 2) {
                    this.playImage.setBars(this.adapter.pendingItems);
                    this.playImage.stopAnimation();
                    this.playImage.setVisibility(View.VISIBLE);
                } else {
                    this.adapter.pendingItems.clear();
                }
                audioMakeEntity.setPlaying(0);
            }
            // The adapter keeps this progress view, as onClick also does on play.
            this.adapter.playProgressView = this.progressView;
            this.progressView.setTimes(audioMakeEntity.getDuration(), RingtonePlayer.getInstance().getCurrentPosition());
        }
        // Only the expanded row shows progress and drops the unselected background selector.
        this.progressView.setVisibility(audioMakeEntity.getExpanded() == 1 ? View.VISIBLE : View.GONE);
        this.itemLayout.setBackgroundResource(audioMakeEntity.getExpanded() != 1 ? R.drawable.selector_music_item_unselect : 0);
        // Error rows always show the error icon; others show pause when the playing flag is set.
        this.playButton.setImageResource(!checked ? (audioMakeEntity.getPlaying() == 0 ? R.drawable.vector_ringtone_setting_play : R.drawable.vector_ringtone_merger_pause) : R.drawable.vector_file_error);
    }
}
