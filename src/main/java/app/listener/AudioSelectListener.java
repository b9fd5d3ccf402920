package app.listener;

import com.prisario.ringtonecutter.entity.AudioEntity;

/**
 * Notified when the menu button of an audio row is clicked.
 */
public interface AudioSelectListener {
    void onAudioMenuClicked(AudioEntity entity);
}
