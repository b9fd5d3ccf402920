/*
 * Dialog view that pairs a poster bitmap with the gift's icon and title. The constructor inflates
 * the layout, fills the views, styles the install button, and schedules PosterSizer to resize the
 * poster after layout. As in GiftDialog, the caller displays the view from getView; every click is
 * tracked, and any click except close opens the gift through AppWallManager.
 */
package com.prisario.appwall.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallTracker;
import com.prisario.appwall.GiftEntity;
import common.view.util.DimenUtil;

public class GiftImageDialog extends GiftDialogBase implements View.OnClickListener {

    /**
     * Inflated once with a null parent; the caller attaches it, and getView returns this instance.
     */
    private View view;

    public GiftImageDialog(Context context, GiftEntity gift, Bitmap poster) {
        super(context, gift);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_image_display, null);
        this.view = view;
        ImageView imageView = view.findViewById(R.id.appwall_image);
        AdImageLoader.loadImage(imageView, gift.getIconUrl());

        TextView name = view.findViewById(R.id.appwall_name);
        name.setText(gift.getTitle());

        TextView install = view.findViewById(R.id.appwall_dialog_install);
        Drawable drawable = DimenUtil.createRoundBackground(context.getResources().getColor(R.color.appwall_color_install_green),
                0x33ffffff,
                DimenUtil.dp2px(context, 3f));
        install.setBackground(drawable);

        ImageView posterView = view.findViewById(R.id.appwall_poster);
        posterView.setImageBitmap(poster);
        // Posted rather than run now because the view has no measured width until layout has
        // happened; PosterSizer reads that width to set the poster height.
        posterView.post(new PosterSizer(this, posterView));

        install.setOnClickListener(this);
        posterView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        name.setOnClickListener(this);
        view.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);
        // The details group is clickable here, although this constructor fills in no details text.
        view.findViewById(R.id.appwall_details_group).setOnClickListener(this);

    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps on close are tracked too, then do nothing further here.
        AppWallTracker.onDialogClick();
        if (v.getId() != R.id.appwall_dialog_close) {
            Context context = v.getContext();
            AppWallManager.getInstance().openGift(gift);
        }
    }


}
