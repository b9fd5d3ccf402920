/*
 * A Runnable that opens the audio editor for one entity when PrefsHelper accepts its file path,
 * and otherwise shows a long error toast. The entity and context are captured when the Runnable is
 * constructed.
 */
package app.audio;

import android.content.Context;
import android.widget.Toast;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.ActivityAudioEditor;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.ScreenUtils;

final class EditorLauncher implements Runnable {
    final AudioEntity entity;
    final Context context;

    @Override
    public void run() {
        if (PrefsHelper.isAudioSupported(entity.getPath())) {
            ActivityAudioEditor.startEditor(context, entity);
        } else {
            ScreenUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.error_text_tip));
        }
    }

    EditorLauncher(AudioEntity audioEntity, Context context) {
        entity = audioEntity;
        this.context = context;
    }
}
