/*
 * Finishes a batch delete started by AudioRepository.deleteAudios: on completion it removes the
 * whole requested list and reports the mode.
 */
package app.media.store;

import java.util.List;

import app.file.model.FileRef;
import app.file.task.TaskListener;

class BatchDeleteCallback extends TaskListener {
    final AudioRepository manager;
    final List entities;
    final int mode;

    BatchDeleteCallback(AudioRepository audioRepository, List list, int i) {
        this.manager = audioRepository;
        this.entities = list;
        this.mode = i;
    }

    @Override
    public void onFinished(List list, List list2) {
        this.manager.removeEntities(entities, this.mode);
        this.manager.notifyStateListeners(mode);
    }

    @Override
    public void onItemDone(int i, FileRef fileRef, boolean z) {
        // Each failed file notifies state listeners and triggers a full reload, so several
        // failures reload several times.
        if (!z) {
            this.manager.notifyStateListeners(mode);
            this.manager.reload();
        }
    }
}
