/*
 * Handles the editor toolbar's copy, cut, paste, reset, save and tips items. Copy, cut and paste
 * go through SoundClipManager and then start an AudioEditorSaveTask of type 3 on the editor's
 * executor. Save opens the save dialog once a few checks pass. Cut, paste and save pause playback
 * first. Copy, cut and paste act only when an audio entity is loaded and a waveform exists. Every
 * item, handled or not, reports the click as consumed.
 */
package com.prisario.ringtonecutter.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.audio.PrefsHelper;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.mode.soundclip.SoundClipManager;
import com.support.library.AndroidUtil;
import com.support.library.FileUtil;
import com.support.library.ScreenUtils;

class EditorMenuListener implements Toolbar.OnMenuItemClickListener {
    final ActivityAudioEditor editor;

    EditorMenuListener(ActivityAudioEditor activityAudioEditor) {
        editor = activityAudioEditor;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // pendingFlag is cleared on every menu click, and only a successful paste sets it again.
        editor.pendingFlag = false;
        switch (menuItem.getItemId()) {
            case R.id.menu_editor_copy:
                if (editor.audioEntity != null && editor.hasWaveform()) {
                    // Copies the whole current file to the clipboard, then saves the entity
                    // returned by the copy.
                    AudioEntity copiedEntity = SoundClipManager.getInstance().copy(editor.audioEntity.getPath(), true);
                    new AudioEditorSaveTask(editor, 3, copiedEntity.getTitle(), copiedEntity.getPath()).executeOnExecutor(editor.executor, new String[0]);
                }
                break;
            case R.id.menu_editor_cut:
                if (editor.audioPlayer.isPlaying()) {
                    editor.audioPlayer.pause();
                }
                if (editor.audioEntity != null && editor.hasWaveform()) {
                    AudioEntity cutEntity = SoundClipManager.getInstance().cut(editor.audioEntity);
                    new AudioEditorSaveTask(editor, 3, cutEntity.getTitle(), cutEntity.getPath()).executeOnExecutor(editor.executor, new String[0]);
                }
                break;
            case R.id.menu_editor_paste:
                if (editor.audioPlayer.isPlaying()) {
                    editor.audioPlayer.pause();
                }
                if (editor.audioEntity != null && editor.hasWaveform()) {
                    if (SoundClipManager.getInstance().isEmpty()) {
                        ScreenUtils.showShortToast(editor, R.string.clipboard_null);
                        return true;
                    } else if (!FileUtil.getFileExtension(editor.audioEntity.getPath(), false).equals(FileUtil.getFileExtension(SoundClipManager.getInstance().getClipFile().getPath(), false))) {
                        ScreenUtils.showShortToast(editor, R.string.paste_error);
                        return true;
                    } else {
                        AudioEntity pastedEntity = SoundClipManager.getInstance().paste(editor.audioEntity);
                        editor.pendingFlag = true;
                        new AudioEditorSaveTask(editor, 3, pastedEntity.getTitle(), pastedEntity.getPath()).executeOnExecutor(editor.executor, new String[0]);
                    }
                }
                break;
            case R.id.menu_editor_reset:
                if (editor.waveView != null && editor.hasWaveform()) {
                    // Reset acts only when the wave view exists and a waveform has been drawn.
                    ActivityAudioEditor.resetToTrimMode(editor);
                }
                break;
            case R.id.menu_editor_save:
                if (editor.audioPlayer.isPlaying()) {
                    editor.audioPlayer.pause();
                }
                // A disabled play button means nothing can be saved yet, so the item silently does
                // nothing.
                if (editor.playButton.isEnabled()) {
                    // Edit mode 2 needs a non-empty clipboard. Other modes need a selected length
                    // above zero, so a length that parses to 0 ms shows the select-time toast.
                    if (editor.editMode != 2 || !SoundClipManager.getInstance().isEmpty()) {
                        if (PrefsHelper.parseTimeToMillis(editor.lengthText.getText().toString()) <= 0) {
                            ScreenUtils.showShortToast(editor, R.string.select_time);
                            return true;
                        }
                        ActivityAudioEditor.showSaveDialog(editor);
                    } else {
                        ScreenUtils.showShortToast(editor, R.string.clipboard_null);
                        return true;
                    }
                }
                break;
            case R.id.menu_editor_tips:
                AndroidUtil.start(editor, TipsActivity.class);
                break;
        }
        return true;
    }
}
