/*
 * Callback that receives the audio item chosen from the menu's second entry.
 */
package app.ringtone.dialog;

import com.prisario.ringtonecutter.entity.AudioEntity;

public interface OnAudioSelectListener {

    void onAudioSelected(AudioEntity audioEntity);
}
