/*
 * Receives one processor's state events for a single TrackGroup and routes them by the group's
 * checked flag. Checked groups update the conversion notification, the list adapter and the
 * callback, while unchecked ones report to the owner's view. Completion with z set, and every
 * error, go to the owner's finish, which decides whether to show the failure toast.
 */
package app.audio;

import android.content.res.Resources;
import android.widget.Toast;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.audio.AudioProcessor;
import com.prisario.audio.AudioStateListenerAdapter;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.TrackGroup;

import app.adapter.AudioListAdapter;
import app.media.store.ConvertTaskNotifier;

class ProcessListener extends AudioStateListenerAdapter {
    final MixTaskManager owner;
    private TrackGroup entity;

    public ProcessListener(MixTaskManager mixTaskManager, TrackGroup trackGroup) {
        owner = mixTaskManager;
        entity = trackGroup;
    }

    @Override
    public void onCompletion(AudioProcessor audioProcessor, boolean z) {
        // z true is handled as a stop: finish gets z false, so a toast appears only if the run was
        // not cancelled.
        if (z) {
            owner.finish(entity, false, null);
            return;
        }
        try {
            // On success the notification is set to 100 with state 1, or the view is told. If that
            // throws, the run is reported as a failure with a forced toast.
            if (entity.checked) {
                ConvertTaskNotifier.getInstance().updateNotification(100, entity.title + ".mp3", 1);
            } else if (owner.view != null) {
                owner.view.onMergeFinished();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            owner.finish(entity, true, null);
        }
    }

    @Override
    public void onError(AudioProcessor audioProcessor, int errorCode, String sourceFile) {
        StringBuilder builder = new StringBuilder();
        Resources resources = MyApplication.context.getResources();
        builder.append(resources.getString(entity.mode == 2 ? R.string.merger_fail : R.string.mixer_fail));
        // display name of the source whose path failed
        String fileName;
        // Maps the failing path to its display name through the parallel lists. With fileList
        // [a.mp3, b.mp3], selectedList [Song A, Song B] and sourceFile b.mp3, fileName becomes
        // "Song B". An unmatched path gives "<unknown>", and a null or empty one gives an empty
        // name.
        if (sourceFile != null && sourceFile.length() > 0) {
            fileName = "<unknown>";
            for (int i = 0; i < entity.fileList.size(); i++) {
                if (((String) entity.fileList.get(i)).equals(sourceFile)) {
                    fileName = (String) entity.selectedList.get(i);
                    break;
                }
            }
        } else {
            fileName = "";
        }
        int detailResId;
        // Codes 2, 6, 7 and 8 pick specific detail texts, and any other code falls to the
        // unknown-error text. The detail is formatted with the file name and appended to the merge
        // or mix failure header.
        switch (errorCode) {
            case 2:
                detailResId = R.string.notexit_error;
                break;
            case 6:
                detailResId = R.string.unsupport_error;
                break;
            case 7:
                detailResId = R.string.decoding_error;
                break;
            case 8:
                detailResId = R.string.encoding_error;
                break;
            default:
                detailResId = R.string.unknown_error;
                break;
        }
        String message = builder.append(MyApplication.context.getResources().getString(detailResId, fileName)).toString();
        
        // If finish itself throws, the toast and the failed notification are still produced here,
        // under the same running and checked rules.
        try {
            owner.finish(entity, true, message);
        } catch (Exception exception) {
            exception.printStackTrace();
            if (owner.running) {
                Toast.makeText(MyApplication.context, message, Toast.LENGTH_SHORT).show();
            }
            if (entity.checked) {
                ConvertTaskNotifier.getInstance().updateNotification(owner.progress, entity.title + ".mp3", -1);
            }
        }
    }

    @Override
    public void onPrepare(AudioProcessor audioProcessor) {
        // Checked groups start the notification at 0, scroll the list and fire the callback
        // whenever one is set. This clears callbackPending, so later progress events do not fire
        // it again.
        if (entity.checked) {
            ConvertTaskNotifier.getInstance().updateNotification(0, entity.title + ".mp3", 0);
            if (owner.progressReporter != null) {
                AudioListAdapter progressReporter = owner.progressReporter;
                audioProcessor.getBitrate();
                progressReporter.scrollToPlaying();
            }
            if (owner.callback != null) {
                owner.callback.onProcessed(owner.entity);
                owner.callbackPending = false;
            }
        } else if (owner.view != null) {
            owner.view.onPlayStarted(audioProcessor.getBitrate());
        }
    }

    @Override
    public void onProgress(AudioProcessor audioProcessor, int i) {
        // Stored so that finish can mark a failed notification at the last reported progress.
        owner.progress = i;
        if (entity.checked) {
            if (owner.callbackPending && owner.callback != null) {
                owner.callback.onProcessed(owner.entity);
                owner.callbackPending = false;
            }
            ConvertTaskNotifier.getInstance().updateNotification(i, entity.title + ".mp3", 0);
            if (owner.progressReporter != null) {
                owner.progressReporter.notifyFolderItem(owner.progress);
            }
        } else if (owner.view != null) {
            owner.view.onPlayStopped(i);
        }
    }
}
