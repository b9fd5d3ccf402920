/*
 * Shows a read-only summary of one audio entry passed under the "audioItem" argument: title,
 * extension, size, duration and path. onCreateView fills five included row layouts by walking two
 * parallel id arrays, and both the close and confirm buttons only dismiss.
 */
package app.ringtone.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.SizeUnits;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.DateUtil;
import com.support.library.FileUtil;
import com.lb.library.dialog.BaseDialog;

public class AudioInfoDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Label string ids, paired by index with itemViewIds; the loop in onCreateView picks each
     * row's value by that same index, so reordering one array means reordering the other and the
     * if chain.
     */
    private final int[] itemLabelIds = {R.string.music_name, R.string.music_form, R.string.music_size, R.string.music_duration, R.string.music_path};
    private final int[] itemViewIds = {R.id.dialog_detail_item_01, R.id.dialog_detail_item_02, R.id.dialog_detail_item_03, R.id.dialog_detail_item_04, R.id.dialog_detail_item_05};
    private AudioEntity audioEntity;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_info_close:
            case R.id.audio_info_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            // The rows below read audioEntity without a null check, so the dialog needs the
            // audioItem argument to be present.
            this.audioEntity = (AudioEntity) getArguments().getParcelable("audioItem");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_audio_info, viewGroup, false);
        inflate.findViewById(R.id.audio_info_confirm).setOnClickListener(this);
        TextView textView = inflate.findViewById(R.id.audio_info_close);
        textView.setOnClickListener(this);
        textView.setFocusable(true);
        // Each row is an instance of one shared layout, so its label and value views are found by
        // the same ids inside each row.
        for (int i = 0; i < this.itemViewIds.length; i++) {
            View findViewById = inflate.findViewById(this.itemViewIds[i]);
            TextView labelView = findViewById.findViewById(R.id.audio_info_item_name);
            TextView valueView = findViewById.findViewById(R.id.audio_info_item_text);
            labelView.setText(this.itemLabelIds[i]);
            if (i == 0) {
                valueView.setText(this.audioEntity.getTitle());
            } else if (i == 1) {
                // The format is derived from the stored path rather than read from a separate
                // field.
                valueView.setText(FileUtil.getFileExtension(this.audioEntity.getPath(), false));
            } else if (i == 2) {
                // The byte count is formatted by the platform Formatter for the activity's locale,
                // then shortened by SizeUnits.abbreviateUnits.
                valueView.setText(SizeUnits.abbreviateUnits(Formatter.formatFileSize(activity, this.audioEntity.getSize())));
            } else if (i == 3) {
                valueView.setText(DateUtil.formatDuration(this.audioEntity.getDuration()));
            } else if (i == 4) {
                valueView.setText(this.audioEntity.getPath());
            }
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(activity);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
