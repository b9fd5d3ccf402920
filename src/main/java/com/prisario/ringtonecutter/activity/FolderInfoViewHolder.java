/*
 * Binds one audio row in the folder info list and handles taps on it. bind picks the type icon,
 * fills in the text and shows animated or still play bars when the row's id matches the adapter's
 * playing id. Tapping the row starts playback through PlaybackManager. The more button opens a
 * MainMenuDialog that is shared through the activity.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ringtone.dialog.MainMenuDialog;
import app.media.store.PlaybackManager;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.SimplePlayImage;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;
import com.support.library.DateUtil;

class FolderInfoViewHolder extends ItemViewHolder implements View.OnClickListener {
    final FolderInfoActivity activity;
    private ImageView cover;
    private TextView title;
    private TextView artist;
    private TextView duration;
    private SimplePlayImage playImage;
    private ImageView moreButton;
    /**
     * Holds the entity last bound, which the click handler acts on.
     */
    private AudioEntity audioEntity;

    FolderInfoViewHolder(FolderInfoActivity folderInfoActivity, View view) {
        super(view);
        activity = folderInfoActivity;
        cover = view.findViewById(R.id.list_item_image);
        title = view.findViewById(R.id.list_item_text_name);
        artist = view.findViewById(R.id.list_item_text_artist);
        playImage = view.findViewById(R.id.list_item_sing_img);
        duration = view.findViewById(R.id.list_item_time);
        moreButton = view.findViewById(R.id.list_item_more);
        moreButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(AudioEntity entity) {
        audioEntity = entity;
        // The icon follows the first of the ringtone, notification or alarm flags that is positive,
        // and falls back to music.
        if (entity.getIsRingtone() > 0) {
            cover.setImageResource(R.drawable.vector_ringtone);
        } else if (entity.getIsNotification() > 0) {
            cover.setImageResource(R.drawable.vector_notification);
        } else if (entity.getIsAlarm() > 0) {
            cover.setImageResource(R.drawable.vector_alarm);
        } else {
            cover.setImageResource(R.drawable.vector_music);
        }
        title.setText(entity.getTitle());
        // A missing artist is shown as an empty string.
        artist.setText(entity.getArtist() == null ? "" : entity.getArtist());
        duration.setText(DateUtil.formatDuration(entity.getDuration()));
        duration.setVisibility(View.VISIBLE);
        // Recycled rows can carry bars and animation from another item, so the bars are hidden,
        // stopped and cleared before the play state is checked.
        playImage.setVisibility(View.GONE);
        playImage.stopAnimation();
        playImage.setBars(null);
        // State 1 animates the shared bars and state 2 shows them still. Any other state clears
        // the activity's shared bar list and returns early, leaving the duration visible.
        if (entity.getId() == activity.adapter.playingId) {
            if (activity.adapter.playState == 1) {
                playImage.setBars(activity.folderItems);
                playImage.startAnimation();
            } else if (activity.adapter.playState == 2) {
                playImage.setBars(activity.folderItems);
                playImage.stopAnimation();
            } else {
                activity.folderItems.clear();
                return;
            }
            // Once bars are on show, the duration turns INVISIBLE rather than GONE, so the row
            // keeps its layout.
            playImage.setVisibility(View.VISIBLE);
            duration.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == moreButton) {
            if (activity.dialogHelper == null) {
                // The dialog is built once and kept on the activity, so every row reuses it.
                activity.dialogHelper = new MainMenuDialog(activity, activity.listener);
            }
            // A dialog that is already open is left alone, so a second tap cannot swap its entity.
            if (!activity.dialogHelper.isShowing()) {
                activity.dialogHelper.setAudioEntity(audioEntity);
                activity.dialogHelper.show();
            }
        } else {
            PlaybackManager.getInstance().play(activity, audioEntity);
        }
    }

}
