/*
 * Runs one clip operation for the audio editor: a copy to the clip store, a cut, a paste, or a
 * plain save of the selected range. The constructor turns the start and end time fields into pixel
 * indexes and primes SoundClipManager. doInBackground picks the operation from SoundClipManager's
 * static isCopy, isCut and isPaste flags. onPostExecute clears the flag it handled and either
 * reloads the editor with the resulting entity or finishes the save, sending it through the fade
 * processor when a fade is set.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.widget.Toast;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.PrefsHelper;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.mode.soundclip.SaveResult;
import com.prisario.ringtonecutter.mode.soundclip.SoundClipManager;
import com.support.library.FileUtil;
import com.support.library.ScreenUtils;

import java.io.File;

class AudioEditorSaveTask extends AsyncTask {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * 外部参数mode的引用
     */
    private int mode;

    /**
     * 外部参数path的引用
     */
    private String path;

    /**
     * {@link #result}的引用
     */
    SaveResult result;

    /**
     * Creates a new instance of AudioEditorSaveTask.
     *
     * @param editor 外部参数editor的引用
     * @param source 外部参数source的引用
     */
    public AudioEditorSaveTask(final ActivityAudioEditor editor, final int mode,
                               final String source, final String path) {
        this.editor = editor;
        this.mode = mode;
        this.path = path;
        // Both indexes are recomputed from the time text fields and stored on the editor before
        // prepareClip, which receives them. This happens on whichever thread builds the task,
        // before execute.
        editor.startIndex = editor.waveView.millisToPixels((double) PrefsHelper.parseTimeToMillis(editor.startTimeEdit
                .getText().toString()));
        editor.endIndex = editor.waveView.millisToPixels((double) PrefsHelper.parseTimeToMillis(editor.endTimeEdit
                .getText().toString()));
        SoundClipManager.getInstance().prepareClip(mode, source, path,
                editor.waveView, editor.startIndex,
                editor.endIndex);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // Controls stay disabled until onPostExecute re-enables them, which it does only if the
        // waveform view still exists.
        editor.setControlsEnabled(false);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(final Object[] path) {
        try {
            // The target file is created when missing, so cut, paste and save all receive a file
            // that exists.
            File file = new File(this.path);
            if (!file.exists()) {
                FileUtil.createFile(file.getAbsolutePath(), false);
            }
            // The flags are checked in this order, so copy wins when several are set. When none is
            // set, the save outcome is kept in the result field for onPostExecute.
            if (SoundClipManager.isCopy) {
                SoundClipManager.getInstance().copyToClipboard(true);
            } else if (SoundClipManager.isCut) {
                SoundClipManager.getInstance().cut(file);
            } else if (SoundClipManager.isPaste) {
                SoundClipManager.getInstance().paste(file);
            } else {
                result = SoundClipManager.getInstance().save(editor.editMode, file);

            }
        } catch (Exception e) {
            // Any exception is only printed, which leaves result null when save failed. The
            // returned false is not read by onPostExecute, which works from the result field
            // instead.
            e.printStackTrace();
        }
        return false;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final Object result) {
        if (editor.waveView != null) {
            editor.setControlsEnabled(true);
        }
        // Only mode 3 with a set flag takes the clipboard branches; mode 3 with no flag falls
        // through to the save handling below.
        if (mode == 3) {
            if (SoundClipManager.isCopy) {
                // 复制到剪切板
                final int start = PrefsHelper.parseTimeToMillis(editor.startTimeEdit.getText()
                        .toString());
                final int end = PrefsHelper.parseTimeToMillis(editor.endTimeEdit.getText()
                        .toString());
                // The copied range is kept in pixels; savedEndIndex > 0 later triggers restoring the
                // selection.
                editor.savedStartIndex = editor.waveView.millisToPixels(start);
                editor.savedEndIndex = editor.waveView.millisToPixels(end);
                SoundClipManager.isCopy = false;
                ScreenUtils.showShortToast(editor, R.string.clipboard_copy);
                return;
            } else if (SoundClipManager.isCut) {
                // 裁剪
                editor.savedEndIndex = 0;
                ScreenUtils.showShortToast(editor, R.string.clipboard_cutting);
                SoundClipManager.isCut = false;
                // Playback is stopped before the editor reloads from an Intent carrying the cut
                // entity under key_load_music.
                AudioEditorSaveTask.this.editor.stopPlayback();
                Intent intent = new Intent();
                AudioEntity paste = SoundClipManager.getInstance().getCutEntity();
                intent.putExtra("key_load_music", (Parcelable) paste);
                ActivityAudioEditor.loadIntent(AudioEditorSaveTask.this.editor, intent);
                return;
            } else if (SoundClipManager.isPaste) {
                // 粘贴
                SoundClipManager.isPaste = false;
                AudioEditorSaveTask.this.editor.stopPlayback();
                Intent intent = new Intent();
                AudioEntity paste = SoundClipManager.getInstance().getPasteEntity();
                intent.putExtra("key_load_music", (Parcelable) paste);
                ActivityAudioEditor.loadIntent(AudioEditorSaveTask.this.editor, intent);
                return;
            }
        }
        try {
            // A non-zero fade-in or fade-out sends the saved file through editor.fadeProcessor,
            // which writes temp_out.mp3 beside it, and FadeProcessListener then finishes the save.
            // Otherwise the result is registered and opened here directly.
            if (AudioEditorSaveTask.this.editor.fadeInIndex != 0 || AudioEditorSaveTask.this.editor.fadeOutIndex != 0) {
                File file = new File(new File(AudioEditorSaveTask.this.result.path).getParentFile(), "temp_out.mp3");
                AudioEditorSaveTask.this.editor.fadeProcessor.setOnStateListener(new FadeProcessListener(this, file));
                AudioEditorSaveTask.this.editor.fadeProcessor.setFadeIn(AudioEditorSaveTask.this.editor.fadeInIndex);
                AudioEditorSaveTask.this.editor.fadeProcessor.setFadeOut(AudioEditorSaveTask.this.editor.fadeOutIndex);
                AudioEditorSaveTask.this.editor.fadeProcessor.process(AudioEditorSaveTask.this.result.path, file.getAbsolutePath());
            } else {
                SoundClipManager.getInstance().registerSavedAudio(AudioEditorSaveTask.this.result.title, AudioEditorSaveTask.this.result.type,
                        AudioEditorSaveTask.this.result.path, AudioEditorSaveTask.this.result.duration);
                ActivityAudioEditor.openSavedRingtone(AudioEditorSaveTask.this.editor, AudioEditorSaveTask.this.result.path);
            }
        } catch (Exception e) {
            // A failed background save leaves result null, so reading its fields throws here and
            // lands in this catch, which shows save_error.
            e.printStackTrace();
            Toast.makeText(AudioEditorSaveTask.this.editor, R.string.save_error, Toast.LENGTH_SHORT).show();
        }
    }
}
