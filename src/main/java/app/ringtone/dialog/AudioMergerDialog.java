/*
 * Asks the user to name the output file for merging or mixing the audio items passed to
 * newInstance, and suggests a default name that does not clash with an existing file. newInstance
 * puts the list, context and mode into static fields that onCreateView reads, so it must run
 * before the dialog is shown; if the list or context is null the dialog dismisses itself. Mode 2
 * selects the merger folder, title and button text, and any other mode selects the mixer ones. On
 * confirm, the trimmed name becomes a .mp3 path in that folder; the path is checked and then
 * handed to the result listener.
 */
package app.ringtone.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.ScreenUtils;

import app.audio.AudioPaths;
import app.media.store.PlaybackManager;

import java.io.File;
import java.util.List;

public class AudioMergerDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Shared by every instance, so each call to newInstance replaces the list, context and mode
     * seen by any dialog built earlier.
     */
    private static List audioList;
    private static Context context;
    private static int mergeMode;
    /**
     * Default file name without extension: mode prefix, underscore, the first item's title, and
     * the free "(n)" suffix if one was needed.
     */
    private StringBuilder baseName = new StringBuilder();
    private EditText nameEdit;
    private String outputPath;
    private TextView actionButton;
    /**
     * Last "(n)" tried by the name search; stays null when the bare name is free on the first try.
     */
    private String suffix = null;
    private OnFileNamedListener resultListener;
    private String outputFolder;

    /**
     * Returns a fresh dialog, but its arguments go into the static fields rather than into the
     * instance.
     */
    public static AudioMergerDialog newInstance(Context context2, List entityList, int mergeMode2) {
        AudioMergerDialog dialog = new AudioMergerDialog();
        AudioMergerDialog.audioList = entityList;
        context = context2;
        AudioMergerDialog.mergeMode = mergeMode2;
        return dialog;
    }

    public void setResultListener(OnFileNamedListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_merger_cancel:
                dismiss();
                break;
            // The dialog is dismissed before the name is validated, so a rejected name ends with
            // only a toast on screen.
            case R.id.audio_merger_confirm:
                ScreenUtils.hideKeyboard(this.nameEdit, context);
                dismiss();
                String newName = this.nameEdit.getText().toString().trim();
                if ("".equals(newName)) {
                    ScreenUtils.showShortToast(context, R.string.filename_null);
                    return;
                }
                // The name is appended to outputFolder with no separator added, then .mp3; a
                // folder value ending in a separator and the name Song give that folder plus
                // Song.mp3.
                String path = this.outputFolder + newName + ".mp3";
                File file = new File(path);
                if (file.exists()) {
                    ScreenUtils.showShortToast(context, R.string.file_exists);
                    return;
                }
                // Creates the target folder when absent, so the listener receives a path whose
                // parent directory has been created.
                File parent = new File(file.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // Playback is stopped before the listener is told about the new file.
                PlaybackManager.getInstance().stop();
                if (this.resultListener != null) {
                    // The first argument is the field's raw text, while path was built from the
                    // trimmed newName.
                    this.resultListener.onFileNamed(this.nameEdit.getText().toString(), path);
                    break;
                }
                break;
            case R.id.merger_newname:
                // A tap on a non-focusable field selects all its text and calls
                // hideKeyboardDelayed; a focusable field is left alone.
                if (!this.nameEdit.isFocusable()) {
                    this.nameEdit.setSelection(0, this.nameEdit.getText().toString().length());
                    ScreenUtils.hideKeyboardDelayed(this.nameEdit, this.activity);
                    break;
                }
                break;
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static fields are null until newInstance has run in this process; in that case no
        // view is built.
        if (audioList == null || context == null) {
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_audio_merger, container, false);
        rootView.findViewById(R.id.audio_merger_cancel).setOnClickListener(this);
        this.actionButton = rootView.findViewById(R.id.audio_merger_confirm);
        this.actionButton.setOnClickListener(this);
        this.nameEdit = rootView.findViewById(R.id.merger_newname);
        TextView titleView = rootView.findViewById(R.id.dialog_merger_title);
        titleView.setText(context.getString(mergeMode == 2 ? R.string.main_tab_audiomerger : R.string.audio_mixer));
        this.baseName.append((mergeMode == 2 ? "Audio Merger" : "Audio Mixer") + "_");
        // Only the first item's title is used, and audioList.get(0) needs at least one item. For
        // example, mode 2 and a first item titled Song give Audio Merger_Song, and a null title
        // gives Audio Merger_<unknown>.
        this.baseName.append(((AudioEntity) audioList.get(0)).getTitle() == null ? "<unknown>" : ((AudioEntity) audioList.get(0)).getTitle());
        this.outputFolder = mergeMode == 2 ? AudioPaths.audioMergerDir : AudioPaths.audioMixerDir;
        this.actionButton.setText(mergeMode == 2 ? R.string.merger : R.string.mixer);
        // Look for the first "(n)" suffix whose output file does not exist yet
        for (int i = 0; i < 100; i++) {
            StringBuilder pathBuilder = new StringBuilder();
            if (i == 0) {
                pathBuilder.append(this.outputFolder);
                pathBuilder.append(this.baseName);
            } else {
                StringBuilder suffixBuilder = new StringBuilder();
                suffixBuilder.append("(");
                suffixBuilder.append(i);
                suffixBuilder.append(")");
                this.suffix = suffixBuilder.toString();
                pathBuilder.append(this.outputFolder);
                pathBuilder.append(this.baseName.toString());
                pathBuilder.append(this.suffix);
            }
            pathBuilder.append(".mp3");
            this.outputPath = pathBuilder.toString();
            if (!new File(this.outputPath).exists()) {
                break;
            }
        }
        // The suffix is appended only when one was tried, so the field shows the bare name when
        // the first candidate was free.
        if (this.suffix != null) {
            this.baseName.append(this.suffix);
        }
        // The suggestion is only a starting text; on confirm the path is rebuilt from whatever the
        // field then holds, not from outputPath.
        this.nameEdit.setText(this.baseName);
        this.nameEdit.setOnClickListener(this);
        return rootView;
    }
}
