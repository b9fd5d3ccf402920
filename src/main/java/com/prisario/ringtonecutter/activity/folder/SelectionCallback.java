/*
 * When a delete is confirmed, hands the make-audio fragment's selection, as it is at that moment,
 * to the repository with the value 0.
 */
package com.prisario.ringtonecutter.activity.folder;

import app.media.store.AudioRepository;
import app.ringtone.dialog.DeleteCallback;

class SelectionCallback implements DeleteCallback {

    final MakeAudioFragment fragment;

    SelectionCallback(MakeAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        AudioRepository.getInstance().deleteAudios(fragment.selectedList, 0);
    }
}
