package com.lb.library.image.cache;

import java.io.OutputStream;

/**
 * A {@link java.io.OutputStream} that does nothing.
 */
final class NullOutputStream extends OutputStream {

	/**
	 * Used when a dirty file cannot be opened; every write is discarded. Array writes also reach
	 * this method through OutputStream.
	 */
	@Override
	public void write(int b) {
	}
}
