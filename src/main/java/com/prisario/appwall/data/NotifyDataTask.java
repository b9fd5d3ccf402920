/*
 * Posted to the main handler by CheckStateTask so the data source notifies its listeners on that
 * thread.
 */
package com.prisario.appwall.data;

class NotifyDataTask implements Runnable {

    final CheckStateTask owner;

    NotifyDataTask(CheckStateTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dataSource.notifyDataChanged();
    }
}
