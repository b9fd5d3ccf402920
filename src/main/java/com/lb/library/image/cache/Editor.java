package com.lb.library.image.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Edits the values for an entry.
 */
public final class Editor {
	final Entry entry;
	final boolean[] written;
	final DiskLruCache cache;
	boolean hasErrors;

	Editor(DiskLruCache cache, Entry entry, CleanupCallable callable) {
		this.cache = cache;
		this.entry = entry;
		// Null for an entry that is already readable. For a new entry it records which indices
		// were given a stream.
		written = entry.readable ? null : new boolean[cache.valueCount];
	}

	/**
	 * Returns an unbuffered output stream to write the value at. The returned
	 * output stream does not throw IOExceptions. Valid indices are
	 * {@code [0, valueCount)}.
	 */
	public OutputStream newOutputStream(int index) {
		if (index < 0 || index >= cache.valueCount) {
			throw new IllegalArgumentException("Expected index " + index + " to "
					+ "be greater than 0 and less than the maximum value count " + "of " + cache.valueCount);
		}
		synchronized (cache) {
			// Only the entry's current editor may write; a finished or replaced editor gets
			// IllegalStateException.
			if (entry.currentEditor != this) {
				throw new IllegalStateException();
			}
			if (!entry.readable) {
				written[index] = true;
			}
			File dirtyFile = entry.getDirtyFile(index);
			FileOutputStream outputStream;
			try {
				outputStream = new FileOutputStream(dirtyFile);
			} catch (FileNotFoundException e) {
				// Attempt to recreate the cache directory.
				cache.directory.mkdirs();
				// Retries once after recreating the directory. If that also fails, writes are
				// silently dropped through NULL_OUTPUT_STREAM.
				try {
					outputStream = new FileOutputStream(dirtyFile);
				} catch (FileNotFoundException e2) {
					// We are unable to recover. Silently eat the writes.
					return DiskLruCache.NULL_OUTPUT_STREAM;
				}
			}
			return new ErrorTrackingOutputStream(this, outputStream, null);
		}
	}

	/**
	 * Aborts this edit.
	 */
	public void abort() throws IOException {
		cache.completeEdit(this, false);
	}

	/**
	 * Commits this edit; if a write failed, the edit is aborted and the
	 * entry removed.
	 */
	public void commit() throws IOException {
		// A failed write aborts the edit and also removes any existing value for the key.
		if (hasErrors) {
			cache.completeEdit(this, false);
			cache.remove(entry.key);
		} else {
			cache.completeEdit(this, true);
		}
	}

}
