/*
 * Delayed removal posted by removeItemDelayed. It removes the first entity whose id equals the
 * stored value, refreshes the whole list, and sets scrollPending so that the next progress update
 * looks up the converting row again.
 */
package app.adapter;

import com.prisario.ringtonecutter.entity.AudioEntity;

class RemoveItemTask implements Runnable {
    final AudioListAdapter adapter;
    final int position;
    RemoveItemTask(AudioListAdapter ad1,int pos1){
        adapter=ad1;
        position=pos1;
    }
    @Override
    public void run() {
        for (int i = 0; i < adapter.entities.size(); i++) {
            if (((AudioEntity) adapter.entities.get(i)).getId() == position) {
                adapter.entities.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        adapter.scrollPending = true;
    }
}
