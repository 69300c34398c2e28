/*
 * Keeps past search words in a separate database through one lazily created instance. Adding a
 * word first checks for an existing row with that name, so each word is normally stored once.
 * Removing by word deletes every matching row. Database errors are printed and otherwise ignored.
 */
package com.valvotra.partynews.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.valvotra.partynews.model.entity.SearchKey;

import java.util.ArrayList;

public class SearchHistoryKeyManager {

	private static DbUtils mDBManager; // 数据库操作指针
	private static final String TAG="headlinenumber";
	private static volatile SearchHistoryKeyManager mManager;

	public static SearchHistoryKeyManager getInstances(Context mContext) {
		if (mManager == null) {
			synchronized (SearchHistoryKeyManager.class) {
				if (mManager == null) {
					mManager = new SearchHistoryKeyManager(mContext);
				}
			}
		}
		return mManager;
	}

	private SearchHistoryKeyManager(Context mContext) {
		mDBManager = DbUtils.create(mContext, "dm_readhistory_private_searchkey.db", 1, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils arg0, int oldVersion, int newVersion) {

            }
        });
	}


	/**
	 * Wraps the word in a new SearchKey with just its name set.
	 */
	public void addSearchKey(String keyWord){
		SearchKey key=new SearchKey();
		key.setName(keyWord);
		addSearchKey(key);
	}

	private void addSearchKey(SearchKey searchKey){
		try {
			if (!hasKey(searchKey.getName())) {
                mDBManager.save(searchKey);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The return inside finally means this method never throws; any failure reads as the key being
	 * absent, so addSearchKey then tries to save.
	 */
	private boolean hasKey(String key){
		boolean result = false;
		try {
			SearchKey data=mDBManager.findFirst(Selector.from(SearchKey.class).where("name","=", key));
			if (data!=null) {
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			return result;
		}
	}

	public void remover(String key){
		try {
			if (hasKey(key)) {
                mDBManager.delete(SearchKey.class, WhereBuilder.b("name", "=",key));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void clear(){
		try {
            mDBManager.deleteAll(SearchKey.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<SearchKey> getAllSearchKey(){
		ArrayList<SearchKey> list=new ArrayList<>();
		try {
            // The result replaces the empty list, which is returned only when findAll throws.
            list = (ArrayList<SearchKey>) mDBManager.findAll(SearchKey.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Deletes by the entity object itself, unlike remover, which matches on name.
	 */
	public void delected(SearchKey key){
		try {
            mDBManager.delete(key);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
