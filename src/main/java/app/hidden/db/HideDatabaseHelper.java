/*
 * Owns the schema of the single hide table, which holds one row per hidden file keyed by its
 * unique data path. On first creation it also imports records from an older JSON file kept at
 * hiddenDir/hiddenFileName. onCreate builds the table, reads the JSON array into FileEntity
 * objects, drops entries whose path no longer exists, and inserts the rest in one transaction,
 * using HideManager.toContentValues for the column mapping. onUpgrade adds the six address columns
 * to databases created at version 1. HideManager builds this helper with a DatabaseContext, so the
 * database file resolves under hiddenDir.
 */
package app.hidden.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.gallery.core.DimenUtil;
import app.file.task.FileScanManager;
import app.file.model.FileEntity;

import com.support.library.FileUtil;
import com.support.library.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HideDatabaseHelper extends SQLiteOpenHelper {


    @Override
    public void onCreate(SQLiteDatabase db) {
        // data is UNIQUE NOT NULL, so a second row with the same path is rejected. dateTaken has
        // no default and must be supplied on every insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS hide (" +
                "  _id INTEGER DEFAULT 0,"
                //bucket
                + "  bucketId  INTEGER DEFAULT 0," +
                "  bucketName TEXT," +
                //信息、主要显示用
                "  title TEXT," +
                "  displayName TEXT," +
                "  mimeType TEXT," +
                //日期 文件保存的
                "  dateTaken INTEGER NOT NULL," +
                //路径,地址
                "  data TEXT UNIQUE NOT NULL," +
                //大小
                "  width INTEGER DEFAULT 0," +
                "  height INTEGER DEFAULT 0," +
                //地址
                "  longitude REAL DEFAULT 0," +
                "  latitude REAL DEFAULT 0," +
                "  size INTEGER DEFAULT 0," +
                //地址
                "  location TEXT," +
                "  country TEXT," +
                "  admin_area TEXT," +
                "  sub_admin_area TEXT," +
                "  locality TEXT," +
                "  sub_locality TEXT," +
                "  thoroughfare TEXT," +
                "  fullAddress TEXT," +
                //方向，时长，分辨率
                "  fileInfoType INTEGER DEFAULT 1," +
                "  orientation INTEGER DEFAULT 0," +
                "  duration INTEGER DEFAULT 0," +
                "  resolution TEXT," +
                "  bookmark TEXT," +
                "  isPrivate TEXT," +
                //其他
                "  dateAdded INTEGER DEFAULT 0," +
                "  albumId INTEGER DEFAULT 0," +
                "  album TEXT," +
                "  artist TEXT," +
                "  genres TEXT," +
                "  folderPath TEXT," +
                "  encryptTime INTEGER DEFAULT 0," +
                "  trashTime INTEGER DEFAULT 0," +
                "  recentPlayTime INTEGER DEFAULT 0," +
                "  rememberTime INTEGER DEFAULT 0," +
                "  isEncryptFile INTEGER DEFAULT 0," +
                "  tempEncryptAlbum TEXT" +
                ")");

        //解析老的保存方式，存储更新
        String file = FileScanManager.hiddenDir + File.separator + FileScanManager.hiddenFileName;
        // Collects the migrated entries. It stays empty when the old file is missing, blank or not
        // a JSON array, and then nothing is inserted.
        List<FileEntity> list = new ArrayList<>();
        String fileText = null;
        File file1 = new File(file);
        // A missing legacy file is only logged. fileText stays null, the import is skipped and the
        // empty table remains.
        try {
            fileText = DimenUtil.readText(new FileInputStream(file1), null);
        } catch (FileNotFoundException e) {
            Logger.logException("IOUtil", e);
        }

        // TextUtils.isEmpty already covers null, so an empty file skips the import just as a
        // missing one does.
        if (fileText != null && !TextUtils.isEmpty(fileText)) {
            try {
                // Only this JSONArray constructor throws JSONException here, since the has and opt
                // calls below do not. A malformed file therefore leaves list empty rather than
                // half filled.
                JSONArray jsonArray = new JSONArray(fileText);
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);

                    FileEntity hideFileInfo = new FileEntity();

                    // Numeric fields are read only when the key exists, so absent keys keep
                    // FileEntity's initial values. optLong returns 0 for a value it cannot
                    // convert.
                    if (jsonObject.has("_id")) {
                        hideFileInfo.fileId = (jsonObject.optLong("_id"));
                    }

                    if (jsonObject.has("bucketId")) {
                        hideFileInfo.bucketId = (jsonObject.optLong("bucketId"));
                    }

                    // String fields also skip JSON null, which optString would otherwise turn into
                    // the text "null".
                    if (jsonObject.has("bucketName") && !jsonObject.isNull("bucketName")) {
                        hideFileInfo.bucketName = (jsonObject.optString("bucketName"));
                    }
                    if (jsonObject.has("title") && !jsonObject.isNull("title")) {
                        hideFileInfo.title = (jsonObject.optString("title"));
                    }
                    // The key name wins over displayName when both are present.
                    if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                        hideFileInfo.displayName = (jsonObject.optString("name"));
                    } else if (jsonObject.has("displayName") && !jsonObject.isNull("displayName")) {
                        hideFileInfo.displayName = (jsonObject.optString("displayName"));
                    }
                    if (jsonObject.has("mimeType") && !jsonObject.isNull("mimeType")) {
                        hideFileInfo.mimeType = (jsonObject.optString("mimeType"));
                    }
                    // The lower-case datetaken key wins over dateTaken when both exist.
                    if (jsonObject.has("datetaken")) {
                        hideFileInfo.dateTaken = (jsonObject.optLong("datetaken"));
                    } else if (jsonObject.has("dateTaken")) {
                        hideFileInfo.dateTaken = (jsonObject.optLong("dateTaken"));
                    }
                    // An entry whose path no longer exists on disk is skipped. An entry with no
                    // path key is still kept, with data left unset.
                    if (jsonObject.has("path") && !jsonObject.isNull("path")) {
                        hideFileInfo.data = (jsonObject.optString("path"));

                        if (!FileUtil.fileExists(hideFileInfo.data)) {
                            //隐藏的文件都不存在了吗
                            continue;
                        }
                    }

                    if (jsonObject.has("width")) {
                        hideFileInfo.width = (jsonObject.optInt("width"));
                    }
                    if (jsonObject.has("height")) {
                        hideFileInfo.height = (jsonObject.optInt("height"));
                    }
                    if (jsonObject.has("latitude")) {
                        hideFileInfo.latitude = (jsonObject.optDouble("latitude"));
                    }
                    if (jsonObject.has("longitude")) {
                        hideFileInfo.longitude = (jsonObject.optDouble("longitude"));
                    }
                    if (jsonObject.has("size")) {
                        hideFileInfo.size = (jsonObject.optLong("size"));
                    }

                    if (jsonObject.has("location") && !jsonObject.isNull("location")) {
                        hideFileInfo.location = (jsonObject.optString("location"));
                    }
                    // address is a fallback, used only when location was absent, null or empty.
                    if (TextUtils.isEmpty(hideFileInfo.location) && jsonObject.has("address") && !jsonObject.isNull("address")) {
                        hideFileInfo.location = (jsonObject.optString("address"));
                    }
                    if (jsonObject.has("fullAddress") && !jsonObject.isNull("fullAddress")) {
                        // fullAddress is held in contentUri, which toContentValues writes back to
                        // the fullAddress column.
                        hideFileInfo.contentUri = (jsonObject.optString("fullAddress"));
                    }

                    // -1 marks the type as unknown until a key supplies it. fileInfoType wins;
                    // otherwise isImage true gives 0 and false gives 1. For example,
                    // {"isImage":false} yields 1, and with neither key the entry keeps -1.
                    hideFileInfo.infoType = (-1);
                    if (jsonObject.has("fileInfoType")) {
                        hideFileInfo.infoType = (jsonObject.optInt("fileInfoType"));
                    }
                    if (hideFileInfo.infoType == -1 && jsonObject.has("isImage")) {
                        if (jsonObject.optBoolean("isImage")) {
                            hideFileInfo.infoType = (0);
                        } else {
                            hideFileInfo.infoType = (1);
                        }
                    }
                    if (jsonObject.has("orientation")) {
                        hideFileInfo.orientation = (jsonObject.optInt("orientation"));
                    }
                    if (jsonObject.has("duration")) {
                        hideFileInfo.duration = (jsonObject.optLong("duration"));
                    }
                    if (jsonObject.has("resolution") && !jsonObject.isNull("resolution")) {
                        hideFileInfo.resolution = (jsonObject.optString("resolution"));
                    }

                    if (jsonObject.has("bookmark") && !jsonObject.isNull("bookmark")) {
                        hideFileInfo.bookmark = (jsonObject.optString("bookmark"));
                    }
                    if (jsonObject.has("isPrivate") && !jsonObject.isNull("isPrivate")) {
                        hideFileInfo.isPrivate = (jsonObject.optString("isPrivate"));
                    }

                    if (jsonObject.has("dateAdded")) {
                        hideFileInfo.dateAdded = (jsonObject.optLong("dateAdded"));
                    }
                    if (jsonObject.has("albumId")) {
                        hideFileInfo.albumId = (jsonObject.optInt("albumId"));
                    }

                    if (jsonObject.has("album") && !jsonObject.isNull("album")) {
                        hideFileInfo.album = (jsonObject.optString("album"));
                    }
                    if (jsonObject.has("artist") && !jsonObject.isNull("artist")) {
                        hideFileInfo.artist = (jsonObject.optString("artist"));
                    }
                    if (jsonObject.has("genres") && !jsonObject.isNull("genres")) {
                        hideFileInfo.genres = (jsonObject.optString("genres"));
                    }
                    if (jsonObject.has("folderPath") && !jsonObject.isNull("folderPath")) {
                        hideFileInfo.folderPath = (jsonObject.optString("folderPath"));
                    }

                    if (jsonObject.has("encryptTime")) {
                        hideFileInfo.encryptTime = (jsonObject.optLong("encryptTime"));
                    }
                    if (jsonObject.has("trashTime")) {
                        hideFileInfo.trashTime = (jsonObject.optLong("trashTime"));
                    }
                    if (jsonObject.has("recentPlayTime")) {
                        hideFileInfo.recentPlayTime = (jsonObject.optInt("recentPlayTime"));
                    }
                    if (jsonObject.has("rememberTime")) {
                        // rememberTime is read into rememberDuration, the field that
                        // toContentValues writes to the rememberTime column.
                        hideFileInfo.rememberDuration = (jsonObject.optInt("rememberTime"));
                    }
                    // optBoolean returns false when the key is missing, so entries without it are
                    // imported as not encrypted.
                    hideFileInfo.isEncryptFile = (jsonObject.optBoolean("isEncryptFile"));
                    // The value under tempEncrtptAlbum is held in uri and stored in the
                    // tempEncryptAlbum column.
                    if (jsonObject.has("tempEncrtptAlbum")) {
                        hideFileInfo.uri = (jsonObject.optString("tempEncrtptAlbum"));
                    }

                    list.add(hideFileInfo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!list.isEmpty()) {
            try {
                // All inserts run in one transaction so the import commits as a whole.
                // endTransaction in finally rolls back unless setTransactionSuccessful was
                // reached.
                db.beginTransaction();

                for (FileEntity entity : list) {
                    ContentValues cv = HideManager.getInstance().toContentValues(entity);
                    // insert returns -1 instead of throwing when a constraint fails. A repeated
                    // path therefore keeps only its first row, and the rest of the import
                    // continues.
                    db.insert("hide", null, cv);
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 tables lack the six address columns. onCreate already declares them, so only
        // databases created at version 1 run these ALTER statements.
        if (oldVersion < 2) {
            db.execSQL("alter table hide add column country TEXT");
            db.execSQL("alter table hide add column admin_area TEXT");
            db.execSQL("alter table hide add column sub_admin_area TEXT");
            db.execSQL("alter table hide add column locality TEXT");
            db.execSQL("alter table hide add column sub_locality TEXT");
            db.execSQL("alter table hide add column thoroughfare TEXT");
        }

    }

    public HideDatabaseHelper(Context context) {
        // The database file is named ".db" at schema version 2. Raising the version needs a
        // matching branch in onUpgrade.
        super(context, ".db", null, 2);
    }
}
