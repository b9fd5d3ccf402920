/*
 * Closes the sort popup on a touch outside it and consumes that event; every other touch returns
 * false so the popup handles it normally.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.view.MotionEvent;
import android.view.View;

class SortPopupTouchListener implements View.OnTouchListener {
	final MediaLibraryFragment fragment;


	// Action 4 is a touch outside the popup
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.fragment.sortPopup.dismiss();
			return true;
		}
		return false;
	}

	SortPopupTouchListener(MediaLibraryFragment fragment) {
		this.fragment = fragment;
	}
}
