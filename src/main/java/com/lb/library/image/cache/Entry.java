/*
 * Holds one DiskLruCache entry's key, per-value file lengths, readable flag, current editor and
 * sequence number, and derives the on-disk file name for each value index.
 */
package com.lb.library.image.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * A cache entry with the lengths of its files.
 */
final class Entry {
	final String key;

	final long[] lengths;

	boolean readable;

	Editor currentEditor;

	long sequenceNumber;

	final DiskLruCache cache;

	Entry(DiskLruCache cache, String key, CleanupCallable callable) {
		this.cache = cache;
		this.key = key;
		lengths = new long[cache.valueCount];
	}

	/**
	 * Parses recorded lengths: the count must equal valueCount and each value must parse as a
	 * long, otherwise an IOException quoting the strings is thrown.
	 */
	void setLengths(String[] strings) throws IOException {
		if (strings.length != cache.valueCount) {
			throw invalidLengths(strings);
		}
		try {
			for (int i = 0; i < strings.length; i++) {
				lengths[i] = Long.parseLong(strings[i]);
			}
		} catch (NumberFormatException e) {
			throw invalidLengths(strings);
		}
	}

	private IOException invalidLengths(String[] strings) throws IOException {
		throw new IOException("unexpected journal line: " + Arrays.toString(strings));
	}

	/**
	 * Key "abc" with index 1 gives "abc.1"; getDirtyFile adds ".tmp" for the file being written.
	 */
	public File getCleanFile(int i) {
		return new File(cache.directory, key + "." + i);
	}

	/**
	 * Each length is preceded by a space, so {12, 0} gives " 12 0".
	 */
	public String getLengths() {
		StringBuilder result = new StringBuilder();
		for (long size : lengths) {
			result.append(' ').append(size);
		}
		return result.toString();
	}

	public File getDirtyFile(int i) {
		return new File(cache.directory, key + "." + i + ".tmp");
	}
}
