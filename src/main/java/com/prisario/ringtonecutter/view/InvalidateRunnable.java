/*
 * Requests a redraw of a SimplePlayImage; postInvalidate lets this run from any thread.
 */
package com.prisario.ringtonecutter.view;

class InvalidateRunnable implements Runnable {

    final SimplePlayImage owner;

    InvalidateRunnable(SimplePlayImage image) {
        owner = image;
    }

    @Override
    public void run() {
        owner.postInvalidate();
    }
}
