/*
 * Renames an audio item's title in the MediaStore, using a text field filled with the current
 * title. The item comes from the audioItem Parcelable argument, which onCreateView needs. Confirm
 * rejects blank input with a toast and keeps the dialog open. Otherwise the dialog closes, nothing
 * is written when the text equals the title, and the new title goes to the item's media row;
 * AudioRepository is told only when a row changed. The keyboard is hidden on close, on confirm and
 * again on every dismissal.
 */
package app.ringtone.dialog;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.Logger;
import com.support.library.ScreenUtils;
import com.lb.library.dialog.BaseDialog;

import app.ringtone.compat.SdkVersion;
import app.media.store.AudioRepository;

public class RenameDialog extends BaseDialogFragment implements View.OnClickListener {
    private AudioEntity audioEntity;
    private EditText nameEdit;

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.audio_details_edit:
                if (this.nameEdit.isFocusable()) {
                    break;
                }
                // Places the cursor at the position equal to the original title's length.
                this.nameEdit.setSelection(this.audioEntity.getTitle().length());
                ScreenUtils.hideKeyboardDelayed(this.nameEdit, this.activity);
                break;
            case R.id.audio_info_close:
                this.dismiss();
                ScreenUtils.hideKeyboard(this.nameEdit, this.activity);
                break;
            case R.id.audio_info_confirm:
                // The blank check trims the text, but the comparison and the saved title below use
                // the untrimmed text, so leading and trailing spaces are kept.
                if (this.nameEdit.getText().toString().trim().equals("")) {
                    ScreenUtils.showShortToast(this.activity, R.string.filename_null);
                    return;
                }
                this.dismiss();
                ScreenUtils.hideKeyboard(this.nameEdit, this.activity);
                // An unchanged title closes the dialog without touching the MediaStore.
                if (!this.audioEntity.getTitle().equals(this.nameEdit.getText().toString())) {
                    String newTitle = this.nameEdit.getText().toString();
                    int updated = 0;
                    try {
                        MyApplication.unregisterSettingsObserver();
                        ContentValues values = new ContentValues();
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.audioEntity.getId());
                        ContentResolver resolver = MyApplication.context.getContentResolver();
                        // On API 29 and above the row is first marked pending in its own update.
                        // is_pending is then set back to 0 in the same values that carry the
                        // title, so the second update clears the flag and renames together.
                        if (SdkVersion.isAtLeast(29)) {
                            values.put("is_pending", 1);
                            resolver.update(contentUri, values, null, null);
                            values.put("is_pending", 0);
                        }
                        values.put("title", newTitle);
                        // updated holds the number of rows the title update changed; an exception
                        // in either update leaves it at 0 and is only logged.
                        updated = resolver.update(contentUri, values, null, null);
                    } catch (Exception e) {
                        Logger.logException("DialogRename", e);
                    }
                    // Only a positive count passes the new title to AudioRepository.renameEntity;
                    // otherwise the error toast is shown.
                    if (updated > 0) {
                        ScreenUtils.showShortToast(this.activity, R.string.audio_detail_rename_success);
                        AudioRepository.getInstance().renameEntity(this.audioEntity, newTitle);
                        return;
                    } else
                        ScreenUtils.showShortToast(this.activity, R.string.audio_detail_rename_error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The audioItem argument is required, because the title lookup below dereferences
        // audioEntity.
        if (getArguments() != null) {
            this.audioEntity = getArguments().getParcelable("audioItem");
        }
        View rootView = inflater.inflate(R.layout.dialog_audio_rename, container, false);
        rootView.findViewById(R.id.audio_info_confirm).setOnClickListener(this);
        TextView closeView = rootView.findViewById(R.id.audio_info_close);
        closeView.setOnClickListener(this);
        closeView.setFocusable(true);
        this.nameEdit = rootView.findViewById(R.id.audio_details_edit);
        this.nameEdit.setText(this.audioEntity.getTitle());
        this.nameEdit.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(this.activity);
        super.onDestroyView();
    }

    /**
     * Runs on every dismissal, including those not started from onClick, so the keyboard is hidden
     * whichever way the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ScreenUtils.hideKeyboard(this.nameEdit, this.activity);
    }
}
