/*
 * Asks the user to confirm a deletion and, on confirm, either deletes one audio entry through
 * AudioRepository or hands off to a static DeleteCallback. newInstance stores the entity under the
 * "audioItem" argument key, onCreateView reads it back and picks the message, and onClick later
 * acts on what was read. When the entity is null, the generic plural message is shown and confirm
 * goes to the callback instead of the repository.
 */
package app.ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.listener.SelectionMarker;
import app.media.store.AudioRepository;

import com.prisario.ringtonecutter.activity.base.BaseDialogFragment;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.lb.library.dialog.BaseDialog;

public class AudioDeleteDialog extends BaseDialogFragment implements View.OnClickListener {

    private AudioEntity audioEntity;

    /**
     * Static, so one callback serves every instance and stays set until replaced; it is consulted
     * only when no entity was passed.
     */
    private static DeleteCallback deleteCallback;

    public static AudioDeleteDialog newInstance(AudioEntity entity, SelectionMarker marker) {
        AudioDeleteDialog dialog = new AudioDeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audioItem", entity);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static void setDeleteCallback(DeleteCallback callback) {
        deleteCallback = callback;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first for both buttons; only the confirm button does further work, and cancel
        // ends here.
        dismiss();
        if (view.getId() == R.id.audio_delete_confirm) {
            if (this.audioEntity != null) {
                AudioRepository.getInstance().deleteAudio(this.audioEntity);
            } else if (deleteCallback != null) {
                deleteCallback.onConfirm();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_audio_delete, viewGroup, false);
        inflate.findViewById(R.id.audio_delete_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.audio_delete_confirm).setOnClickListener(this);
        TextView textView = inflate.findViewById(R.id.audio_delete_message);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A null entity given to newInstance comes back as null here, which selects the
            // generic message and the callback path.
            this.audioEntity = (AudioEntity) arguments.getParcelable("audioItem");
        }
        textView.setText(audioEntity == null ?
                activity.getString(R.string.confirm_deletes)
                : activity.getString(R.string.confirm_delete, this.audioEntity.getTitle()));
        return inflate;
    }

    @Override
    public void onDestroy() {
        BaseDialog.dismissForActivity(activity);
        super.onDestroyView();
    }
}
