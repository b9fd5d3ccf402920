/*
 * Holds one row of the selected-audio list. It binds an entity's title and formatted duration,
 * highlighting the activity's keyword in the title when a keyword is set. Clicking the row hands
 * the bound entity to a RingtoneConfirmTask, which either returns the entity as the result or
 * shows an error.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;
import com.support.library.DateUtil;
import com.prisario.audio.executor.ExecutorPool;

class SelectedAudioViewHolder extends ItemViewHolder implements View.OnClickListener {
    /**
     * Left package-visible so RingtoneConfirmTask can read it. When a row is recycled, bind
     * replaces this with the new entity, so a click always confirms the entity shown.
     */
    AudioEntity entity;
    private TextView nameView;
    final RingtoneSelectActivity activity;
    private TextView timeView;

    SelectedAudioViewHolder(RingtoneSelectActivity ringtoneSelectActivity, View view) {
        super(view);
        activity = ringtoneSelectActivity;
        nameView = view.findViewById(R.id.selected_item_name);
        timeView = view.findViewById(R.id.selected_item_time);
        itemView.setOnClickListener(this);
    }

    public void bind(AudioEntity audioEntity) {
        entity = audioEntity;
        // With a keyword set, this method does not set the text itself; highlightMatch receives
        // the title and the name view instead.
        if (activity.keyword != null) {
            activity.highlightMatch(audioEntity.getTitle(), nameView);
        } else {
            nameView.setText(audioEntity.getTitle());
        }
        timeView.setText(DateUtil.formatDuration(audioEntity.getDuration()));
    }

    @Override
    public void onClick(View view) {
        // The check and result handling run through ExecutorPool instead of directly in the click
        // handler.
        ExecutorPool.getExecutor().execute(new RingtoneConfirmTask(this));
    }
}
