/*
 * Creates and upgrades the appwall.db schema at version 3. It holds the gift table, keyed by a
 * unique package name, and gift_strings, which holds a title and details per package and language.
 */
package com.prisario.appwall.gift;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.support.library.Logger;

public class GiftDBOpenHelper extends SQLiteOpenHelper {
   public GiftDBOpenHelper(Context context) {
      super(context, "appwall.db", null, 3);
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, version text, type text )");
      database.execSQL("CREATE TABLE IF NOT EXISTS gift_strings (_id INTEGER PRIMARY KEY AUTOINCREMENT,package TEXT NOT NULL, language TEXT NOT NULL, title TEXT, details TEXT )");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // Upgrade steps are cumulative, so a version 1 database runs both. A failed ALTER is logged,
      // and the upgrade still goes on to the next step.
      if (oldVersion < 2) {
         try {
            database.execSQL("ALTER TABLE gift ADD type text");
         } catch (SQLException e) {
            Logger.logException("GiftDBOpenHelper", e);
         }
      }

      if (oldVersion < 3) {
         // IF NOT EXISTS makes this a no-op when the table is already there.
         database.execSQL("CREATE TABLE IF NOT EXISTS gift_strings (_id INTEGER PRIMARY KEY AUTOINCREMENT,package TEXT NOT NULL, language TEXT NOT NULL, title TEXT, details TEXT )");
      }

   }
}
