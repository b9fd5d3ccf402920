/*
 * Receives the type, name and path picked in the save dialog and starts an AudioEditorSaveTask
 * with them on the editor's executor.
 */
package com.prisario.ringtonecutter.activity;

import app.ringtone.dialog.OnIndexedNameListener;

import com.support.library.Logger;

class SaveCallback implements OnIndexedNameListener {
    final ActivityAudioEditor editor;

    SaveCallback(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public void onNameSelected(int type, String name, String path) {
        // The log line with the type, name and path is built only when debug logging is on.
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("保存类型：");
            sb.append(type);
            sb.append(" 输出名称：");
            sb.append(name);
            sb.append(" 输出路径：");
            sb.append(path);
            Logger.logInfo(ActivityAudioEditor.TAG, sb.toString());
        }
        new AudioEditorSaveTask(editor, type, name, path).executeOnExecutor(editor.executor, new String[0]);
    }
}
