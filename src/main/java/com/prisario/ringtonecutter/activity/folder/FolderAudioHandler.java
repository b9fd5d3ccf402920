/*
 * Redraws the folder list whenever a message arrives, skipping it while the fragment has no
 * adapter yet.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.Handler;
import android.os.Message;

class FolderAudioHandler extends Handler {
	final FolderAudioFragment owner;


	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if(this.owner.folderAdapter != null) {
			this.owner.folderAdapter.notifyDataSetChanged();
		}

	}

	FolderAudioHandler(FolderAudioFragment owner) {
		super();
		this.owner = owner;
	}
}
