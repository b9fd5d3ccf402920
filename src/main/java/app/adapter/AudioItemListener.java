/*
 * Callback that reports which audio entity in a list was clicked.
 */
package app.adapter;

import com.prisario.ringtonecutter.entity.AudioEntity;

public interface AudioItemListener {
    void onAudioClick(AudioEntity audioEntity);
}
