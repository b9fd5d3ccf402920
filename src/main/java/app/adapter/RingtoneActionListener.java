/*
 * Receives gift-row taps and more-button taps from list rows.
 */
package app.adapter;

import com.prisario.ringtonecutter.entity.AudioEntity;

public interface RingtoneActionListener {

    void onGiftClick();

    void onMoreClick(AudioEntity audioEntity);
}
