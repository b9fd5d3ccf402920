/*
 * Keeps the game gift list as one JSON string in its own SharedPreferences file. Gson reads and
 * writes it while the instance lock is held. Saving can carry clicked marks over from the stored
 * list by package name. Loading filters by version and refreshes the installed flag from the
 * device. Both do nothing, or return an empty list, while ActivityTracker has no application.
 */
package com.prisario.appwall.game;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.GiftEntity;
import com.support.library.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The game gifts of the pop-up game list, kept apart from the app wall's gift table.
 */
public class GameGiftStore {
    private static GameGiftStore instance;

    public static synchronized GameGiftStore getInstance() {
        if (instance == null) {
            instance = new GameGiftStore();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Uses the application from ActivityTracker rather than a passed context, so the store
        // works only once the tracker knows the application.
        Application application = ActivityTracker.getInstance().getApplication();
        return application != null ? application.getSharedPreferences("appwall_game", Context.MODE_PRIVATE) : null;
    }

    /**
     * Replaces the stored list; without state, clicked marks of gifts already stored are kept.
     */
    public synchronized void saveGifts(List gifts, boolean withState) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return;
        }
        List<GiftEntity> saved = new ArrayList<>();
        List<GiftEntity> old = read(preferences);
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            if (!withState) {
                // indexOf goes through GiftEntity.equals, which compares package names. A new gift
                // with the same package as a stored clicked one keeps clicked true, and a new
                // package gets false.
                int i = old.indexOf(gift);
                // With withState false, this overwrites whatever clicked value the incoming gift
                // carries.
                gift.setClicked(i >= 0 && old.get(i).isClicked());
            }
            saved.add(gift);
        }
        // Replaces the whole list, so stored gifts missing from the new list are dropped.
        preferences.edit().putString("gifts", new Gson().toJson(saved)).apply();
    }

    /**
     * The stored gifts of this version, each with its installed state.
     */
    public synchronized List loadGifts(Context context, String version) {
        List<GiftEntity> gifts = new ArrayList<>();
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return gifts;
        }
        for (GiftEntity gift : read(preferences)) {
            // A null version keeps every stored gift. Otherwise only exact matches stay, so gifts
            // with a null version are dropped.
            if (version == null || version.equals(gift.getVersion())) {
                // The installed flag is not taken from storage. It is worked out again on every
                // load.
                gift.setInstalled(AdImageLoader.isInstalled(context, gift.getPackageName()));
                gifts.add(gift);
            }
        }
        return gifts;
    }

    private List<GiftEntity> read(SharedPreferences preferences) {
        String json = preferences.getString("gifts", null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<GiftEntity> gifts = new Gson().fromJson(json, new TypeToken<List<GiftEntity>>() {
        }.getType());
        // Gson can return null, for example for JSON text that is just null. An empty list is used
        // in that case.
        return gifts != null ? gifts : new ArrayList<GiftEntity>();
    }
}
