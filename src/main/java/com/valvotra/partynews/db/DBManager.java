/*
 * Records which news ids have been read and answers whether an id was read, against whichever
 * table DBHelper last named.
 */
package com.valvotra.partynews.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private SQLiteDatabase db;

	public DBManager(Context context,String user) {
		DBHelper helper = new DBHelper(context,user);
		db = helper.getWritableDatabase();
	}

	/**
	 * 记录已读新闻 id
	 * 
	 * @param newsId
	 */
	public void addNewsId(Long newsId) {
		db.beginTransaction(); // 开始事务
		try {
			// A failed insert is swallowed, and without setTransactionSuccessful endTransaction
			// rolls it back; the id column has no unique key, so repeated ids add rows.
			db.execSQL("INSERT INTO "+DBHelper.tabaleName+" VALUES(null,?)",
					new Object[] { newsId });
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	public boolean isNewsExist(Long id) {
		try {
			Cursor rawQuery = db.rawQuery("select id FROM "+DBHelper.tabaleName+" WHERE id=?",
					new String[] { id + "" });
			try {
				// Any matching row counts as read, and a query error also yields false.
				return 0 < rawQuery.getCount();
			} finally {
				rawQuery.close();
			}
		} catch (Exception e) {
		}
		return false;
	}

}
