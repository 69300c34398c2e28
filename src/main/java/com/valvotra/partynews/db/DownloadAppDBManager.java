/*
 * Maps ApkDownloadInfo to and from rows of a private SQLite table keyed by download url.
 * getManager hands out one shared instance; getTask reads a url's row back, and saveTask writes a
 * whole row, replacing any earlier row for that url.
 */
package com.valvotra.partynews.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.valvotra.partynews.model.ApkDownloadInfo;

/**
 * Saved state of the ad-app APK downloads, one row per download url, in the app's own SQLite
 * database "dm_download_app.db". Written by utils.DowloadAppTask as it runs, read by the ad rows
 * to show "继续下载" / "立即安装".
 */
public class DownloadAppDBManager {

    private static final String DB_NAME = "dm_download_app.db";
    /**
     * onUpgrade is empty, so raising this version leaves the existing table as it is.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_app";
    private static final String COL_URL = "url";
    private static final String COL_LOCAL_FILE = "local_file";
    private static final String COL_START = "start_point";
    private static final String COL_END = "end_point";
    /**
     * Stored as 0 or 1, since SQLite has no boolean column type.
     */
    private static final String COL_FINISHED = "finished";

    private static DownloadAppDBManager sManager;

    private final SQLiteOpenHelper mHelper;

    private DownloadAppDBManager(Context context) {
        // The helper opens lazily: the database file is created and onCreate runs on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // url as primary key is what lets saveTask's CONFLICT_REPLACE overwrite a url's
                // row instead of adding a second one.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                        + COL_URL + " TEXT PRIMARY KEY, "
                        + COL_LOCAL_FILE + " TEXT, "
                        + COL_START + " INTEGER, "
                        + COL_END + " INTEGER, "
                        + COL_FINISHED + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DownloadAppDBManager getManager(Context context) {
        if (sManager == null) {
            // The application context keeps the shared manager from holding on to an activity.
            sManager = new DownloadAppDBManager(context.getApplicationContext());
        }
        return sManager;
    }

    /** True when a download of this url has been saved. */
    public boolean hasDownloadTask(String url) {
        // Also true for a finished download; read isHasDownlodFinish on getTask's result to tell a
        // finished download from a partial one.
        return getTask(url) != null;
    }

    /** The saved state of the download of this url, or null. */
    public ApkDownloadInfo getTask(String url) {
        // A null or empty url returns null without opening the database.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The projection order fixes the indexes 0 to 3 read below; change both together.
        Cursor c = mHelper.getReadableDatabase().query(TABLE,
                new String[]{COL_LOCAL_FILE, COL_START, COL_END, COL_FINISHED},
                COL_URL + " = ?", new String[]{url}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ApkDownloadInfo info = new ApkDownloadInfo();
            info.setDownloadUrl(url);
            info.setDownloadLocalFile(c.getString(0));
            info.setStartPoint(c.getInt(1));
            info.setEndPoint(c.getInt(2));
            // Any nonzero value counts as finished.
            info.setHasDownlodFinish(c.getInt(3) != 0);
            return info;
        } finally {
            // Runs on every path, including the early null return when no row matches.
            c.close();
        }
    }

    /** Inserts or replaces the row of {@code info.getDownloadUrl()}. */
    public void saveTask(ApkDownloadInfo info) {
        // No row is ever written with an empty key.
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_URL, info.getDownloadUrl());
        values.put(COL_LOCAL_FILE, info.getDownloadLocalFile());
        values.put(COL_START, info.getStartPoint());
        values.put(COL_END, info.getEndPoint());
        values.put(COL_FINISHED, info.isHasDownlodFinish() ? 1 : 0);
        // REPLACE swaps in a whole new row, so every column comes from info; e.g. saving
        // startPoint 5000 overwrites a saved 2000, and a null local file clears the saved one.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
