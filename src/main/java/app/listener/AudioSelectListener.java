package app.listener;

import com.prisario.ringtonecutter.entity.AudioEntity;

/**
 * Notified when an audio entity is selected.
 */
public interface AudioSelectListener {
    void onAudioSelected(AudioEntity entity);
}
