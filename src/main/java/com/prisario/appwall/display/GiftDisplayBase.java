/*
 * Shared behaviour for full-screen gift displays hosted by an activity. bind stores the activity
 * and gift and then calls setupViews, so subclasses can rely on both fields being set there. The
 * single click handler finishes the activity on close; any other click marks the matching gift in
 * the data source as clicked, finishes, and opens it.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.view.View;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource;

import java.util.List;

/**
 * 礼物显示基类
 */
public abstract class GiftDisplayBase implements View.OnClickListener {

    /**
     * bind looks up views by id in the activity, so this layout must already be its content before
     * bind is called.
     */
    public abstract int getLayoutId();

    protected Activity activity;
    protected GiftEntity gift;

    public void bind(Activity activity, GiftEntity gift) {
        this.activity = activity;
        this.gift = gift;
        setupViews();
    }

    protected abstract void setupViews();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gift_display_close) {
            activity.finish();
        } else {
            GiftEntity gift = this.gift;
            GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
            if (gift != null && dataSource != null) {
                List<GiftEntity> entities = dataSource.getGifts();
                // Matching uses equals against the source's list, so the flag lands on the stored
                // entity even when the bound gift is another instance; only the first match is
                // flagged.
                for (GiftEntity giftEntity : entities) {
                    if (giftEntity.equals(gift)) {
                        giftEntity.setClicked(true);
                        break;
                    }
                }
            }
            activity.finish();
            AppWallManager.getInstance().openGift(this.gift);
        }
    }
}
