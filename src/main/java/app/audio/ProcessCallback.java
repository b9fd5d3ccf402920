/*
 * Called with the task's group once its background job is under way.
 */
package app.audio;

import com.prisario.ringtonecutter.entity.TrackGroup;

public interface ProcessCallback {
    void onProcessed(TrackGroup trackGroup);
}
