/*
 * A frame layout that only keeps a reference to a native ad set by the caller; nothing here reads
 * or releases it.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Holds the native ad shown in it.
 */
public class NativeAdsContainer extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
