/*
 * Shows the adapter's single gift entry as a list row and opens it on tap. bind fills title,
 * details and icon from GiftWallAdapter.gift, which onBindItemViewHolder fetches from
 * AppWallManager when it is unset. A click passes the same entry to AppWallManager.openGift and
 * then tells the adapter's listener.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.util.GiftFetcher;
import com.prisario.ringtonecutter.view.recycle.ItemViewHolder;
import com.lb.library.imageloader.ImageLoader;
import com.lb.library.imageloader.ImageRequest;

class GiftViewHolder extends ItemViewHolder implements View.OnClickListener {

    private ImageView image;
    private TextView nameView;
    private TextView detailsView;
    final GiftWallAdapter adapter;

    GiftViewHolder(GiftWallAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.image = view.findViewById(R.id.appwall_item_image);
        this.nameView = view.findViewById(R.id.appwall_item_name);
        this.detailsView = view.findViewById(R.id.appwall_item_details);
        view.setOnClickListener(this);
    }

    void bind() {
        this.nameView.setText(this.adapter.gift.getTitle());
        this.detailsView.setText(this.adapter.gift.getDetails());
        // The icon is requested at 500 by 500 in ARGB_8888, keyed by GiftFetcher's file path for
        // the icon URL, with appwall_default shown if loading fails.
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.reqWidth = 500;
        imageRequest.reqHeight = 500;
        imageRequest.key = GiftFetcher.getFilePath(this.adapter.gift.getIconUrl());
        imageRequest.rotation = 0;
        imageRequest.config = Bitmap.Config.ARGB_8888;
        imageRequest.noMemoryCache = false;
        imageRequest.failResId = R.drawable.appwall_default;
        ImageLoader.getInstance().display(this.image, imageRequest);
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().openGift(this.adapter.gift);
        // The listener is optional; opening the gift does not depend on it.
        if (this.adapter.listener != null) {
            this.adapter.listener.onGiftClick();
        }
    }
}
