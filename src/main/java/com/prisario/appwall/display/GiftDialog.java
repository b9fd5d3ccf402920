/*
 * Builds a self-contained gift prompt view. The constructor inflates the layout, fills icon, title
 * and details from the gift, styles the install button, and routes every tappable child to one
 * click handler. The caller takes the view from getView and is responsible for showing and hiding
 * it. Clicks on anything except the close control ask AppWallManager to open the gift, and every
 * click, close included, is reported to AppWallTracker.
 */
package com.prisario.appwall.display;

import android.content.Context;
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
import com.prisario.appwall.util.GiftFetcher;
import common.view.util.DimenUtil;

public class GiftDialog extends GiftDialogBase implements View.OnClickListener {

    /**
     * Inflated once in the constructor with a null parent, so the caller must attach it; getView
     * returns this same instance each time.
     */
    private View view;

    public GiftDialog(Context context, GiftEntity gift) {
        super(context, gift);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_display, null);
        this.view = view;
        ImageView imageView = view.findViewById(R.id.appwall_image);
        AdImageLoader.loadImage(imageView, gift.getIconUrl());

        TextView name = view.findViewById(R.id.appwall_name);
        name.setText(gift.getTitle());

        TextView des = view.findViewById(R.id.appwall_details);
        des.setText(GiftFetcher.getDetailsText(context, gift.getDetails(), R.drawable.gift_display_rocket_2));

        TextView install = view.findViewById(R.id.appwall_dialog_install);
        // The install background is built from the install green, a translucent white, and a 3dp
        // value converted to pixels for this screen.
        Drawable drawable = DimenUtil.createRoundBackground(context.getResources().getColor(R.color.appwall_color_install_green),
                0x33ffffff,
                DimenUtil.dp2px(context, 3f));
        install.setBackground(drawable);
        install.setOnClickListener(this);
        imageView.setOnClickListener(this);
        name.setOnClickListener(this);
        des.setOnClickListener(this);
        view.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // This is tracked before the id check, so taps on close are counted as dialog clicks too.
        AppWallTracker.onDialogClick();
        // Close does nothing else here; hiding the view is left to whoever displays it.
        if (v.getId() != R.id.appwall_dialog_close) {
            Context context = v.getContext();
            AppWallManager.getInstance().openGift(gift);
        }
    }
}
