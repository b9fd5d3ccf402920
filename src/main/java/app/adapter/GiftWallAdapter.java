/*
 * Adds one gift row to the ringtone list: getItemViewType gives view type 3 at index giftType
 * while a gift is set and 2 elsewhere, and the other two overrides pick the holder by that type.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.appwall.AppWallManager;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;

public class GiftWallAdapter extends BaseRingtoneAdapter {

    private int normalViewType = 2;
    private int giftViewType = 3;

    public GiftWallAdapter(LayoutInflater inflater, Activity activity, int type) {
        super(inflater, activity, type);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 2 gets a GiftViewHolder.
        return viewType == this.normalViewType ? super.onCreateItemViewHolder(parent,
                viewType) : new GiftViewHolder(this, this.inflater
                .inflate(R.layout.item_gift_wall_show, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        // The gift is fetched lazily from AppWallManager before bind reads it. The row count stays
        // items.size(), so the gift row is drawn in place of the entry at giftType.
        if (holder.getItemViewType() == this.giftViewType) {
            if (this.gift == null) {
                this.gift = AppWallManager.getInstance().getGiftEntity();
            }
            ((GiftViewHolder) holder).bind();
            return;
        }
        super.onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == this.giftType && this.gift != null) {
            return this.giftViewType;
        }
        return this.normalViewType;
    }
}
