/*
 * Process-wide entry point that turns a list of file references into one FileScanTask and runs it
 * on a pool of 10 threads. init must run first. It stores the application context, loads the
 * progress drawable, and initialises the activity tracker, authorization preferences and media
 * store helper that the task and its items use. Before init, startScan would give every item a
 * null context. The manager also holds the colours, dialog background and drawable that the
 * dialogs read through its getters. Each startScan replaces currentTask, while running tasks stay
 * reachable by id through FileScanTask.getRunningTask.
 */
package app.file.task;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import audio.ringtonemaker.ringtone.cutter.R;
import com.support.library.ActivityTracker;
import media.mime.MediaStoreHelper;
import storage.files.AccreditPrefs;

import app.file.model.FileRef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 文件任务管理器（单例）。
 * 负责启动 {@link FileScanTask} 后台任务并管理 UI 相关的样式配置。
 */
public class FileScanManager {

    public static String hiddenDir = Environment.getExternalStorageDirectory() + "/FileManager/HiddenFile";
    public static String hiddenFileName = ".hiddenFile";
    private static FileScanManager instance;
    private FileScanTask currentTask;
    private Context context;
    private Executor executor;
    private int dialogBackgroundRes = R.drawable.libfile_dialog_background;
    /**
     * Colours are ARGB ints with full alpha.
     */
    private int textColor = 0xff000000;
    private int subTextColor = 0xff666666;
    private int accentColor = 0xFF007AFF;
    private Drawable progressDrawable;

    private FileScanManager() {
        new ArrayList<>();
        // Up to 10 tasks run at once, and further submissions wait in the pool's queue.
        executor = Executors.newFixedThreadPool(10);
    }

    public static FileScanManager getInstance() {
        if (instance == null) {
            synchronized (FileScanManager.class) {
                if (instance == null) {
                    instance = new FileScanManager();
                }
            }
        }
        return instance;
    }

    public int getDialogBackgroundRes() {
        return dialogBackgroundRes;
    }


    /** 初始化管理器，绑定应用上下文并初始化 {@link AccreditPrefs} 与 {@link MediaStoreHelper} */
    public FileScanManager init(Context context) {
        // The cast holds because getApplicationContext returns the Application.
        ActivityTracker.getInstance().init((Application) context.getApplicationContext());
        // Keeping only the application context avoids holding on to the caller's activity.
        this.context = context.getApplicationContext();
        progressDrawable = context.getResources().getDrawable(R.drawable.libfile_progress_drawable);
        AccreditPrefs.getInstance().init(context);
        MediaStoreHelper.getInstance().bindResolver(context);
        // Returns the singleton so calls can be chained after getInstance().init(...).
        return instance;
    }

    public void startScan(List<FileRef> items, TaskListener taskListener, TaskCallback callback) {
        // A null or empty list creates no task, so the listener never gets onFinished.
        if (null == items || items.isEmpty())
            return;
        List<TaskItem> taskItems = new ArrayList<>();
        for (FileRef item : items) {
            // Each reference is wrapped in a FileTaskItem that shares the application context.
            taskItems.add(new FileTaskItem(context, item));
        }
        currentTask = new FileScanTask(context, taskItems, taskListener, callback);
        executor.execute(currentTask);
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getSubTextColor() {
        return subTextColor;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public int getTextColor() {
        return textColor;
    }
}
