/*
 * Stores app-wall gift entries and their per-language texts in SQLite, through one shared instance
 * created on first use. Each public method acquires the database from a DatabaseProxy and releases
 * it in a finally block, so acquire and release stay paired even on failure. A multi-row write
 * runs in one transaction that is marked successful only after every row is written. Exceptions
 * are logged and never rethrown, so callers get no failure signal. saveGifts and
 * markClickedAndSubmitted upsert by package name, loadGifts reads rows back and attaches texts
 * from loadStrings, and RecordMapper implementations drive single-column updates.
 */
package com.prisario.appwall.gift;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.WallCategory;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.ActivityTracker;
import com.support.library.FileUtil;
import com.support.library.Logger;
import com.support.library.RecordMapper;
import com.lb.library.database.DatabaseProxy;
import com.support.library.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftDBManager {
   private static GiftDBManager instance;
   /**
    * Built when the single instance is created, so the first getInstance call needs
    * ActivityTracker to already hold the application.
    */
   private DatabaseProxy dbHelper = new DatabaseProxy(new GiftDBOpenHelper(ActivityTracker.getInstance().getApplication()));

   /**
    * Maps the cursor's current row to a GiftEntity, looking up each column index by name, so the
    * query must select all these columns. It does not move the cursor.
    */
   private GiftEntity readEntity(Cursor cursor) {
      GiftEntity entity = new GiftEntity();
      entity.setIndex(cursor.getInt(cursor.getColumnIndex("_index")));
      entity.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
      entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
      entity.setDetails(cursor.getString(cursor.getColumnIndex("details")));
      entity.setIconUrl(cursor.getString(cursor.getColumnIndex("icon")));
      entity.setPosterUrl(cursor.getString(cursor.getColumnIndex("poster")));
      entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
      entity.setVersion(cursor.getString(cursor.getColumnIndex("version")));
      entity.setClicked(cursor.getInt(cursor.getColumnIndex("clicked")) != 0);
      entity.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")) != 0);
      entity.setRateCount(cursor.getInt(cursor.getColumnIndex("r_count")));
      entity.setDisplayCount(cursor.getInt(cursor.getColumnIndex("d_count")));
      entity.setListCount(cursor.getInt(cursor.getColumnIndex("l_count")));
      // the "type" column only exists after the version 2 upgrade
      int typeIndex = cursor.getColumnIndex("type");
      if (typeIndex != -1) {
         entity.setType(cursor.getString(typeIndex));
      }

      return entity;
   }

   /**
    * Creates the instance on first use. The class lock around the second null check means
    * concurrent first calls build only one.
    */
   public static GiftDBManager getInstance() {
      if (instance == null) {
         synchronized(GiftDBManager.class) {
            if (instance == null) {
               instance = new GiftDBManager();
            }
         }
      }
      return instance;
   }

   /**
    * Sets clicked to 1 for each package in the first list and submitted to 1 for each package in
    * the second, all in one transaction. A package with no row gets a new row holding only the
    * package and that flag, with the other columns taking their table defaults. A package in both
    * lists ends with both flags set.
    */
   public void markClickedAndSubmitted(List clickedPackages, List submittedPackages) {
      SQLiteDatabase database = null;
      try {
         database = this.dbHelper.acquire();
         database.beginTransaction();
         ContentValues values = new ContentValues();
         for (String packageName : (List<String>) clickedPackages) {
            // Clearing is needed because the insert branch adds package to the reused values,
            // which would otherwise carry into the next update.
            values.clear();
            values.put("clicked", 1);
            // insert a new row when no existing row was updated
            if (database.update("gift", values, "package=?", new String[]{packageName}) <= 0) {
               values.put("package", packageName);
               database.insert("gift", null, values);
            }
         }

         for (String packageName : (List<String>) submittedPackages) {
            values.clear();
            values.put("submitted", 1);
            if (database.update("gift", values, "package=?", new String[]{packageName}) <= 0) {
               values.put("package", packageName);
               database.insert("gift", null, values);
            }
         }

         database.setTransactionSuccessful();
      } catch (Exception e) {
         Logger.logException("GiftDBManager", e);
      } finally {
         DimenUtil.endTransaction(database);
         this.dbHelper.release();
      }
   }

   /**
    * Upserts each gift by package name. With withState false only the descriptive columns are
    * written, so an existing row keeps its clicked, submitted and count values, while a new row
    * gets 0 for them.
    */
   public void saveGifts(List gifts, boolean withState) {
      SQLiteDatabase database = null;
      try {
         database = this.dbHelper.acquire();
         database.beginTransaction();
         ContentValues values = new ContentValues();
         for (GiftEntity entity : (List<GiftEntity>) gifts) {
            values.clear();
            values.put("_index", entity.getIndex());
            values.put("title", entity.getTitle());
            values.put("details", entity.getDetails());
            values.put("icon", entity.getIconUrl());
            values.put("poster", entity.getPosterUrl());
            values.put("url", entity.getUrl());
            values.put("version", entity.getVersion());
            values.put("type", entity.getType());
            if (withState) {
               values.put("clicked", entity.isClicked()?1:0);
               values.put("submitted", entity.isSubmitted()?1:0);
               values.put("r_count", entity.getRateCount());
               values.put("d_count", entity.getDisplayCount());
               values.put("l_count", entity.getListCount());
            }

            // Package is the where-clause key and is added only on the insert path. The column is
            // unique and not null, so each package has at most one row.
            if (database.update("gift", values, "package=?", new String[]{entity.getPackageName()}) <= 0) {
               values.put("package", entity.getPackageName());
               database.insert("gift", null, values);
            }
         }

         database.setTransactionSuccessful();
      } catch (Exception e) {
         Logger.logException("GiftDBManager", e);
      } finally {
         DimenUtil.endTransaction(database);
         this.dbHelper.release();
      }
   }

   private GiftDBManager() {
   }

   /**
    * Returns the gift_strings rows for the language reported by GiftFetcher, or an empty list when
    * that language is null or the query fails.
    */
   public List loadStrings(Context context) {
      ArrayList<WallCategory> list = new ArrayList<>();
      String language = GiftFetcher.getLanguage(context);
      if (language == null) {
         return list;
      }

      Cursor cursor = null;
      try {
         cursor = this.dbHelper.acquire().query("gift_strings", new String[]{"package", "title", "details"}, "language = ?", new String[]{language}, null, null, null);
         if (cursor != null) {
            while (cursor.moveToNext()) {
               WallCategory item = new WallCategory();
               // WallCategory fields carry the columns: icon URL holds the language, key the
               // package, cover URL the title and name the details. saveStrings writes them back
               // with the same mapping, so both must change together.
               item.setIconUrl(language);
               item.setKey(cursor.getString(0));
               item.setCoverUrl(cursor.getString(1));
               item.setName(cursor.getString(2));
               list.add(item);
            }
         }
      } catch (Exception e) {
         Logger.logException("GiftDBManager", e);
      } finally {
         DimenUtil.close(cursor);
         this.dbHelper.release();
      }

      return list;
   }

   /**
    * Returns the gift rows of one version, ordered by the stored _index, each marked with its
    * install and download state and its localized texts.
    */
   public List loadGifts(Context context, String version) {
      ArrayList<GiftEntity> list = new ArrayList<>();
      Cursor cursor = null;
      try {
         cursor = this.dbHelper.acquire().rawQuery("select * from gift where version = ? order by _index asc", new String[]{version});
         if (cursor != null) {
            int index = 0;
            while (cursor.moveToNext()) {
               GiftEntity entity = this.readEntity(cursor);
               // The stored _index only orders the rows; each entity gets its position in the
               // result instead, so stored indexes 5, 9 and 12 become 0, 1 and 2.
               entity.setIndex(index);
               entity.setInstalled(AdImageLoader.isInstalled(context, entity.getPackageName()));
               entity.setIconDownloaded(FileUtil.fileExists(GiftFetcher.getFilePath(entity.getIconUrl())));
               // A null poster URL counts as not downloaded, with no file check.
               entity.setPosterDownloaded(entity.getPosterUrl() != null && FileUtil.fileExists(GiftFetcher.getFilePath(entity.getPosterUrl())));
               ++index;
               list.add(entity);
            }
         }
      } catch (Exception e) {
         Logger.logException("GiftDBManager", e);
      } finally {
         DimenUtil.close(cursor);
         this.dbHelper.release();
      }

      // Texts are attached after the cursor is closed and the database released, because
      // loadStrings acquires and releases on its own. Each entity is matched by its package name
      // as the key.
      if (!list.isEmpty()) {
         List strings = this.loadStrings(context);
         if (!strings.isEmpty()) {
            for (GiftEntity entity : list) {
               entity.setWallCategory(WallCategory.findByKey(strings, entity.getPackageName()));
            }
         }
      }

      return list;
   }

   /**
    * Replaces the whole gift_strings table, across all languages, with the given items in one
    * transaction. A null or empty list returns early and keeps the old rows.
    */
   public void saveStrings(List strings) {
      if (DimenUtil.size(strings) <= 0) {
         return;
      }

      SQLiteDatabase database = null;
      try {
         database = this.dbHelper.acquire();
         database.beginTransaction();
         database.delete("gift_strings", null, null);
         ContentValues values = new ContentValues();
         for (WallCategory item : (List<WallCategory>) strings) {
            values.clear();
            values.put("package", item.getKey());
            values.put("title", item.getCoverUrl());
            values.put("details", item.getName());
            values.put("language", item.getIconUrl());
            database.insert("gift_strings", null, values);
         }

         database.setTransactionSuccessful();
      } catch (Exception e) {
         Logger.logException("GiftDBManager", e);
      } finally {
         DimenUtil.endTransaction(database);
         this.dbHelper.release();
      }
   }

   /**
    * Writes the column chosen by the mapper for one entity, without a transaction. When no row
    * matches the mapper's where clause, nothing is updated and no row is inserted.
    */
   public void updateGift(GiftEntity entity, RecordMapper mapper) {
      try {
         SQLiteDatabase database = this.dbHelper.acquire();
         ContentValues values = new ContentValues();
         mapper.fillValues(values, entity);
         database.update(mapper.getTableName(), values, mapper.getRowKey(entity), mapper.getColumnNames(entity));
      } catch (Exception e) {
         Logger.logException("GiftDBManager", e);
      } finally {
         this.dbHelper.release();
      }
   }

   /**
    * Applies the mapper to each entity in one transaction; like updateGift, it only updates
    * existing rows. An empty list returns before the database is acquired.
    */
   public void updateGifts(List gifts, RecordMapper mapper) {
      if (DimenUtil.size(gifts) == 0) {
         return;
      }

      SQLiteDatabase database = null;
      try {
         database = this.dbHelper.acquire();
         database.beginTransaction();
         ContentValues values = new ContentValues();
         for (GiftEntity entity : (List<GiftEntity>) gifts) {
            values.clear();
            mapper.fillValues(values, entity);
            database.update(mapper.getTableName(), values, mapper.getRowKey(entity), mapper.getColumnNames(entity));
         }

         database.setTransactionSuccessful();
      } catch (Exception e) {
         Logger.logException("GiftDBManager", e);
      } finally {
         DimenUtil.endTransaction(database);
         this.dbHelper.release();
      }
   }
}
