/*
 * Binds one ringtone row for choosing a contact's ringtone and handles taps on it. bind marks the
 * row selected when its path matches the contact's ringtone, or the default ringtone when the
 * contact has none. The play button previews the sound through PlaybackManager. Tapping any other
 * unselected row stores its media URI on the activity, then sets the contact ringtone at once or
 * first asks for contact permissions.
 */
package com.prisario.ringtonecutter.activity;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.store.MediaManager;
import app.media.store.PlaybackManager;
import com.lb.library.dialog.AlertParams;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;
import com.support.library.DateUtil;
import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;

class RingtoneListViewHolder extends ItemViewHolder implements View.OnClickListener {
    final RingtoneListActivity activity;
    private AudioEntity audioEntity;
    private AppCompatImageView playButton;
    private AppCompatImageView selectButton;
    private TextView name;
    private TextView artist;
    private TextView maker;
    private TextView duration;

    RingtoneListViewHolder(RingtoneListActivity ringtoneListActivity, View view) {
        super(view);
        activity = ringtoneListActivity;
        playButton = view.findViewById(R.id.contact_select_ringtone_play);
        selectButton = view.findViewById(R.id.contact_ringtone_selector);
        name = view.findViewById(R.id.ringtone_list_item_name);
        artist = view.findViewById(R.id.ringtone_list_item_artist);
        maker = view.findViewById(R.id.contact_ringtone_maker);
        duration = view.findViewById(R.id.ringtone_list_item_duration);
        playButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(AudioEntity entity, int playingId, int playState) {
        audioEntity = entity;
        name.setText(entity.getTitle());
        artist.setText(entity.getArtist());
        duration.setText(DateUtil.formatDuration(entity.getDuration()));
        // without a current ringtone the default one is shown as selected
        if ((activity.contactRingtonePath == null || "".equals(activity.contactRingtonePath)) ? entity.getPath().equals(activity.defaultRingtonePath) : entity.getPath().equals(activity.contactRingtonePath)) {
            selectButton.setImageResource(R.drawable.vector_ringtone_selected);
            selectButton.setColorFilter(activity.getResources().getColor(R.color.theme_color));
        } else {
            selectButton.setImageResource(R.drawable.vector_ringtone_unselect);
            selectButton.setColorFilter(activity.getResources().getColor(R.color.text_default_small_color));
        }
        // The icon changes only when this row's id is the playing id and the state is 1. Any other
        // state, paused included, shows the other icon.
        if (playingId == entity.getId() && playState == 1) {
            playButton.setImageResource(R.drawable.vector_select_ringtone_play);
        } else {
            playButton.setImageResource(R.drawable.vector_select_ringtone_pause);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == playButton) {
            PlaybackManager.getInstance().play(activity, audioEntity);
        } else if (!((activity.contactRingtonePath == null && audioEntity.getPath().equals(activity.defaultRingtonePath)) || audioEntity.getPath().equals(activity.contactRingtonePath))) {
            // The URI is the media store audio URI with the entity id appended. It is stored
            // before the permission check, so it is set on either path.
            activity.ringtoneUri = Uri.withAppendedPath(MediaManager.audioUri, "" + audioEntity.getId());
            if (!PermissionUtil.hasPermissions(activity, RingtoneListActivity.contactPermissions)) {
                // Request code 12306 marks this as the choose-ringtone request. The restore menu
                // uses 12307.
                PermissionRequest2 request = new PermissionRequest2(activity, 12306, RingtoneListActivity.contactPermissions);
                request.setAlertParams(AlertParams.createDefault(activity));
                PermissionUtil.requestPermissions(request.build());
                return;
            }
            activity.setContactRingtone();
        }
    }
}
