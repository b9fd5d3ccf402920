/*
 * Once deletion is confirmed, asks the shared AudioRepository to delete the selected list of the
 * given MakeAudioFragment3, passing the argument 1.
 */
package com.prisario.ringtonecutter.activity.folder;

import app.media.store.AudioRepository;
import app.ringtone.dialog.DeleteCallback;

class RefreshCallback implements DeleteCallback {
    final MakeAudioFragment3 outer;

    RefreshCallback(MakeAudioFragment3 outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        AudioRepository.getInstance().deleteAudios(outer.selectedList, 1);
    }
}
