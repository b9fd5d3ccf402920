package app.listener;

import com.prisario.ringtonecutter.entity.AudioEntity;

/**
 * Reports the selected entity together with the list's service type.
 */
public interface ItemCallback {
    void onItemSelected(AudioEntity entity, int serviceType);
}
