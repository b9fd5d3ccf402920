/*
 * Poster variant of the full-screen gift display. It shows a supplied bitmap alongside the gift's
 * icon, title and details, then tunes the poster's weight and margins and the details text size
 * and spacing to the screen's aspect ratio. Every control, the poster included, feeds the base
 * click handler, so tapping the poster opens the gift just like the download button.
 */
package com.prisario.appwall.display;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.ScreenUtils;
import common.view.util.DimenUtil;

public class GiftDisplayPoster extends GiftDisplayBase {

    /**
     * Supplied at construction and set on the poster view during setupViews; it is not loaded from
     * the gift.
     */
    private Bitmap poster;

    public GiftDisplayPoster(Bitmap poster) {
        this.poster = poster;
    }

    @Override
    protected void setupViews() {
        ImageView icon = activity.findViewById(R.id.gift_display_icon);
        ImageView gift_display_poster = activity.findViewById(R.id.gift_display_poster);
        gift_display_poster.setImageBitmap(poster);
        TextView name = activity.findViewById(R.id.gift_display_title);
        TextView des = activity.findViewById(R.id.gift_display_des);

        name.setText(gift.getTitle());
        des.setText(GiftFetcher.getDetailsText(activity, gift.getDetails(), R.drawable.gift_display_rocket));

        // The cast assumes the poster sits inside a LinearLayout; when the view has no params yet,
        // full width with zero height is used so the weight decides its height.
        LinearLayout.LayoutParams posterLayoutParams = (LinearLayout.LayoutParams) gift_display_poster.getLayoutParams();
        if (posterLayoutParams == null) {
            posterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }

        // 根据屏幕比例适配海报尺寸
        DisplayMetrics outMetrics = ScreenUtils.getDisplayMetrics(activity);
        // The shorter screen side serves as width while height is the raw heightPixels, so in
        // landscape the ratio is 1.0 and the first branch applies.
        int width = Math.min(outMetrics.heightPixels, outMetrics.widthPixels);
        int height = ScreenUtils.getDisplayMetrics(activity).heightPixels;

        if (width > 0 && height > 0) {
            // For example, 1080x1920 gives 1.778, which is below 1.78 and so takes the second
            // branch (12dp, weight 100). 1080x2160 gives exactly 2.0, which fails the strict test
            // and takes the last branch.
            float screenRatio = (float) height / (float) width;

            int marginTop;
            // The defaults of 1.2 spacing and 14sp hold unless a branch overrides them; the second
            // branch keeps both.
            float drawSpace = 1.2f;
            float textSize = 14;
            if (screenRatio < 1.67f) {
                marginTop = 8;
                drawSpace = 1.1f;
                textSize = 13;
                posterLayoutParams.weight = 100;
            } else if (screenRatio < 1.78f) {
                marginTop = 12;
                posterLayoutParams.weight = 100f;
            } else if (screenRatio < 2f) {
                marginTop = 16;
                drawSpace = 1.3f;
                posterLayoutParams.weight = 30;
            } else {
                marginTop = 4;
                drawSpace = 1.4f;
                posterLayoutParams.weight = 20;
                textSize = 15;
            }

            posterLayoutParams.topMargin = DimenUtil.dp2px(activity, marginTop);
            des.setLineSpacing(des.getLineSpacingExtra(), drawSpace);
            des.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Top margin minus the details text size in pixels. This goes negative whenever the
            // text is taller than the margin: 12dp at density 3 is 36px, minus 14sp at scale 3
            // (42px), gives -6.
            posterLayoutParams.bottomMargin = (int) (posterLayoutParams.topMargin - des.getTextSize());
            gift_display_poster.setLayoutParams(posterLayoutParams);
        }

        DisplayMetrics outMetricsDensity = ScreenUtils.getDisplayMetrics(activity);
        // Despite the name, this is the shorter side in dp; 1080px at density 3 is 360dp, which
        // takes the 1.4 branch.
        int dpi = (int) ((float) Math.min(outMetricsDensity.widthPixels, outMetricsDensity.heightPixels) / outMetricsDensity.density);
        // This replaces the spacing multiplier chosen by the ratio branches above, so only their
        // text size and margins survive.
        if (dpi < 360) {
            des.setLineSpacing(des.getLineSpacingExtra(), 1.0f);
        } else {
            des.setLineSpacing(des.getLineSpacingExtra(), 1.4f);
        }

        AdImageLoader.loadImage(icon, gift.getIconUrl());
        icon.setOnClickListener(this);
        name.setOnClickListener(this);
        des.setOnClickListener(this);
        activity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        activity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_download).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_poster).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_display_poster;
    }

}
