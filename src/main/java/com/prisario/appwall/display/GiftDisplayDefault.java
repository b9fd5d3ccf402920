/*
 * Default full-screen gift layout. It fills icon, title and details from the bound gift, and sends
 * taps on the icon, texts, details group, download and close controls to the base click handler.
 * There, close finishes the activity and the rest open the gift.
 */
package com.prisario.appwall.display;

import android.widget.ImageView;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.util.GiftFetcher;

public class GiftDisplayDefault extends GiftDisplayBase {

    @Override
    protected void setupViews() {
        ImageView imageView = activity.findViewById(R.id.gift_display_icon);
        TextView name = activity.findViewById(R.id.gift_display_title);
        TextView des = activity.findViewById(R.id.gift_display_des);

        name.setText(gift.getTitle());
        // The details text comes from GiftFetcher, built from the gift's details and the rocket
        // drawable.
        des.setText(GiftFetcher.getDetailsText(activity, gift.getDetails(), R.drawable.gift_display_rocket));
        AdImageLoader.loadImage(imageView, gift.getIconUrl());

        imageView.setOnClickListener(this);
        name.setOnClickListener(this);
        des.setOnClickListener(this);
        activity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_download).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_display;
    }

}
