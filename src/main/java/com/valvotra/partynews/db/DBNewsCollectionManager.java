/*
 * Stores news items the user has collected in their own database, keyed by news id, with the whole
 * item kept as JSON so it can be rebuilt later. Access goes through one lazily created instance,
 * and add and remove check presence with hasCollection first. Every DbException is printed and
 * turned into a false, empty or no-op result rather than thrown.
 */
package com.valvotra.partynews.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.model.entity.NewsCollectionInfo;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.JsonParser;

import java.util.ArrayList;

public class DBNewsCollectionManager {
	private static DbUtils mDBManager; // 数据库操作指针
	private static final String TAG="headlinenumber";
	private static volatile DBNewsCollectionManager mManager;

	public static DBNewsCollectionManager getInstances(Context mContext) {
		if (mManager == null) {
			// Creation is serialized on DBHeadLineNumberManager's class object, and the volatile
			// field lets later callers skip the lock once it is set.
			synchronized (DBHeadLineNumberManager.class) {
				if (mManager == null) {
					mManager = new DBNewsCollectionManager(mContext);
				}
			}
		}
		return mManager;
	}

	private DBNewsCollectionManager(Context mContext) {
		// Only the context from the first getInstances call reaches the database; later contexts
		// are ignored because the instance already exists.
		mDBManager = DbUtils.create(mContext, "dm_private_news.db",
				1, new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils arg0, int oldVersion,
							int newVersion) {
						
					}
				});
	}

	/**
	 * Returns true only when a new row was saved; an item already collected and a database error
	 * both give false.
	 */
	public boolean addCollection(NewsItemData item){
		boolean flag=false;
		try {
			if (!hasCollection(item)) {
                NewsCollectionInfo newsInfo = new NewsCollectionInfo();
				newsInfo.setNews_id(item.getId());
				newsInfo.setNews_info(JsonParser.toJsonStr(item));
				mDBManager.save(newsInfo);
				flag = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	public boolean removeCollection(NewsItemData item){
		boolean result = false;
		try {
			if (hasCollection(item)) {
                // Deletes every row with this news_id, so duplicate rows go too.
                mDBManager.delete(NewsCollectionInfo.class, WhereBuilder.b("news_id", "=",item.getId()));
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A lookup error is reported as not collected.
	 */
	public boolean hasCollection(NewsItemData item){
		boolean result=false;
		try {
            NewsCollectionInfo data=(NewsCollectionInfo) mDBManager.findFirst(Selector.from(NewsCollectionInfo.class).where("news_id","=", item.getId()));
			if (data!=null) {
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<NewsItemData> getAllCollection(){
		ArrayList<NewsItemData> list=new ArrayList<>();
		try {
            ArrayList<NewsCollectionInfo> collectionInfos=(ArrayList<NewsCollectionInfo>) mDBManager.findAll(NewsCollectionInfo.class);
			if (collectionInfos != null && collectionInfos.size()>0) {
				for (int i = 0; i < collectionInfos.size(); i++) {
                    // Rows whose JSON no longer parses to an item are skipped rather than failing
                    // the whole list.
                    NewsItemData item = JsonParser.jsonToObject(collectionInfos.get(i).getNews_info(), NewsItemData.class);
					if (item != null) {
						list.add(item);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Joins the ids in stored order with commas, e.g. items 5, 9 and 12 give "5,9,12"; no items
	 * give an empty string.
	 */
	public String getCollectionIds(){
		StringBuilder info = new StringBuilder();
		ArrayList<NewsItemData> allCollection = getAllCollection();
		if (allCollection != null && allCollection.size() !=0) {
			for (int i = 0; i < allCollection.size(); i++) {
				if (i == 0) {
					info.append(allCollection.get(i).getId());
				} else {
					info.append(",").append(allCollection.get(i).getId());
				}
			}
			return info.toString();
		}
		return "";
	}

	public void clear(){
		try {
            mDBManager.deleteAll(NewsCollectionInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
