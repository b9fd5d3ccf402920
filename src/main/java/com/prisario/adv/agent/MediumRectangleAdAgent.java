/*
 * Reuses the banner's loading and container display unchanged but reports type 3 and asks for the
 * fixed 300x250 medium rectangle size instead of an adaptive width.
 */
package com.prisario.adv.agent;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.request.AdmobIdGroup;

public class MediumRectangleAdAgent extends BannerAdAgent {
    public MediumRectangleAdAgent(Context context, AdmobIdGroup admobIdGroup) {
        super(context, admobIdGroup);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    protected AdSize createAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
