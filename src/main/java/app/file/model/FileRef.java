package app.file.model;

/**
 * 轻量级文件引用，仅持有文件路径。
 */
public class FileRef {

    /** 文件路径 */
    public String path;
}
