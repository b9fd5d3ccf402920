/*
 * Moves app-wall data from a legacy preferences file into the gift database and the app wall's own
 * preferences. migrate checks a migration flag and reads the legacy settings. It then hands the
 * stored gift data to migrateGiftList, which parses it, applies the legacy per-package counters
 * and flags, and writes through GiftDBManager. Finally it deletes the legacy keys and stores the
 * settings under new keys with the flag cleared. Any failure is swallowed and leaves the flag set,
 * so the next call tries again.
 */
package com.prisario.appwall.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallImageSource;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.gift.loader.AppWallPrefs;
import com.support.library.Logger;
import com.support.library.DimenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lint's commit warning is suppressed; commit writes synchronously, so the cleared flag is stored
 * before migrate returns.
 */
@SuppressLint({"ApplySharedPref"})
public class GiftMigration {
   public static void migrate(Context context, AppWallImageSource source) {
      if (context != null) {
         SharedPreferences preferences = AppWallPrefs.getPreferences();
         boolean needsMigration;
         // A missing flag means migration is still pending. Without the app wall preferences,
         // nothing is done.
         if (preferences != null) {
            needsMigration = preferences.getBoolean("migration", true);
         } else {
            needsMigration = false;
         }

         if (needsMigration) {
            try {
               SharedPreferences legacy = context.getSharedPreferences("music_preference", 0);
               String data = legacy.getString("preference_appwall_data", null);
               // Without legacy data the flag stays set, so this check repeats on every call.
               if (data != null) {
                  AppWallConfig config = AppWallManager.getInstance().getConfig();
                  // All legacy values are read before removeLegacyPreferences deletes them. The
                  // intervals fall back to the current config values.
                  String version = legacy.getString("preference_gift_version", "");
                  long interval = legacy.getLong("preference_update_interval", config.getUpdateInterval());
                  long subInterval = legacy.getLong("preference_update_subinterval", config.getUpdateSubInterval());
                  String lastUrl = legacy.getString("preference_last_succeed_url", null);
                  long lastTime = legacy.getLong("preference_last_appwall_update", 0L);
                  // If this throws, the legacy keys are not removed and the flag is not cleared,
                  // so a later call retries the whole migration.
                  migrateGiftList(source, legacy, data, version);
                  removeLegacyPreferences(legacy);
                  SharedPreferences.Editor editor = AppWallPrefs.getPreferences().edit();
                  editor.putLong("interval", interval);
                  editor.putLong("subInterval", subInterval);
                  editor.putString("lastUrl", lastUrl);
                  editor.putLong("lastTime", lastTime);
                  editor.putString("version", version);
                  editor.putBoolean("migration", false);
                  editor.commit();
               }
            } catch (Exception e) {
               if (Logger.debugEnabled) {
                  e.printStackTrace();
               }
            } catch (Error e) {
               if (Logger.debugEnabled) {
                  e.printStackTrace();
               }
            }
         }

      }
   }

   private static void migrateGiftList(AppWallImageSource source, SharedPreferences preferences, String data, String version) {
      try {
         // The image base URL falls back to the source's primary URL when the legacy file has
         // none.
         List gifts = AdImageLoader.parseGifts(data, preferences.getString("preference_image_base_url", source.getPrimaryBaseUrl()), source.getCategory(), version);
         ArrayList<String> clickedPackages = new ArrayList<>();
         String clickedNames = preferences.getString("preference_clicked_packagenames", null);
         if (clickedNames != null) {
            // Names are joined by "&" and empty pieces are dropped, so "a&&b&" yields a and b.
            for (String name : clickedNames.split("&")) {
               if (!TextUtils.isEmpty(name)) {
                  clickedPackages.add(name);
               }
            }
         }

         ArrayList<String> submittedPackages = new ArrayList<>();
         String submittedNames = preferences.getString("preference_update_packagenames", null);
         if (submittedNames != null) {
            for (String name : submittedNames.split("&")) {
               if (!TextUtils.isEmpty(name)) {
                  submittedPackages.add(name);
               }
            }
         }

         for (GiftEntity entity : (List<GiftEntity>) gifts) {
            // Counters are stored under a fixed prefix plus the package name, and default to 0
            // when absent.
            entity.setRateCount(preferences.getInt("preference_rate_show_" + entity.getPackageName(), 0));
            entity.setDisplayCount(preferences.getInt("preference_display_count_" + entity.getPackageName(), 0));
            entity.setListCount(preferences.getInt("preference_list_show_" + entity.getPackageName(), 0));
            int clickedIndex = clickedPackages.indexOf(entity.getPackageName());
            if (clickedIndex >= 0) {
               entity.setClicked(true);
               // Matched names are removed, so the lists end up holding only packages that are not
               // among the parsed gifts. A name listed twice leaves one copy behind.
               clickedPackages.remove(clickedIndex);
            }

            int submittedIndex = submittedPackages.indexOf(entity.getPackageName());
            if (submittedIndex >= 0) {
               entity.setSubmitted(true);
               submittedPackages.remove(submittedIndex);
            }
         }

         GiftDBManager.getInstance().saveGifts(gifts, true);
         // packages without a gift entry still keep their clicked/submitted state
         GiftDBManager.getInstance().markClickedAndSubmitted(clickedPackages, submittedPackages);
         if (Logger.debugEnabled) {
            Log.e("GiftMigration", "migrateGiftList giftEntities:" + DimenUtil.size(gifts));
         }
      } catch (Exception e) {
         if (Logger.debugEnabled) {
            e.printStackTrace();
         }
         // Rethrowing makes migrate skip the cleanup and keep the flag set.
         throw new RuntimeException(e);
      }

   }

   // Deletes every legacy key that starts with one of the listed names. The prefixes ending in an
   // underscore cover all per-package counter keys.
   private static void removeLegacyPreferences(SharedPreferences preferences) {
      Map all = preferences.getAll();
      if (all != null && !all.isEmpty()) {
         ArrayList<String> keys = new ArrayList<>();
         Set keySet = all.keySet();
         collectKeysWithPrefix(keys, keySet, "preference_gift_version");
         collectKeysWithPrefix(keys, keySet, "preference_update_interval");
         collectKeysWithPrefix(keys, keySet, "preference_update_subinterval");
         collectKeysWithPrefix(keys, keySet, "preference_appwall_data");
         collectKeysWithPrefix(keys, keySet, "preference_last_appwall_update");
         collectKeysWithPrefix(keys, keySet, "preference_clicked_packagenames");
         collectKeysWithPrefix(keys, keySet, "preference_update_packagenames");
         collectKeysWithPrefix(keys, keySet, "preference_image_base_url");
         collectKeysWithPrefix(keys, keySet, "preference_last_succeed_url");
         collectKeysWithPrefix(keys, keySet, "preference_rate_show_");
         collectKeysWithPrefix(keys, keySet, "preference_display_count_");
         collectKeysWithPrefix(keys, keySet, "preference_list_show_");
         if (!keys.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : keys) {
               editor.remove(key);
            }

            editor.commit();
         }
      }

   }

   // Appends each non-null key that starts with the prefix; keys is not deduplicated.
   private static void collectKeysWithPrefix(List keys, Set keySet, String prefix) {
      for (String key : (Set<String>) keySet) {
         if (key != null && key.startsWith(prefix)) {
            keys.add(key);
         }
      }
   }
}
