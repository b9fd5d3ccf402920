package app.file.task;

import app.file.model.FileRef;

import java.util.List;

/**
 * 任务进度与结果回调。可覆盖 {@link #onItemDone} 以接收逐项处理结果，
 * 未覆盖时仅收到最终结果 {@link #onFinished}。
 */
public abstract class TaskListener {
    /**
     * 单文件处理完成（在主线程调用）。
     *
     * @param processedIndex 当前下标整除文件总数的值
     * @param fileRef        文件引用
     * @param isSuccess      该文件是否处理成功
     */
    public void onItemDone(int processedIndex, FileRef fileRef, boolean isSuccess) {}

    /**
     * 全部处理完成（在主线程调用）。
     *
     * @param processedPaths 成功处理的文件路径
     * @param deferredPaths  未成功处理或被跳过的文件路径
     */
    public abstract void onFinished(List<String> processedPaths, List<String> deferredPaths);
}
