/*
 * Runs cache maintenance while holding the cache's lock. It does nothing once the journal writer
 * is null; otherwise it trims the cache to size and, when required, rebuilds the journal and
 * resets the redundant-operation count.
 */
package com.lb.library.image.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the cache and rebuilds the journal if required.
 */
class CleanupCallable implements Callable<Void> {

	final DiskLruCache diskCache;

	CleanupCallable(DiskLruCache disk) {
		diskCache = disk;
	}

	@Override
	public Void call() throws IOException {
		synchronized (diskCache) {
			if (diskCache.journalWriter == null) {
				return null; // Closed.
			}
			diskCache.trimToSize();
			if (diskCache.journalRebuildRequired()) {
				diskCache.rebuildJournal();
				diskCache.redundantOpCount = 0;
			}
		}
		return null;
	}
}
