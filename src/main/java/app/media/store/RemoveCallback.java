/*
 * Completion callback for a single-file delete from deleteAudioWithoutCallback. It removes the
 * entity from the shared repository only when the finished list is non-null and non-empty.
 */
package app.media.store;

import com.prisario.ringtonecutter.entity.AudioEntity;

import java.util.List;

import app.file.task.TaskListener;

class RemoveCallback extends TaskListener {
    final AudioEntity entity;

    RemoveCallback(AudioRepository audioRepository, AudioEntity audioEntity) {
        this.entity = audioEntity;
    }

    @Override
    public void onFinished(List list, List list2) {
        if (list != null && list.size() > 0) {
            AudioRepository.getInstance().removeEntity(entity);
        }
    }
}
