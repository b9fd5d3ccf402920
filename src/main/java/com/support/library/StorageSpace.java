/*
 * Byte counts filled by FileUtil.getStorageSpace; both stay 0 if the lookup fails.
 */
package com.support.library;

public class StorageSpace {
  public long availableBytes;
  public long totalBytes;
}
