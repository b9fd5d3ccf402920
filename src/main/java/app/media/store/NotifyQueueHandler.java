/*
 * Starts ConvertTaskNotifier's next task whatever the message is: if the queue is not empty,
 * MixTaskManager starts its last element, then initNotification builds the notification and makes
 * that element the current task.
 */
package app.media.store;

import android.os.Handler;
import android.os.Message;

import app.audio.MixTaskManager;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.entity.TrackGroup;

class NotifyQueueHandler extends Handler {
    final ConvertTaskNotifier notifier;

    NotifyQueueHandler(ConvertTaskNotifier ConvertTaskNotifier) {
        this.notifier = ConvertTaskNotifier;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.notifier.queue.size() > 0) {
            MixTaskManager.getInstance().start((TrackGroup) this.notifier.queue.get(this.notifier.queue.size() - 1));
            this.notifier.initNotification(MyApplication.context);
        }
    }
}
