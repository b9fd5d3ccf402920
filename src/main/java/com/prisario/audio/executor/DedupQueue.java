/*
 * Queue that removes any equal element before add or addAll, so a re-added element is held once,
 * at the tail.
 */
package com.prisario.audio.executor;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

public class DedupQueue extends LinkedBlockingQueue {

	@Override
	public boolean add(Object object) {
		remove(object);
		return super.add(object);
	}

	@Override
	public boolean addAll(Collection collection) {
		removeAll(collection);
		return super.addAll(collection);
	}
}
