/*
 * Process-wide cache with three stores. In-memory maps hold long and boolean values that are lost
 * with the process. SharedPreferences hold JSON strings. The game_detail table of GameDbHelper
 * holds detail JSON per game. toColumnName maps detail keys such as "game.info" to columns, so
 * saveGameDetail and loadGameDetail work on one column of the row for a gameId. Values are
 * serialised with JsonUtils before storage, and reads return the raw JSON string.
 */
package com.torlavio.youxitang.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.net.JsonUtils;
import com.torlavio.youxitang.home.ZybApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存
 */

public class DataCache {
    private static DataCache instance;

    private Map<String, Long> longCache = new HashMap<>();
    private Map<String, Boolean> boolCache = new HashMap<>();

    private DataCache() {

    }

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    public void putLong(String key, long val) {
        longCache.put(key, val);
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent key look the same.
     */
    public long getLong(String key) {
        if (!longCache.containsKey(key)) {
            return 0;
        }
        return longCache.get(key);
    }

    public void clearCache() {
        boolCache.clear();
        longCache.clear();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return boolCache.get(key) == null ? false : boolCache.get(key);
    }


    public void putBoolean(String key, boolean val) {
        boolCache.put(key, val);
    }

    /**
     * The key names both the SharedPreferences file and the entry inside it, so each key gets its
     * own file. The value is stored as its JSON text.
     */
    public void savePreference(String key, Object value) {
        Context app = ZybApplication.instance;
        SharedPreferences loginSharePref = app.getSharedPreferences(
                key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSharePref.edit();
        String jsonValue = JsonUtils.getInstance().toJson(value);
        editor.putString(key, jsonValue);
        editor.apply();
    }

    /**
     * Returns "" when nothing has been saved under the key.
     */
    public String getPreferenceString(String key) {
        Context app = ZybApplication.instance;
        SharedPreferences loginSharePref = app.getSharedPreferences(
                key, Context.MODE_PRIVATE);
        return loginSharePref.getString(key, "");
    }

    /**
     * Upserts one column in a single transaction: the SELECT decides between updating the existing
     * row for gameId and inserting a new one. Any exception skips setTransactionSuccessful, so
     * endTransaction rolls the write back and the failure is ignored. The database is closed after
     * every call.
     */
    public void saveGameDetail(String gameId, String key, Object value) {
        String columnName = toColumnName(key);
        SQLiteDatabase database = GameDbHelper.getInstance().getWritableDatabase();
        database.beginTransaction();
        Cursor cursor = null;
        try {
            String jsonValue = JsonUtils.getInstance().toJson(value);
            ContentValues contentValues = new ContentValues();
            contentValues.put(columnName, jsonValue);
            contentValues.put("gameId", gameId);

            cursor = database.rawQuery("SELECT * FROM game_detail WHERE gameId = ?", new String[]{gameId});
            if (cursor != null && cursor.moveToFirst()) {
                database.update("game_detail", contentValues, "gameId = ?", new String[]{gameId});
            } else {
                database.insert("game_detail", null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns the stored JSON of the mapped column from the first matching row. It returns "" when
     * no row exists for gameId or when any step throws.
     */
    public String loadGameDetail(String gameId, String key) {
        String columnName = toColumnName(key);
        String jsonValue = "";
        SQLiteDatabase database = GameDbHelper.getInstance().getWritableDatabase();
        database.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM game_detail WHERE gameId = ?", new String[]{gameId});
            if (cursor.moveToNext()) {
                jsonValue = cursor.getString(cursor.getColumnIndex(columnName));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
            database.close();
        }
        return jsonValue;
    }

    /**
     * null and every key outside the five listed map to "".
     */
    public String toColumnName(String key) {
        String columnName = "";
        if (key != null) {
            switch (key) {
                case "game.info":
                    columnName = "game_info";
                    break;
                case "comment.good":
                    columnName = "comment_good";
                    break;
                case "comment.all":
                    columnName = "comment_all";
                    break;
                case "rate.info":
                    columnName = "rate_info";
                    break;
                case "giftbox.list":
                    columnName = "giftbox_list";
                    break;
            }
        }
        return columnName;
    }
}
