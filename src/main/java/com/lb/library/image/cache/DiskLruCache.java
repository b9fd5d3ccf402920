/*
 * Keeps cached values as files in one directory and records every change in an append-only
 * journal, so the index can be rebuilt from disk when the cache is opened again. open replays the
 * journal through readJournal and processJournal, or starts a new journal with rebuildJournal.
 * After that, edit, completeEdit, get and remove append lines and keep size and lruEntries in
 * step. A single background task trims the cache and compacts the journal; it is submitted
 * whenever size passes maxSize or redundant lines pile up. The public methods and completeEdit
 * synchronize on the cache, because they share lruEntries, size, the journal writer and its
 * counters.
 */
package com.lb.library.image.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A size-bounded cache of files on disk, kept in a journal of CLEAN, DIRTY, REMOVE and READ lines.
 * Each entry has valueCount files named key.index; the least recently used entries go first when
 * the total size exceeds maxSize.
 */
public final class DiskLruCache {
	/**
	 * The journal, and the temporary file it is rebuilt into, both live in directory next to the
	 * value files.
	 */
	static final String JOURNAL_FILE = "journal";
	static final String JOURNAL_FILE_TEMP = "journal.tmp";
	/**
	 * MAGIC and VERSION_1 are the first two header lines, and readJournal rejects any journal in
	 * which they do not match exactly.
	 */
	static final String MAGIC = "libcore.io.DiskLruCache";
	static final String VERSION_1 = "1";
	private static final String CLEAN = "CLEAN";
	private static final String DIRTY = "DIRTY";
	private static final String REMOVE = "REMOVE";
	private static final String READ = "READ";

	static final OutputStream NULL_OUTPUT_STREAM = new NullOutputStream();

	final File directory;
	private final File journalFile;
	private final File journalFileTmp;
	private final int appVersion;
	private final long maxSize;
	final int valueCount;
	/**
	 * Sum of the clean file lengths of all entries, compared with maxSize to decide when to trim.
	 */
	private long size = 0;
	/**
	 * Appends to the journal file. It is null once the cache is closed, which is what
	 * checkNotClosed tests.
	 */
	Writer journalWriter;
	/**
	 * Access order is on, so every get or put moves the key to the end, and iteration starts at
	 * the least recently used entry, which trimToSize evicts first.
	 */
	private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
	/**
	 * Journal lines beyond the one line each live entry needs. This count drives
	 * journalRebuildRequired.
	 */
	int redundantOpCount;
	/**
	 * Stamped on an entry at each successful commit and passed to each Snapshot, so a snapshot
	 * taken before a commit carries an older number.
	 */
	private long nextSequenceNumber = 0;

	/** One background thread trims the cache and rebuilds the journal. */
	final ThreadPoolExecutor executorService =
			new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * The same task instance is submitted every time cleanup is needed.
	 */
	private final CleanupCallable cleanupCallable = new CleanupCallable(this);

