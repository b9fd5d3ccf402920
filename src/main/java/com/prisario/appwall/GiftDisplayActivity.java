/*
 * Hands the gift and its listener to the next instance of this activity through static fields,
 * because the intent carries no extras. onCreate takes them and clears the fields. The layout
 * depends on whether the poster bitmap can be had from memory or disk. The listener is told the
 * page opened after binding and closed when the activity is destroyed.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.prisario.adv.agent.AdStateListener;
import com.prisario.appwall.display.GiftDisplayBase;
import com.prisario.appwall.display.GiftDisplayDefault;
import com.prisario.appwall.display.GiftDisplayPoster;
import com.prisario.appwall.imageloader.BitmapCache;
import com.prisario.appwall.imageloader.DiskLoader;
import com.prisario.appwall.util.GiftFetcher;

/**
 * Full-screen page offering one gift in place of an interstitial; its listener hears it open and
 * close as it would an ad.
 */
public class GiftDisplayActivity extends Activity {
    /**
     * There is only one pending slot. A second start before onCreate runs overwrites the first
     * gift and listener. A recreated activity finds these fields null and finishes.
     */
    private static GiftEntity pendingGift;
    private static AdStateListener pendingListener;

    private AdStateListener listener;

    public static void start(Context context, GiftEntity gift, AdStateListener listener) {
        if (gift == null) {
            return;
        }
        pendingGift = gift;
        pendingListener = listener;
        Intent intent = new Intent(context, GiftDisplayActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiftEntity gift = pendingGift;
        listener = pendingListener;
        // Cleared at once so the static fields don't hold the gift and listener after this screen
        // takes them.
        pendingGift = null;
        pendingListener = null;
        if (gift == null) {
            finish();
            return;
        }
        // The poster layout is used when the gift's poster is already on disk.
        Bitmap poster = null;
        if (gift.getPosterUrl() != null && gift.isPosterDownloaded()) {
            // The in-memory cache is tried first, and the file on disk is decoded only when the
            // cache misses.
            poster = BitmapCache.getBitmap(gift.getPosterUrl());
            if (poster == null) {
                poster = DiskLoader.decodeBitmap(gift.getPosterUrl(), GiftFetcher.getFilePath(gift.getPosterUrl()));
            }
        }
        // With no poster URL, no downloaded flag or a failed decode, the default layout is used.
        GiftDisplayBase display = poster != null ? new GiftDisplayPoster(poster) : new GiftDisplayDefault();
        setContentView(display.getLayoutId());
        display.bind(this, gift);
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is set to null after the first close, so onAdClosed fires at most once. If
        // onCreate finished early, the listener is already null, because start sets both pending
        // fields together.
        if (listener != null) {
            listener.onAdClosed();
            listener = null;
        }
    }
}
