/*
 * Closes the contact activity through AndroidUtil.end when the attached view is clicked.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

import com.support.library.AndroidUtil;

class ContactCloseListener implements View.OnClickListener {
    final ContactActivity activity;
    ContactCloseListener(ContactActivity contactActivity) {
        activity=contactActivity;
    }

    @Override
    public void onClick(View view) {
        AndroidUtil.end(activity);
    }
}
