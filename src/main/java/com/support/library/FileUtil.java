/*
 * Static file helpers: a cached list of mounted storage volumes, recursive delete, locked file or
 * directory creation, JPEG EXIF rotation lookup, extension and base-name parsing of path strings,
 * and free and total space via StatFs. Errors are logged or swallowed and show up as fallback
 * values rather than exceptions.
 */
package com.support.library;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.util.DimenUtil;

/**
 * 文件相关的帮助类
 *
 */
public class FileUtil {
  /**
   * Filled by the first getStorageVolumes call and never cleared, so later calls skip the
   * StorageManager lookup.
   */
  private static final List volumePaths = new ArrayList(2);
  private static final Object lock = new Object();

  // 得到sd的路径
  public static List getStorageVolumes(Context context) {
    // Returns a copy, so callers cannot change the cache.
    if (!volumePaths.isEmpty()) {
      return new ArrayList(volumePaths);
    }
    List volumes = new ArrayList();
    StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    try {
      // The volume methods are looked up by reflection. If any step throws, whatever was gathered
      // is kept and the default path is still added below.
      Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
      Object invoke = getVolumePathsMethod.invoke(storageManager);
      String[] paths = (String[]) invoke;
      if (paths != null) {
        Method getVolumeStateMethod =
            storageManager.getClass().getMethod("getVolumeState", String.class);
        for (String path : paths) {
          if (Environment.MEDIA_MOUNTED.equals(getVolumeStateMethod.invoke(storageManager, path))) {
            volumes.add(path);
          }
        }
      }
    } catch (Exception e) {
      Logger.logException("FileUtil", e);
    }
    String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    // The default path ends up first and only once. For example, [/storage/x, default] becomes
    // [default, /storage/x].
    if (volumes.isEmpty()) {
      volumes.add(defaultPath);
    } else {
      volumes.remove(defaultPath);
      volumes.add(0, defaultPath);
    }
    // The result is cached even when reflection failed, so the fallback is not retried.
    volumePaths.addAll(volumes);
    return volumes;
  }

  public static void deleteRecursively(File directory) {
    // Missing or unwritable entries are skipped along with their contents. Children go first
    // because a directory must be empty to be deleted.
    if (directory != null && directory.exists() && directory.canWrite()) {
      if (directory.isDirectory()) {
        File[] files = directory.listFiles();
        if (files != null) {
          for (File file : files) {
            deleteRecursively(file);
          }
        }
      }
      directory.delete();
    }
  }

  public static void createFile(String path, boolean reCreate) {
    synchronized (lock) {
      File file = new File(path);
      // A trailing separator means a directory: "a/b/" is made with mkdir, and "a/b.txt" with
      // createNewFile.
      boolean exists = path.endsWith(File.separator);
      if (file.exists()) {
        // With reCreate false, an existing entry is left untouched; with true, it is deleted
        // first.
        if (reCreate) {
          file.delete();
        } else {
          return;
        }
      }
      File parentFile = file.getParentFile();
      if (!parentFile.exists()) {
        parentFile.mkdirs();
      }
      try {
        if (exists) {
          file.mkdir();
        } else {
          file.createNewFile();
        }
      } catch (IOException ex) {
        Logger.logException("FileUtil", ex);
      }
    }
  }

  private static final byte[] jpegHeader = new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

  /**
   * 判断header是否正确
   */
  private static boolean startsWithJpegMarker(BufferedInputStream is) throws IOException {
    // Marks the start so reset can rewind after the header is read. Reading fewer than three bytes
    // throws EOFException.
    is.mark(jpegHeader.length);
    byte[] header = new byte[jpegHeader.length];
    int bytesRead = is.read(header);
    if (bytesRead != 3) {
      throw new EOFException();
    }
    boolean matched = Arrays.equals(jpegHeader, header);
    is.reset();
    return matched;
  }

  /**
   * 文件是否存在
   */
  public static boolean fileExists(String path) {
    return path != null && new File(path).exists();
  }

  public static int readExifRotation(String filePath) {
    int result = 0;
    InputStream is = null;
    BufferedInputStream bis = null;
    try {
      is = new FileInputStream(filePath);
      bis = new BufferedInputStream(is, 3);
      // Non-JPEG files return 0 without opening ExifInterface, and the finally block still closes
      // both streams.
      if (!startsWithJpegMarker(bis)) {
        return 0;
      }

      ExifInterface exif = new ExifInterface(filePath);
      // A missing tag reads as -1 and falls to the default case, giving 0. For example,
      // ORIENTATION_ROTATE_90 gives 90.
      int oritentation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
      int degrees = 0;
      switch (oritentation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degrees = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degrees = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degrees = 270;
          break;
        case ExifInterface.ORIENTATION_NORMAL:
        default:
          degrees = 0;
          break;
      }

      result = degrees;
    } catch (Exception e) {
      // unreadable file: no rotation
    } finally {
      DimenUtil.closeQuietly(bis);
      DimenUtil.closeQuietly(is);
    }
    return result;
  }

  /**
   * 判断扩展名（小写）
   *
   * @param path     路径
   * @param withDoat 是否带"."
   */
  public static String getFileExtension(String path, boolean withDoat) {
    if (TextUtils.isEmpty(path)) {
      return "";
    }

    // For example, "/music/Song.MP3" gives ".mp3" or "mp3", while "name." and "dir/" give "".
    if (path.endsWith(File.separator) || path.endsWith(".")) {
      return "";
    }

    int extIndex = path.lastIndexOf('.');
    if (extIndex < 0) {
      return "";
    }

    int fileIndex = path.lastIndexOf(File.separatorChar);
    // A dot in a directory name, as in "/a.b/file", does not count as an extension.
    if (fileIndex > extIndex) {
      return "";
    }

    // A dot right after the separator, as in "/music/.nomedia", means no extension. With no
    // separator, ".hidden" hits the same case because fileIndex is -1.
    if (fileIndex + 1 == extIndex) {
      return "";
    }

    return withDoat ? path.substring(extIndex).toLowerCase() : path.substring(extIndex + 1).toLowerCase();
  }

  /**
   * 判断文件名称(取不到返回“”)
   */
  public static String getFileName(String path) {
    if (TextUtils.isEmpty(path)) {
      return "";
    }

    if (path.endsWith(File.separator)) {
      return "";
    }
    int fileIndex = path.lastIndexOf(File.separatorChar); // 取得最后一个“\”分割符位置
    if (fileIndex < 0 || fileIndex == path.length() - 1) {
      fileIndex = -1;
    }
    int extIndex = path.lastIndexOf("."); // 最后一个“.”的位置
    // With no dot in the last segment, the name runs to the end: "/a.b/file" gives "file", and
    // "/music/song.mp3" gives "song".
    if (extIndex <= fileIndex) {
      extIndex = path.length();
    }
    return path.substring(fileIndex + 1, extIndex); // 取得文件名
  }

  /**
   * 返回存储空间
   */
  public static StorageSpace getStorageSpace(String path) {
    StorageSpace result = new StorageSpace();
    try {
      StatFs stat = new StatFs(path);
      // Block size is held as a long, so each product is computed in long; 1,000,000 blocks of
      // 4096 bytes is 4,096,000,000, beyond the int range. On failure both fields stay 0.
      long blockSize = stat.getBlockSize();
      result.availableBytes = stat.getAvailableBlocks() * blockSize;
      result.totalBytes = stat.getBlockCount() * blockSize;
    } catch (Exception e) {
      Logger.logException("FileUtil", e);
    }
    return result;
  }
}
