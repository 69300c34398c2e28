/*
 * Keeps the followed headline accounts in a local xUtils database, with rows looked up by
 * accountId. A lazily created single instance opens the database once, and every method goes
 * through it. Lookups by accountId guard adds and deletes, so duplicates are skipped and deletes
 * of unknown ids are only logged. Database errors are caught and printed, so callers get false,
 * null or no change instead of an exception. getHeadLineNumbers turns the stored rows into a
 * comma-separated list of ids.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.utils.LogUtils;

import java.util.ArrayList;

public class DBHeadLineNumberManager {

    private static final String TAG = "headlinenumber";
    /**
     * Static and assigned only when the first instance is built; every instance method reads it.
     */
    private static DbUtils mDBManager;

    private static volatile DBHeadLineNumberManager mManager;

    private DBHeadLineNumberManager(Context context) {
        // Version 1 with an empty upgrade listener, so a version bump would run no migration step.
        mDBManager = DbUtils.create(context, "dm_private.db", 1,
                new DbUtils.DbUpgradeListener() {

                    @Override
                    public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
                    }
                });
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; only the context
     * passed on the first call is used to open the database.
     */
    public static DBHeadLineNumberManager getInstances(Context context) {
        if (mManager == null) {
            synchronized (DBHeadLineNumberManager.class) {
                if (mManager == null) {
                    mManager = new DBHeadLineNumberManager(context);
                }
            }
        }

        return mManager;
    }

    /**
     * The duplicate check uses headLineNumbers, not the entity's own accountId, so callers must
     * pass matching values for duplicates to be caught.
     */
    public void addHeadLine(long headLineNumbers, GuanZhuContentEntity entity) {
        if (hasHeadLineNumber(headLineNumbers)) {
            LogUtils.e(TAG, "数据库中已经存在此头条号");
            return;
        }
        try {
            mDBManager.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no row matches and when the query throws.
     */
    public boolean hasHeadLineNumber(long headLineNumbers) {
        boolean hasHeadLine = false;
        try {
            if (mDBManager
                    .findFirst(Selector
                            .from(GuanZhuContentEntity.class)
                            .where("accountId",
                                    "=", headLineNumbers)) != null) {
                hasHeadLine = true;
            } else {
                hasHeadLine = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return hasHeadLine;
    }

    public ArrayList<GuanZhuContentEntity> getAllFavorHeadLine() {
        ArrayList<GuanZhuContentEntity> favorHeadLines = null;
        boolean foundFavorHeadLines = false;
        try {
            // Null is returned if the query fails; the finally block only logs and never changes
            // the result.
            favorHeadLines = (ArrayList<GuanZhuContentEntity>) mDBManager
                    .findAll(GuanZhuContentEntity.class);
            foundFavorHeadLines = true;
        } catch (DbException e) {
            LogUtils.e(TAG, "查找关注此头条号失败，出现异常");
            e.printStackTrace();
        } finally {
            if (!foundFavorHeadLines) {
                LogUtils.e(TAG, "关注头条号数量为空");
            } else {
                if (favorHeadLines == null) {
                    LogUtils.e(TAG, "关注头条号数量为空");
                }
            }
        }
        return favorHeadLines;
    }

    public String getHeadLineNumbers() {
        StringBuilder favorHeadLinesNumbers = new StringBuilder();
        ArrayList<GuanZhuContentEntity> headLines = getAllFavorHeadLine();
        if (headLines == null || headLines.size() == 0) {
            return "";
        }

        // For accountIds 3, 7 and 9 this yields 3,7,9, with no comma before the first id.
        for (int i = 0; i < headLines.size(); i++) {
            if (i == 0) {
                favorHeadLinesNumbers.append(headLines.get(i).getAccountId());
            } else {
                favorHeadLinesNumbers.append(",").append(
                        headLines.get(i).getAccountId());
            }
        }
        return favorHeadLinesNumbers.toString();
    }

    public void insertAllHeadLineNumber(
            ArrayList<GuanZhuContentEntity> headLineNumbers) {
        // The list itself must not be null; null entries and accounts already stored are skipped.
        for (int i = 0; i < headLineNumbers.size(); i++) {
            GuanZhuContentEntity entity = headLineNumbers.get(i);
            if (entity == null) {
                continue;
            }
            if (hasHeadLineNumber(entity.getAccountId())) {
                continue;
            }
            addHeadLine(entity.getAccountId(), entity);
        }
    }

    public void cancelHeadLineNumber(long headLineNumber) {
        // Deletes every row with that accountId; an id that is not stored is only logged.
        if (hasHeadLineNumber(headLineNumber)) {
            try {
                mDBManager
                        .delete(GuanZhuContentEntity.class,
                                WhereBuilder.b(
                                        "accountId",
                                        "=", headLineNumber));
            } catch (DbException e) {
                LogUtils.e(TAG, "删除关注此头条号失败，出现异常");
                e.printStackTrace();
            }
        } else {
            LogUtils.e(TAG, "还未关注此头条号");
        }
    }

    public void clear() {
        try {
            mDBManager.deleteAll(GuanZhuContentEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the shared database handle, while the singleton instance itself is kept.
     */
    public void closeDB() {
        mDBManager.close();
    }
}
