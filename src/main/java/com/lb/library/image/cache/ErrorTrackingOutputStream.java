/*
 * Wraps an editor's file stream so that close, flush and both writes swallow IOException and set
 * the editor's hasErrors flag instead; Editor.commit checks that flag to abort the edit and remove
 * the entry.
 */
package com.lb.library.image.cache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An {@link OutputStream} that records when an IOException occurs.
 */
class ErrorTrackingOutputStream extends FilterOutputStream {

	final Editor editor;

	ErrorTrackingOutputStream(Editor e, OutputStream out, CleanupCallable callable) {
		super(out);
		editor = e;
	}

	@Override
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void write(int oneByte) {
		try {
			out.write(oneByte);
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	/**
	 * Passes the whole range to the wrapped stream rather than using FilterOutputStream's
	 * one-byte-at-a-time default.
	 */
	@Override
	public void write(byte[] buffer, int offset, int length) {
		try {
			out.write(buffer, offset, length);
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}
}
