package app.file.task;

/**
 * 文件任务的界面回调，非空时任务才会弹出授权、提示与进度界面。
 */
public class TaskCallback {}