	/**
	 * Only stores the settings; open does all the disk work.
	 */
	private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
		this.directory = directory;
		this.appVersion = appVersion;
		this.journalFile = new File(directory, JOURNAL_FILE);
		this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * Opens the cache in directory, creating it if none exists. A journal of another app version
	 * or value count is discarded with the cache's files.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		if (valueCount <= 0) {
			throw new IllegalArgumentException("valueCount <= 0");
		}
		DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
		if (cache.journalFile.exists()) {
			try {
				cache.readJournal();
				cache.processJournal();
				// Opened in append mode so that new lines follow the replayed ones.
				cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(cache.journalFile, true), StandardCharsets.US_ASCII));
				return cache;
			} catch (IOException journalIsCorrupt) {
				// A journal that cannot be read, has another version or value count, or contains a
				// bad line causes the whole directory to be wiped.
				cache.delete();
			}
		}
		directory.mkdirs();
		// A new instance is made because the failed one may hold entries half read from the
		// journal.
		cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
		cache.rebuildJournal();
		return cache;
	}

	private void readJournal() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(journalFile), StandardCharsets.US_ASCII));
		try {
			// The header is five lines: magic, format version, app version, value count and a
			// blank line. A mismatch in any of them throws, so changing appVersion or valueCount
			// discards the old cache.
			String magic = reader.readLine();
			String version = reader.readLine();
			String appVersionString = reader.readLine();
			String valueCountString = reader.readLine();
			String blank = reader.readLine();
			if (!MAGIC.equals(magic) || !VERSION_1.equals(version)
					|| !Integer.toString(appVersion).equals(appVersionString)
					|| !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
				throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
						+ valueCountString + ", " + blank + "]");
			}
			int lineCount = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				readJournalLine(line);
				lineCount++;
			}
			// Each live entry needs one line and the rest are redundant. For example, 7 lines for
			// 3 surviving entries give 4.
			redundantOpCount = lineCount - lruEntries.size();
		} finally {
			reader.close();
		}
	}

	private void readJournalLine(String line) throws IOException {
		// Fields are split on single spaces, so keys must not contain spaces or line breaks.
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			throw new IOException("unexpected journal line: " + line);
		}
		String key = parts[1];
		// REMOVE forgets the key even if earlier lines created it.
		if (parts[0].equals(REMOVE) && parts.length == 2) {
			lruEntries.remove(key);
			return;
		}
		Entry entry = lruEntries.get(key);
		if (entry == null) {
			// Any other valid line for an unknown key creates the entry, so a READ or DIRTY line
			// on its own still leaves one.
			entry = new Entry(this, key, null);
			lruEntries.put(key, entry);
		}
		// CLEAN needs one length per value, for example "CLEAN k 120 48" when valueCount is 2. It
		// marks the entry readable and ends any edit recorded by an earlier DIRTY line.
		if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
			entry.readable = true;
			entry.currentEditor = null;
			String[] lengths = new String[valueCount];
			System.arraycopy(parts, 2, lengths, 0, valueCount);
			entry.setLengths(lengths);
		} else if (parts[0].equals(DIRTY) && parts.length == 2) {
			// A DIRTY line with no later CLEAN or REMOVE line is an edit that never finished, and
			// processJournal cleans it up.
			entry.currentEditor = new Editor(this, entry, null);
		} else if (!(parts[0].equals(READ) && parts.length == 2)) {
			// READ lines only record access, which the lookup above has already applied. Any other
			// line shape counts as corrupt.
			throw new IOException("unexpected journal line: " + line);
		}
	}

	/**
	 * Computes the initial size and drops entries left dirty by an edit that never finished.
	 */
	private void processJournal() throws IOException {
		// A leftover temporary journal comes from an interrupted rebuild and is discarded.
		deleteIfExists(journalFileTmp);
		for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
			Entry entry = i.next();
			if (entry.currentEditor == null) {
				for (int t = 0; t < valueCount; t++) {
					// Only clean entries count toward size.
					size += entry.lengths[t];
				}
			} else {
				entry.currentEditor = null;
				// Both the clean and the dirty files are deleted, so an entry whose edit was
				// interrupted is lost entirely, not just its new data.
				for (int t = 0; t < valueCount; t++) {
					deleteIfExists(entry.getCleanFile(t));
					deleteIfExists(entry.getDirtyFile(t));
				}
				i.remove();
			}
		}
	}

	/**
	 * Writes a new journal without redundant lines, replacing the current one.
	 */
	synchronized void rebuildJournal() throws IOException {
		// The old writer is closed before the file it appends to is replaced.
		if (journalWriter != null) {
			journalWriter.close();
		}
		Writer writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(journalFileTmp), StandardCharsets.US_ASCII));
		try {
			writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n" + valueCount + "\n\n");
			for (Entry entry : lruEntries.values()) {
				// Entries under edit stay DIRTY so their edit can still finish. Every other entry
				// becomes one CLEAN line with its lengths, so all READ and REMOVE lines disappear.
				if (entry.currentEditor != null) {
					writer.write(DIRTY + ' ' + entry.key + '\n');
				} else {
					writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
				}
			}
		} finally {
			writer.close();
		}
		// The new journal is written in full to the temporary file before it takes the journal's
		// name, so a crash while writing leaves the old journal in place.
		if (journalFile.exists() && !journalFile.delete()) {
			throw new IOException();
		}
		if (!journalFileTmp.renameTo(journalFile)) {
			throw new IOException();
		}
		// Later lines are appended to the rebuilt journal.
		journalWriter = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(journalFile, true), StandardCharsets.US_ASCII));
	}

	/**
	 * A file that exists but cannot be deleted is an error; a file that is already missing is not.
	 */
	private static void deleteIfExists(File file) throws IOException {
		if (file.exists() && !file.delete()) {
			throw new IOException();
		}
	}

	/**
	 * Returns a snapshot of the entry named key, or null if it does not exist or is not readable.
	 */
	public synchronized Snapshot get(String key) throws IOException {
		checkNotClosed();
		Entry entry = lruEntries.get(key);
		// An entry created for the first time is not readable until its first commit.
		if (entry == null || !entry.readable) {
			return null;
		}
		InputStream[] ins = new InputStream[valueCount];
		try {
			for (int i = 0; i < valueCount; i++) {
				// All files are opened before returning. The streams are handed to the Snapshot,
				// which the caller closes.
				ins[i] = new FileInputStream(entry.getCleanFile(i));
			}
		} catch (FileNotFoundException e) {
			// A file was deleted by hand.
			for (int i = 0; i < valueCount && ins[i] != null; i++) {
				// Only the streams opened before the missing file are closed, because the loop
				// stops at the first empty slot.
				ins[i].close();
			}
			return null;
		}
		// A READ line only reorders, so it always counts as redundant.
		redundantOpCount++;
		// append is not flushed here. The line reaches disk with the next flush or close.
		journalWriter.append(READ + ' ' + key + '\n');
		if (journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}
		return new Snapshot(this, key, entry.sequenceNumber, ins, entry.lengths, null);
	}

	/**
	 * Returns an editor for the entry named key, or null if another edit is in progress.
	 */
	public synchronized Editor edit(String key) throws IOException {
		checkNotClosed();
		Entry entry = lruEntries.get(key);
		// A missing key gets a new entry, which stays unreadable until completeEdit succeeds.
		if (entry == null) {
			entry = new Entry(this, key, null);
			lruEntries.put(key, entry);
		} else if (entry.currentEditor != null) {
			// Only one editor per entry may be active at a time.
			return null;
		}
		Editor editor = new Editor(this, entry, null);
		entry.currentEditor = editor;
		// Flush the journal before creating files to prevent file leaks.
		journalWriter.write(DIRTY + ' ' + key + '\n');
		journalWriter.flush();
		return editor;
	}

	synchronized void completeEdit(Editor editor, boolean success) throws IOException {
		Entry entry = editor.entry;
		// Only the editor that edit handed out for this entry can complete it, so a stale or
		// second call throws.
		if (entry.currentEditor != editor) {
			throw new IllegalStateException();
		}
		// A new entry needs a value for every index to become readable.
		if (success && !entry.readable) {
			for (int i = 0; i < valueCount; i++) {
				// A successful commit that skipped an index is a caller error: the edit is aborted
				// and an exception is thrown.
				if (!editor.written[i]) {
					editor.abort();
					throw new IllegalStateException("Newly created entry didn't create value for index " + i);
				}
				// If a written dirty file has vanished, the edit is quietly aborted instead.
				if (!entry.getDirtyFile(i).exists()) {
					editor.abort();
					return;
				}
			}
		}
		for (int i = 0; i < valueCount; i++) {
			File dirty = entry.getDirtyFile(i);
			if (success) {
				// On an existing entry, indexes not written this time have no dirty file and keep
				// their clean value.
				if (dirty.exists()) {
					File clean = entry.getCleanFile(i);
					dirty.renameTo(clean);
					long oldLength = entry.lengths[i];
					long newLength = clean.length();
					entry.lengths[i] = newLength;
					// size moves by the change in length. For example, a value growing from 100 to
					// 250 bytes turns a size of 1000 into 1150.
					size = size - oldLength + newLength;
				}
			} else {
				// A failed edit throws its dirty files away and leaves the clean files untouched.
				deleteIfExists(dirty);
			}
		}
		redundantOpCount++;
		entry.currentEditor = null;
		// The entry stays if it was readable before or the edit succeeded. Only a failed first
		// edit removes it.
		if (entry.readable | success) {
			entry.readable = true;
			journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
			if (success) {
				// Only a successful commit advances the sequence number, so an aborted edit of an
				// existing entry keeps its old number.
				entry.sequenceNumber = nextSequenceNumber++;
			}
		} else {
			lruEntries.remove(entry.key);
			journalWriter.write(REMOVE + ' ' + entry.key + '\n');
		}
		// Flushed so the CLEAN or REMOVE line is on disk before the caller goes on.
		journalWriter.flush();
		// Trimming is left to the background task, so size may stay above maxSize for a while.
		if (size > maxSize || journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}
	}

	/**
	 * The journal is rebuilt once its redundant lines are at least 2000 and outnumber the entries.
	 */
	boolean journalRebuildRequired() {
		final int redundantOpCompactThreshold = 2000;
		// For example, 2500 redundant lines against 3000 entries do not trigger a rebuild, but
		// against 2000 entries they do.
		return redundantOpCount >= redundantOpCompactThreshold && redundantOpCount >= lruEntries.size();
	}

	/**
	 * Drops the entry named key. An entry being edited cannot be removed.
	 */
	public synchronized boolean remove(String key) throws IOException {
		checkNotClosed();
		Entry entry = lruEntries.get(key);
		// false covers both a missing key and a key that is being edited.
		if (entry == null || entry.currentEditor != null) {
			return false;
		}
		for (int i = 0; i < valueCount; i++) {
			File file = entry.getCleanFile(i);
			// A clean file that is already gone is fine.
			if (file.exists() && !file.delete()) {
				throw new IOException("failed to delete " + file);
			}
			size -= entry.lengths[i];
			entry.lengths[i] = 0;
		}
		redundantOpCount++;
		// Left unflushed, like READ lines.
		journalWriter.append(REMOVE + ' ' + key + '\n');
		lruEntries.remove(key);
		if (journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}
		return true;
	}

	private void checkNotClosed() {
		if (journalWriter == null) {
			throw new IllegalStateException("cache is closed");
		}
	}

	void trimToSize() throws IOException {
		while (size > maxSize) {
			// The first key in access order is the least recently used one.
			Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
			// remove lowers size, which ends the loop once the cache fits.
			remove(toEvict.getKey());
		}
	}

	/**
	 * Closes the cache and deletes all of its stored values.
	 */
	private void delete() throws IOException {
		// Only an open cache has editors to abort and a writer to close.
		if (journalWriter != null) {
			for (Entry entry : new ArrayList<Entry>(lruEntries.values())) {
				if (entry.currentEditor != null) {
					entry.currentEditor.abort();
				}
			}
			journalWriter.close();
			journalWriter = null;
		}
		// Every file in the directory is deleted, including the journal, so anything else kept
		// there is deleted too.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
