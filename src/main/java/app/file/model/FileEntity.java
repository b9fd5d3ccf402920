/*
 * Plain mutable record of one media file's metadata, whose public fields callers set and read
 * directly. Identity rests only on fileId, bucketId and the path in data. Two records that differ
 * in any other field, such as title, size or dates, still count as equal and collide as set
 * members or map keys. toString prints most fields for logging, but it leaves out uri, contentUri,
 * tag, note, checksum, hash, sourceUri and cacheKey.
 */
package app.file.model;

/**
 * 媒体文件实体类，各字段表示一条文件记录的元数据。
 */
public class FileEntity {
    /**
     * First part of the equality and hash key.
     */
    public long fileId;         // 文件 ID
    public String title;        // 文件标题
    public long bucketId;       // 所在目录 ID
    public String bucketName;   // 所在目录名
    public String displayName;  // 文件显示名
    public String mimeType;     // MIME 类型
    /**
     * Third part of the equality key. It may be null, and two null paths compare equal.
     */
    public String data;         // 文件路径
    public long size;           // 文件大小
    public int width;           // 宽度
    public int height;          // 高度
    public double latitude;     // 纬度
    public double longitude;    // 经度
    public long dateTaken;      // 拍摄时间
    public int orientation;     // 方向
    public long duration;       // 时长
    public String resolution;   // 分辨率
    public String bookmark;     // 书签
    public String isPrivate;    // 是否私有
    public int albumId;         // 专辑 ID
    public String album;        // 专辑名
    public String artist;       // 艺术家
    public String genres;       // 流派
    public int infoType;        // 信息类型
    public String location;     // 位置
    public String folderPath;   // 所在文件夹
    public long dateAdded;      // 添加时间
    public String uri;

    public String contentUri;
    public String tag;
    public String note;
    public long encryptTime;    // 加密时间
    public long trashTime;      // 加入回收站时间

    public long recentPlayTime; // 最近播放时间
    public int rememberDuration;// 记住的播放时长

    public boolean isEncryptFile;

    public String checksum;
    public String hash;
    public String sourceUri;
    public String cacheKey;

    /**
     * Two records are equal when fileId, bucketId and data (the path) match; data may be null on
     * both sides. hashCode uses the same fields, so equal records share a hash code in hash-based
     * collections.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference is equal at once, without comparing fields.
        if (this == o) return true;
        // instanceof also rejects null. It accepts subclasses, so a subclass instance can equal a
        // plain FileEntity.
        if (!(o instanceof FileEntity)) return false;
        FileEntity fileEntity = (FileEntity) o;
        return fileId == fileEntity.fileId &&
                bucketId == fileEntity.bucketId &&
                (data != null ? data.equals(fileEntity.data) : fileEntity.data == null);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half onto its low half. For
        // example, fileId 5, bucketId 2 and null data give 5, then 31*5+2 = 157, then 31*157+0 =
        // 4867.
        int result = (int) (fileId ^ (fileId >>> 32));
        result = 31 * result + (int) (bucketId ^ (bucketId >>> 32));
        // A null path adds 0, which matches equals treating two null paths as the same.
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    /**
     * Prints fileId under the label "id".
     */
    @Override
    public String toString() {
        return "FileEntity{" +
                "id=" + fileId +
                ", title='" + title + '\'' +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", data='" + data + '\'' +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", dateTaken=" + dateTaken +
                ", orientation=" + orientation +
                ", duration=" + duration +
                ", resolution='" + resolution + '\'' +
                ", bookmark='" + bookmark + '\'' +
                ", isPrivate='" + isPrivate + '\'' +
                ", albumId=" + albumId +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", genres='" + genres + '\'' +
                ", infoType=" + infoType +
                ", location='" + location + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", dateAdded=" + dateAdded +
                ", encryptTime=" + encryptTime +
                ", trashTime=" + trashTime +
                ", recentPlayTime=" + recentPlayTime +
                ", rememberDuration=" + rememberDuration +
                ", isEncryptFile=" + isEncryptFile +
                '}';
    }
}
