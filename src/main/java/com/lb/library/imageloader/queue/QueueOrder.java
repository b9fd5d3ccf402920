/*
 * Two orders for handing out waiting tasks: first in, first out, or last in, first out.
 */
package com.lb.library.imageloader.queue;

/**
 * Order in which the loader's queue hands out waiting tasks.
 */
public enum QueueOrder {
    FIFO, LIFO
}
