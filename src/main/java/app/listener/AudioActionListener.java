/*
 * Told when an audio row is checked or unchecked in edit mode.
 */
package app.listener;

import com.prisario.ringtonecutter.entity.AudioEntity;

public interface AudioActionListener {

    void onItemUnchecked(AudioEntity entity);

    void onItemChecked(AudioEntity entity);

}
