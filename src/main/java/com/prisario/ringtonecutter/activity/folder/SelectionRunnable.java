/*
 * Runs after a folder load to set the list's scroll. With pendingNavigation it scrolls to the
 * first saved position and then removes that entry; otherwise it scrolls to the top.
 */
package com.prisario.ringtonecutter.activity.folder;

/**
 * Post-layout runnable that scrolls to the appropriate position after data is set.
 */
class SelectionRunnable implements Runnable {
    final FileLoadTask task;

    SelectionRunnable(FileLoadTask outer) {
        this.task = outer;
    }

    @Override
    public void run() {
        if (task.outer.pendingNavigation) {
            int pos;
            if (task.outer.scrollPositions.size() > 0) {
                pos = (Integer) task.outer.scrollPositions.get(0);
            } else {
                pos = 0;
            }
            // A saved position past the item count falls back to 0: a saved 30 with 12 items
            // scrolls to the top.
            if (pos > task.outer.adapter.getItemTotal()) {
                pos = 0;
            }
            task.outer.layoutManager.scrollToPosition(pos);
            if (task.outer.scrollPositions.size() > 0) {
                task.outer.scrollPositions.remove(0);
            }
        } else {
            task.outer.layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }
}
