/*
 * When the popup is dismissed, brings the window back to full opacity, undoing the 0.8 alpha set
 * when the sort popup opened.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.widget.PopupWindow;

class SortPopupDismissListener implements PopupWindow.OnDismissListener {
	final MediaLibraryFragment fragment;


	@Override
	public void onDismiss() {
		this.fragment.sortPopup.dismiss();
		this.fragment.setWindowAlpha(1.0F);
	}

	SortPopupDismissListener(MediaLibraryFragment fragment) {
		this.fragment = fragment;
	}
}
