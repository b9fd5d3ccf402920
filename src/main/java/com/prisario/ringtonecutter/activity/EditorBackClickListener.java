/*
 * Sends a tap on the editor's back control to the activity's own back handling, so it behaves like
 * the system back key.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

class EditorBackClickListener implements View.OnClickListener {
    final ActivityAudioEditor editor;

    EditorBackClickListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onClick(View view) {
        editor.onBackPressed();
    }
}
