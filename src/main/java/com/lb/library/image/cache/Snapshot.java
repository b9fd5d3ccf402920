package com.lb.library.image.cache;

import java.io.Closeable;
import java.io.InputStream;

import app.media.util.DimenUtil;

/**
 * A snapshot of the values for an entry.
 */
public final class Snapshot implements Closeable {
	private final InputStream[] ins;
	final DiskLruCache cache;

	Snapshot(DiskLruCache cache, String key, long sequenceNumber, InputStream[] ins, long[] lengths,
			CleanupCallable callable) {
		this.cache = cache;
		this.ins = ins;
	}

	/**
	 * Returns the stream with the value for {@code index}.
	 */
	public InputStream getInputStream(int index) {
		// There is no bounds check; an index outside the stream array throws
		// ArrayIndexOutOfBoundsException.
		return ins[index];
	}

	@Override
	public void close() {
		// Closes every stream and ignores failures, so one bad stream does not keep the others
		// open.
		for (InputStream in : ins) {
			DimenUtil.closeQuietly(in);
		}
	}
}
