/*
 * Stores the search history as SearchKey rows in a separate xUtils database, matched by their name
 * text. A lazily built single instance opens the database once. Adding checks for the name first,
 * so each text is saved once, and removing by name deletes only when a match exists. Database
 * errors are printed and swallowed, turning the failed call into a no-op.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.valvotra.partynews.model.entity.SearchKey;

import java.util.ArrayList;

public class DBSearchKeyManager {

    private static final String TAG = "headlinenumber";
    private static DbUtils mDBManager;

    private static volatile DBSearchKeyManager mManager;

    private DBSearchKeyManager(Context context) {
        mDBManager = DbUtils.create(context, "dm_private_searchkey.db", 1,
                new DbUtils.DbUpgradeListener() {

                    @Override
                    public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
                    }
                });
    }

    public static DBSearchKeyManager getInstances(Context context) {
        if (mManager == null) {
            synchronized (DBHeadLineNumberManager.class) {
                if (mManager == null) {
                    mManager = new DBSearchKeyManager(context);
                }
            }
        }

        return mManager;
    }

    /**
     * Wraps the text in a new SearchKey so the duplicate check runs on the name alone.
     */
    public void addSearchKey(String searchKey) {
        SearchKey key = new SearchKey();
        key.setName(searchKey);
        addSearchKey(key);
    }

    private void addSearchKey(SearchKey searchKey) {
        try {
            if (!hasKey(searchKey.getName())) {
                mDBManager.save(searchKey);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failing query reports false, so addSearchKey still attempts the save.
     */
    private boolean hasKey(String key) {
        boolean hasHeadLine = false;
        try {
            if (mDBManager
                    .findFirst(Selector.from(SearchKey.class).where(
                            "name", "=", key)) != null) {
                hasHeadLine = true;
            } else {
                hasHeadLine = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return hasHeadLine;
    }

    public void remover(String name) {
        try {
            if (hasKey(name)) {
                // Removes every row whose name equals the given text.
                mDBManager.delete(SearchKey.class, WhereBuilder.b(
                        "name", "=", name));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            mDBManager.deleteAll(SearchKey.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<SearchKey> getAllSearchKey() {
        // Starts from an empty list so a thrown query yields an empty result, not null.
        ArrayList<SearchKey> keys = new ArrayList<SearchKey>();
        try {
            keys = (ArrayList<SearchKey>) mDBManager
                    .findAll(SearchKey.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return keys;
    }

    /**
     * Deletes by the entity object itself, skipping the name lookup that remover performs.
     */
    public void delected(SearchKey searchKey) {
        try {
            mDBManager.delete(searchKey);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
