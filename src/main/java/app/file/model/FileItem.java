package app.file.model;

/**
 * 文件实体项，继承自 FileRef。
 */
public class FileItem extends FileRef {}
