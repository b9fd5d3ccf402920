/*
 * Runs the check that MediaLibraryFragment posts six seconds after opening with an unscanned
 * repository. The loading dialog closes first. The list is then built if scanning has finished;
 * otherwise a failure toast shows and the activity is passed to AndroidUtil.end.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.Handler;
import android.os.Message;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.LoadingDialog;
import app.media.store.AudioRepository;
import com.support.library.AndroidUtil;
import com.support.library.ScreenUtils;

class MediaLoadHandler extends Handler {
	final MediaLibraryFragment fragment;


	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		LoadingDialog.getInstance().dismiss();
		if(AudioRepository.getInstance().scanned) {
			this.fragment.onDataChanged(false);
		} else {
			ScreenUtils.showToast(this.fragment.activity, 1, this.fragment.activity.getString(R.string.fail_data));
			AndroidUtil.end(this.fragment.activity);
		}
	}

	MediaLoadHandler(MediaLibraryFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
