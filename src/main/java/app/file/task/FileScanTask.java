/*
 * Worker that walks its items in order on a pool thread, sorts each into processed or skipped
 * lists, and posts progress, per-item and final results to the main thread through one Handler.
 * Pausing works through waitIfPaused checkpoints around each status call. Cancelling makes every
 * later item go straight to the skipped lists. When an item reports status 2 and a callback
 * exists, the worker posts an authorization screen and blocks until proceed() is called, then
 * retries that item once. While run is active, the task is registered by taskId so those screens
 * can find it with getRunningTask.
 */
package app.file.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import app.file.model.FileRef;
import com.support.library.LatchFlag;
import storage.files.AccreditPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台逐项处理文件的任务。
 *
 * <p><b>暂停 / 继续机制：</b>
 * <ul>
 *   <li>{@link #pause()}   → 设 {@link #cancelled}=true，{@link #waitIfPaused()}
 *       在下一检查点将工作线程阻塞在 {@link #stopLatch}，直到 {@link #resume()} 或 {@link #cancel()}。</li>
 *   <li>{@link #resume()}  → {@link #cancelled}=false 且 {@link #stopLatch} 打开，工作线程从阻塞点继续。</li>
 *   <li>{@link #cancel()}  → 另外设置 {@link #gate}（{@link LatchFlag}），其后未处理的文件直接记入跳过列表。</li>
 * </ul>
 */
public class FileScanTask implements Runnable {

    private static final String TAG = "dev_" + FileScanTask.class.getSimpleName();

    /**
     * Registry of running tasks keyed by taskId, read and written only under the FileScanTask
     * class lock.
     */
    private static final SparseArray<FileScanTask> runningTasks = new SparseArray<>(1);

    public static FileScanTask getRunningTask(int taskId) {
        synchronized (FileScanTask.class) {
            return runningTasks.get(taskId);
        }
    }

    final Context context;

    /**
     * These four lists are filled only by the worker thread. ResultNotifier reads the path lists
     * after the loop has ended.
     */
    final List<String> processedPaths;
    final List<String> skippedPaths;
    final List<FileRef> processedFiles;
    final List<FileRef> skippedFiles;
    final Handler handler;
    final int taskId;
    /**
     * True means paused. Both resume and cancel clear it, and ProgressUpdater skips updates while
     * it is set.
     */
    final AtomicBoolean cancelled;
    final TaskListener listener;
    private final List<TaskItem> taskItems;
    /**
     * Once set, it stays set, and all remaining items are skipped without any status call.
     */
    private final LatchFlag gate;
    TaskCallback callback;
    private CountDownLatch stopLatch;
    /**
     * One-shot latch. After proceed() drops it to 0, later items get false from resolveStatus and
     * never wait for authorization again.
     */
    private CountDownLatch resumeLatch;

    public FileScanTask(Context context,
                        List<TaskItem> taskItems,
                        TaskListener listener, TaskCallback callback) {
        this.context = context;
        this.taskItems = taskItems;
        this.listener = listener;
        this.callback = callback;
        processedPaths = new ArrayList<>();
        skippedPaths = new ArrayList<>();
        processedFiles = new ArrayList<>();
        skippedFiles = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        //以创建时刻作为任务 ID
        taskId = (int) SystemClock.elapsedRealtime();
        gate = new LatchFlag();
        cancelled = new AtomicBoolean(false);
        resumeLatch = new CountDownLatch(1);
        stopLatch = new CountDownLatch(1);
    }

    /** 线程检查点：暂停时阻塞当前线程，直到 resume 唤醒。 */
    private void waitIfPaused() {
        // Blocks only while paused. Otherwise the checkpoint returns at once.
        if (cancelled.get()) {
            try {
                if (stopLatch.getCount() > 0) {
                    stopLatch.await();
                } else {
                    // An earlier resume or cancel has already opened the latch, so this pause
                    // needs a fresh one. A later resume counts down this new latch.
                    stopLatch = new CountDownLatch(1);
                    stopLatch.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** 暂停处理，工作线程在下一检查点阻塞，直到 {@link #resume()} 调用。 */
    public void pause() {
        // Does not interrupt anything. The current status call finishes, and the worker stops at
        // its next waitIfPaused.
        cancelled.set(true);
    }

    /** 继续被暂停的任务，立即解除工作线程的阻塞。 */
    public void resume() {
        cancelled.set(false);
        stopLatch.countDown();
    }

    /** 取消任务并唤醒阻塞线程，其余未处理的文件记入跳过列表。 */
    public void cancel() {
        // Clears the pause so waitIfPaused no longer blocks and progress updates go through again.
        cancelled.set(false);
        gate.setFlag();
        stopLatch.countDown();
    }

    /** 通知等待权限授权的线程继续执行 */
    public void proceed() {
        // Releases a worker waiting for authorization. Because the latch is one-shot, further
        // calls have no effect.
        resumeLatch.countDown();
    }

    @Override
    public void run() {
        synchronized (FileScanTask.class) {
            // Registered before any screen is launched, so those screens can look the task up by
            // id.
            runningTasks.put(taskId, this);
        }

        int startIndex = 0;
        postProgress(startIndex, taskItems.size());

        for (int i = startIndex; i < taskItems.size(); i++) {
            TaskItem taskItem = taskItems.get(i);
            // Cancellation is checked only at the start of each item, so an item already in
            // progress still completes.
            if (gate.isFlag()) {
                skippedPaths.add(taskItem.getPath());
                skippedFiles.add(taskItem.getFileRef());
                continue;
            }

            waitIfPaused();

            // Passes true only until proceed() has been called, which lets the item report 2 and
            // ask for authorization at most once per task.
            int status = taskItem.resolveStatus(resumeLatch.getCount() > 0);

            postProgress(i, taskItems.size());

            waitIfPaused();

            boolean needAccredit = (2 == status);
            if (needAccredit) {
                // 主线程弹出权限请求，等待 proceed() 放行后重试
                boolean accredited = false;
                try {
                    // With no callback, or after proceed() was already called, no prompt is shown.
                    // The status stays 2 and the item is skipped.
                    if (resumeLatch.getCount() > 0 && callback != null) {
                        int accreditCount = AccreditPrefs.getInstance().getAccreditCount();
                        // For example, counts 0 to 3 open the authorization screen and raise the
                        // count. At 4 with no-reminder set, the dialog opens and the count stays
                        // put. At 4 without it, the screen opens again and the count keeps
                        // growing.
                        if (accreditCount < 4) {
                            handler.post(new AccreditLauncher(this));
                            AccreditPrefs.getInstance().setAccreditCount(accreditCount + 1);
                        } else if (AccreditPrefs.getInstance().isNoReminder()) {
                            handler.post(new DialogLauncher(this));
                        } else {
                            handler.post(new AccreditLauncher(this));
                            AccreditPrefs.getInstance().setAccreditCount(accreditCount + 1);
                        }
                        // Only proceed() releases this wait. pause, resume and cancel act on
                        // stopLatch and leave it blocked.
                        resumeLatch.await();
                        accredited = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (accredited) {
                    waitIfPaused();
                    postProgress(i, taskItems.size());
                    // The retry passes false, so a second failure on removable storage gives 1
                    // rather than 2, unless no document URI is stored.
                    status = taskItem.resolveStatus(false);
                }
            }

            // Only status 0 counts as processed. Statuses 1 and 2 both go to the skipped lists.
            if (0 == status) {
                processedPaths.add(taskItem.getPath());
                processedFiles.add(taskItem.getFileRef());
            } else {
                skippedPaths.add(taskItem.getPath());
                skippedFiles.add(taskItem.getFileRef());
            }
            int processedIndex = i / taskItems.size();
            handler.post(new ItemNotifier(this, processedIndex, taskItem.getFileRef(), 0 == status));
        }

        // Posts a final n-of-n progress update before the result, and the Handler runs them in
        // posting order.
        postProgress(taskItems.size(), taskItems.size());
        handler.post(new ResultNotifier(this));

        synchronized (FileScanTask.class) {
            // Removed from the registry once done. Notifiers already posted may still run after
            // this point.
            runningTasks.remove(taskId);
        }
    }

    private void postProgress(int current, int total) {
        handler.post(new ProgressUpdater(this, current, total));
    }
}
