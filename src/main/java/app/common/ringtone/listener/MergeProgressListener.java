/*
 * Callbacks that a merge or mix task sends to its screen, one for each change in the task's state.
 */
package app.common.ringtone.listener;

/**
 * The foreground screen of a merge or mix task: started with the output bitrate, progress in
 * percent, finished, or ended on failure.
 */
public interface MergeProgressListener {
    void onPlayStarted(int bitrate);

    void onPlayStopped(int progress);

    void onMergeFinished();

    void onCancelConfirmed();
}
