/*
 * Unit of work that FileScanTask iterates over. FileTaskItem implements it as a deletion.
 */
package app.file.task;

import app.file.model.FileRef;

public interface TaskItem {
    /** 处理该项并返回状态：0 成功，1 失败，2 需要授权。 */
    int resolveStatus(boolean isAccreditLoaded);

    FileRef getFileRef();

    String getPath();
}
