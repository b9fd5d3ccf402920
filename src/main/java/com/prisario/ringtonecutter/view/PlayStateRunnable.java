/*
 * Applies one playback snapshot to an OutFolderItemView on whichever thread runs it: progress bar
 * max from the PlaybackManager duration, progress, time label and the play or pause icon.
 */
package com.prisario.ringtonecutter.view;

import audio.ringtonemaker.ringtone.cutter.R;

import app.media.store.PlaybackManager;

class PlayStateRunnable implements Runnable {
    final OutFolderItemView owner;
    final int progress;
    final String label;
    final boolean playing;

    PlayStateRunnable(OutFolderItemView owner, int progress, String label, boolean playing) {
        this.owner = owner;
        this.progress = progress;
        this.label = label;
        this.playing = playing;
    }

    @Override
    public void run() {
        owner.progressBar.setMax(PlaybackManager.getInstance().getDuration());
        owner.progressBar.setProgress(progress);
        owner.timeText.setText(label);
        owner.playButton.setImageResource(playing ? R.drawable.vector_ringtone_setting_pause : R.drawable.vector_ringtone_setting_play);
        // When playback stopped exactly at the end, pin the bar full; 100 ms later
        // FolderItemHandler resets it to zero, and the current entity's position is rewound to 0.
        if (!playing && progress == PlaybackManager.getInstance().getDuration()) {
            owner.progressBar.setProgress(PlaybackManager.getInstance().getDuration());
            owner.handler.sendEmptyMessageDelayed(0, 100L);
            if (PlaybackManager.getInstance().getCurrentEntity() != null) {
                PlaybackManager.getInstance().getCurrentEntity().setPosition(0);
            }
        }
    }
}
