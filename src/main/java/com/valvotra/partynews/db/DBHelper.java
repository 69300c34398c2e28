/*
 * Opens the shared PartyNews.db SQLite file and makes sure a table of read news ids exists for the
 * current user, each row holding an auto-assigned _id and a news id.
 */
package com.valvotra.partynews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "PartyNews.db";
	 /**
	  * Static, so every helper and DBManager share one name; a non-empty user overwrites it, and
	  * an empty or null user leaves it as last set.
	  */
	 public static String tabaleName="PartyNews_default";
	public DBHelper(Context context,String user) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		if (!TextUtils.isEmpty(user)) {
			tabaleName = "PartyNews_"+user;
		}
		// onCreate runs only when the file is first made, so the per-user table is also created
		// here, and IF NOT EXISTS makes the repeat harmless.
		db=getWritableDatabase();
		if(null != db) {
			createTable(db);
		}
	}
	SQLiteDatabase db;
	@Override
	public void onCreate(SQLiteDatabase db) {
			this.db=db;
			createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tabaleName+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	

}
