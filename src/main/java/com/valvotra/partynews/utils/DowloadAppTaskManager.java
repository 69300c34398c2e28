/*
 * Keeps one shared instance that builds app download tasks and remembers them in a 30-entry LRU
 * cache keyed by URL. Each new task writes to a file named after the URL's last path segment
 * inside a "test" folder on external storage, and callers later find the task again by passing the
 * same URL string.
 */
package com.valvotra.partynews.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;

import com.valvotra.partynews.model.ApkDownloadInfo;

import java.io.File;

public class DowloadAppTaskManager {

    private static DowloadAppTaskManager manager;

    private static LruCache<String, DowloadAppTask> mDownLoadCache;

    private String mDownloadTaskFileName; // 当前下载的文件名称

    private DowloadAppTaskManager() {
        // The static cache is created only here, so it exists once getManager has been called.
        mDownLoadCache = new LruCache<String, DowloadAppTask>(30);
    }

    public static DowloadAppTaskManager getManager() {
        if (DowloadAppTaskManager.manager == null) {
            synchronized (DowloadAppTaskManager.class) {
                if (DowloadAppTaskManager.manager == null) {
                    manager = new DowloadAppTaskManager();
                }
            }
        }

        return DowloadAppTaskManager.manager;
    }

    /**
     * 根据url新建个download任务，然后以url为键加到缓存中
     */
    public DowloadAppTask newDownloadTask(final Context context, String url,
                                      DowloadAppTask.DownloadStateListener listener) {
        DowloadAppTask task = null;

        ApkDownloadInfo info = new ApkDownloadInfo();

        // 取url最后一个"/"及之后的部分作为文件名
        String filePath = "";
        if (!TextUtils.isEmpty(url)) {
            int n = url.lastIndexOf("/");
            if (n > 0) {
               filePath = url.substring(n);
            }
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test";

        if(!new File(path).exists()) {
            new File(path).mkdirs();
        }

        // The leading slash kept in filePath serves as the separator after "/test".
        path += filePath;

        info.setDownloadUrl(url);
        info.setDownloadLocalFile(path);

        task = new DowloadAppTask(context, info,
                listener);

        // A null url skips caching, but the task is still returned.
        if (mDownLoadCache != null && url != null && task != null) {
            mDownLoadCache.put(url, task);
        }

        return task;
    }

    public DowloadAppTask getDownLoadTask(String url) {

        // Each get counts as a use, so looking a task up also keeps it from being evicted early.
        if (mDownLoadCache == null || mDownLoadCache.get(url) == null) {
            return null;
        }

        return mDownLoadCache.get(url);
    }

    /**
     * 是否有相应的任务
     */
    public boolean hasDownLoadTask(String url) {
        if (mDownLoadCache == null || mDownLoadCache.get(url) == null) {
            return false;
        }

        return true;
    }

    private void removeDownloadTask(String url) {

        if(hasDownLoadTask(url)) {
            mDownLoadCache.remove(url);
        }
    }

}
