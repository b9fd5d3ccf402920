/*
 * When a delete is confirmed, passes the second make-audio fragment's selected entities, as they
 * are at that moment, with the value 2, to the repository's delete call.
 */
package com.prisario.ringtonecutter.activity.folder;

import app.media.store.AudioRepository;
import app.ringtone.dialog.DeleteCallback;

class ContactSelectionCallback implements DeleteCallback {

    final MakeAudioFragment2 fragment;

    ContactSelectionCallback(MakeAudioFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        AudioRepository.getInstance().deleteAudios(fragment.selectedEntities, 2);
    }
}
