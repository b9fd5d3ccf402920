/*
 * Runs an audio merge or mix job for a TrackGroup through one lazily created shared instance.
 * start builds the processor and attaches a ProcessListener that reads and writes this object's
 * package-private fields, and both the success and failure paths end in finish. The listener reads
 * view, progressReporter and callback each time an event fires, so setting them only affects
 * events that come after.
 */
package app.audio;

import android.widget.Toast;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.audio.AudioMerger;
import com.prisario.audio.AudioMixer;
import com.prisario.audio.AudioProcessor;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.TrackGroup;

import app.adapter.AudioListAdapter;
import app.common.ringtone.listener.MergeProgressListener;
import app.media.store.ConvertTaskNotifier;

import java.util.List;

public class MixTaskManager {
    private static MixTaskManager instance;
    MergeProgressListener view;
    AudioProcessor processor;
    int progress;
    /**
     * cancel clears this flag and start sets it again. finish shows its failure toast only while
     * it is true, so a user cancel stays silent.
     */
    boolean running = true;
    AudioListAdapter progressReporter;
    ProcessCallback callback;
    TrackGroup entity;
    /**
     * Lets the progress handler fire the callback once. The prepare handler also clears it, and
     * start does not reset it, so only setCallbackPending(true) arms it again.
     */
    boolean callbackPending = true;

    public void start(TrackGroup trackGroup) {
        entity = trackGroup;
        // Mode 2 merges every non-null path in order. Any other mode mixes exactly the first two
        // paths, so fileList needs at least two entries.
        if (trackGroup.mode == 2) {
            processor = new AudioMerger();
            for (String str : (List<String>) entity.fileList) {
                if (str != null) {
                    ((AudioMerger) processor).addSource(str);
                }
            }
        } else {
            processor = new AudioMixer();
            ((AudioMixer) processor).addSource((String) trackGroup.fileList.get(0), trackGroup.clipSettings.startTime, trackGroup.clipSettings.fadeInTime, trackGroup.clipSettings.volume);
            ((AudioMixer) processor).addSource((String) trackGroup.fileList.get(1), trackGroup.clipSettings.endTime, trackGroup.clipSettings.fadeOutTime, trackGroup.clipSettings.speed);
        }
        // Resets the flag that an earlier cancel may have cleared.
        running = true;
        // The listener captures this trackGroup, so this run's events report against it even if a
        // later start replaces entity.
        processor.addOnStateListener(new ProcessListener(this, trackGroup));
        if (trackGroup.mode == 2) {
            ((AudioMerger) processor).start(trackGroup.path);
        } else {
            ((AudioMixer) processor).start(trackGroup.path);
        }
    }

    public static MixTaskManager getInstance() {
        if (instance == null) {
            synchronized (MixTaskManager.class) {
                if (instance == null) {
                    instance = new MixTaskManager();
                }
            }
        }
        return instance;
    }

    public void cancel() {
        running = false;
        if (processor != null) {
            // The cast follows the current entity's mode, which must still match the type of
            // processor it created.
            if (entity.mode == 2) {
                ((AudioMerger) processor).cancel();
            } else {
                ((AudioMixer) processor).cancel();
            }
        }
    }

    /**
     * Common end of a run. For checked groups it marks the notification failed at the last stored
     * progress and removes the list row by task id; for other groups it tells the view the cancel
     * is confirmed. A toast follows when the run was not cancelled or z forces it, using str or,
     * when str is null, the merge or mix failure text chosen by mode.
     */
    public void finish(TrackGroup trackGroup, boolean z, String str) {
        if (trackGroup.checked) {
            ConvertTaskNotifier.getInstance().updateNotification(progress, trackGroup.title + ".mp3", -1);
            if (progressReporter != null) {
                progressReporter.removeItemDelayed(trackGroup.taskId);
            }
        } else if (view != null) {
            view.onCancelConfirmed();
        }
        if (running || z) {
            if (str == null) {
                str = trackGroup.mode == 2 ? MyApplication.context.getResources().getString(R.string.merger_fail) : MyApplication.context.getResources().getString(R.string.mixer_fail);
            }
            Toast.makeText(MyApplication.context, str, Toast.LENGTH_SHORT).show();
        }
    }

    public void setView(MergeProgressListener listener) {
        view = listener;
    }

    public void setProgressReporter(AudioListAdapter audioListAdapter) {
        progressReporter = audioListAdapter;
    }

    public void setCallback(ProcessCallback processCallback) {
        callback = processCallback;
    }

    public void setCallbackPending(boolean z) {
        callbackPending = z;
    }
}
