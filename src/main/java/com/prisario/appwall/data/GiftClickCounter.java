/*
 * Keeps a running count of gift list clicks in a private preferences file.
 */
package com.prisario.appwall.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录礼物列表点击次数
 */
public class GiftClickCounter {

    private SharedPreferences preferences;

    public GiftClickCounter(Context context) {
        preferences = context.getSharedPreferences("preference_gift_count", Context.MODE_PRIVATE);
    }

    public void recordGiftListClick() {
        // A missing key starts at 0, so the first click stores 1; apply writes asynchronously.
        int count = preferences.getInt("preference_gift_list_click_count", 0);
        count++;
        preferences.edit().putInt("preference_gift_list_click_count", count).apply();
    }

}
