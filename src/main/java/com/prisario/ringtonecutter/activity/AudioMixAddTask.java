/*
 * Adds one chosen audio entity to the mix activity's selection, then refreshes the count label,
 * the stored count and the next button. It updates views, so it has to run on the UI thread.
 */
package com.prisario.ringtonecutter.activity;

import app.audio.PrefsHelper;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.audio.AudioUtils;
import com.prisario.ringtonecutter.entity.AudioEntity;

class AudioMixAddTask implements Runnable {
    final AudioMixActivity activity;
    final AudioEntity entity;

    AudioMixAddTask(AudioMixActivity audioMixActivity, AudioEntity audioEntity) {
        activity=audioMixActivity;
        entity=audioEntity;
    }

    @Override
    public void run() {
        // The entity's selected flag is set to the inverse of the support check made with 44100
        // and 2.
        boolean checkForSupport = AudioUtils.checkForSupport(entity.getPath(), 44100, 2);
        entity.setSelected(!checkForSupport);
        activity.selectedEntities.add(entity);
        activity.selectNumText.setText(activity.selectedEntities.size() + "  " + activity.getString(R.string.select_file));
        PrefsHelper.setAddEntityCount(activity.selectedEntities.size());
        // mixing needs at least two files
        activity.nextButton.setEnabled(activity.selectedEntities.size() >= 2);
        // As an ARGB int, -1 is opaque white. With one file the button stays gray, and with two it
        // turns white and enabled.
        activity.nextButton.setTextColor(activity.selectedEntities.size() >= 2 ? -1 : activity.getResources().getColor(R.color.gray_tran5));
    }
}
