package app.media.store;

import audio.ringtonemaker.ringtone.cutter.R;

import app.file.task.TaskListener;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.ScreenUtils;

import java.util.List;

/**
 * Task callback that reports a delete and updates the repository on success.
 */
class DeleteCallback extends TaskListener {
    final AudioRepository manager;
    final AudioEntity entity;

    DeleteCallback(AudioRepository soundImpl, AudioEntity audioEntity) {
        this.manager = soundImpl;
        this.entity = audioEntity;
    }

    /**
     * Task finished.
     * Shows the delete result and, on success, removes the entity from the repository.
     *
     * @param files   the deleted files
     * @param folders the folders
     */
    @Override
    public void onFinished(List files, List folders) {
        // Success means at least one file deleted; folders are not checked.
        if (files != null && files.size() > 0) {
            ScreenUtils.showShortToast(this.manager.context, R.string.success_delete);
            // Uses the singleton repository, not the held manager, to remove the entity.
            AudioRepository.getInstance().removeEntity(this.entity);
        } else {
            ScreenUtils.showShortToast(this.manager.context, R.string.error_delete);
        }
    }
}
