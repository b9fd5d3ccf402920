package app.listener;

import com.prisario.ringtonecutter.entity.AudioEntity;

/**
 * Notified when an item is toggled in edit mode.
 */
public interface AudioActionListener {

    void onItemPlayed(AudioEntity entity);

    void onItemStopped(AudioEntity entity);

}
