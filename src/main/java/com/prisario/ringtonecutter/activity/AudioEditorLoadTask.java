/*
 * Decodes the editor's current audio file off the UI thread and then fills the waveform view from
 * it. doInBackground reads editor.audioEntity to build an AudioFormatReader. onPostExecute runs on
 * the UI thread: it hides the loading bar, hands the reader to editor.waveView and reads back the
 * track length. It then resets scrolling, refreshes the time labels and audio info, and restores a
 * saved clip selection when one is pending.
 */
package com.prisario.ringtonecutter.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.mode.soundclip.AudioFormatReader;
import com.support.library.ScreenUtils;

class AudioEditorLoadTask extends AsyncTask<String, Void, AudioFormatReader> {

    /**
     * {@link #editor}的引用
     */
    final ActivityAudioEditor editor;

    /**
     * Creates a new instance of AudioEditorLoadTask.
     *
     * @param editor                    {@link #editor}的引用
     * @param audioEditorBackClickListener 外部参数editorBackClickListener的引用
     */
    AudioEditorLoadTask(final ActivityAudioEditor editor, final EditorBackClickListener audioEditorBackClickListener) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected AudioFormatReader doInBackground(final String[] params) {
        // The String params are not read. A missing entity or an empty path yields null, which
        // onPostExecute reports with an error toast.
        if (editor.audioEntity != null && !TextUtils.isEmpty(editor.audioEntity.getPath())) {
            AudioFormatReader audioDecoder = AudioFormatReader.create(editor.audioEntity
                    .getPath());
            return audioDecoder;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final AudioFormatReader audioDecoder) {
        editor.loadingBar.setVisibility(View.GONE);
        // Without a waveform view there is nothing to draw on, so both markers are hidden and the
        // decoded result is dropped.
        if (editor.waveView == null) {
            editor.startMarker.setVisibility(View.GONE);
            editor.endMarker.setVisibility(View.GONE);
        } else {
            if (audioDecoder == null) {
                ScreenUtils.showShortToast(editor.getApplicationContext(), R.string.audio_editor_error);
            } else {
                editor.setControlsEnabled(true);
                String[] split = editor.audioEntity.getPath()
                        .split("\\.");
                // The last dot-separated part of the path decides AMR handling: "song.amr" splits
                // into ["song", "amr"] and sets isAmr, while a path with no dot gives one part and
                // stays false.
                boolean isAmr = false;
                if (split.length >= 2 && split[split.length - 1].contains("amr")) {
                    isAmr = true;
                }
                // The entity's duration is passed divided by 1000, so 30000 becomes 30.
                editor.waveView.setSoundFile(audioDecoder, editor.audioEntity.getDuration() / 1000L,
                        isAmr);
                editor.waveView.setDensity(editor.density);
                // trackLength must be read after setSoundFile and setDensity, since both can
                // change it.
                editor.trackLength = editor.waveView.getMaxPos();
                ActivityAudioEditor.resetScrollState(editor);
                editor.updateTimeLabels(false);
                ActivityAudioEditor.updateAudioInfo(editor);

                // Restores a pending clip selection only when a clip end was recorded; cut resets
                // savedEndIndex to 0 so it is skipped.
                if (editor.pendingFlag && editor.savedEndIndex > 0) {
                    editor.restoreSelection();
                    editor.pendingFlag = false;
                }
            }
        }
    }
}
