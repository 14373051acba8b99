/*
 * SQLite helper for the zyb.db database, shared as a singleton built on the application instance.
 * onCreate makes two tables: game_detail, whose columns match the names DataCache.toColumnName
 * produces, and download_list.
 */
package com.torlavio.youxitang.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlavio.youxitang.home.ZybApplication;

/**
 * 游戏数据库
 */

public class GameDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "zyb.db";

    /**
     * Raising this value makes existing installs run onUpgrade.
     */
    private static final int DB_VERSION = 2;
    private static GameDbHelper instance;

    public GameDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static GameDbHelper getInstance() {
        if (instance == null) {
            synchronized (GameDbHelper.class) {
                if (instance == null) {
                    instance = new GameDbHelper(ZybApplication.instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableDetail = "create table if not exists game_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "gameId TEXT," +
                "comment_all TEXT, " +
                "comment_good TEXT," +
                "game_info TEXT, " +
                "rate_info TEXT," +
                "giftbox_list TEXT)";
        db.execSQL(tableDetail);

        String downLoadTable = "create table if not exists download_list (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "gameId TEXT," +
                "gameIcon TEXT, " +
                "gameName TEXT," +
                "gameVersion TEXT, " +
                "url TEXT," +
                "packgae TEXT)";
        db.execSQL(downLoadTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only game_detail is dropped, so cached details are lost on upgrade. onCreate then
        // recreates it, and its "if not exists" leaves download_list and its rows untouched.
        db.execSQL("DROP TABLE IF EXISTS game_detail");
        onCreate(db);
    }
}
