/*
 * A BaseRingtoneAdapter with no gift row: both overrides pass straight to the base, so every
 * position gets an item_common_ringtone row bound by AudioItemViewHolder.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

public class SimpleRingtoneAdapter extends BaseRingtoneAdapter {

    public SimpleRingtoneAdapter(LayoutInflater layoutInflater, Activity activity,
                                 int type) {
        super(layoutInflater, activity, type);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        super.onBindItemViewHolder(holder, position);
    }
}
