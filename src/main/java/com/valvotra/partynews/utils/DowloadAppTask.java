/*
 * Downloads one file from a URL to a local path on a background thread and reports start,
 * progress, pause, success and failure to a listener on the main thread. The constructor takes
 * saved progress from DownloadAppDBManager only when the saved record names the same local file
 * and that file still exists. download() then asks for the missing bytes with a Range header and
 * writes them at that offset through a RandomAccessFile. Progress and the last-byte index go back
 * to the database at start, about every 300 ms, and when the run ends. The worker and the callers
 * share the flags mRunning and mPauseRequested, and the worker clears both before it posts its
 * final callback.
 */
package com.valvotra.partynews.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.model.ApkDownloadInfo;
import com.valvotra.partynews.model.entity.NewsItemData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one ad-app APK (ApkDownloadInfo's url to its local file) over HttpURLConnection on a
 * worker thread, resuming with a Range request from the bytes already on disk. Progress is kept
 * in {@link DownloadAppDBManager}; the listener hears of every step on the main thread. Progress
 * is counted in bytes: {@link #getCurrentProgress()} bytes done of {@link #getMax()} + 1.
 * The TextView and ProgressBar arguments of the listener are always null; the listeners keep
 * their own views.
 */
public class DowloadAppTask {

    /**
     * Every callback runs on the main thread through MAIN and gets this task and its shared
     * ApkDownloadInfo; callbacks from the worker come after save() has updated that info.
     */
    public interface DownloadStateListener {
        /** The server answered; {@code startProgress} bytes are on disk, {@code endProgress} is the last byte. */
        void startDownLoad(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task,
                           ApkDownloadInfo info, int startProgress, int endProgress);

        /**
         * progress is the byte count when the callback was posted, sent at most about once per
         * REPORT_INTERVAL_MS.
         */
        void downloding(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task,
                        ApkDownloadInfo info, int progress);

        void downloadSuccess(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task,
                             ApkDownloadInfo info);

        /**
         * failReason is the exception's toString, for example "java.io.IOException: HTTP 404".
         */
        void downloadFail(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task,
                          ApkDownloadInfo info, String failReason);

        /**
         * Comes after a pause request stops the worker, or at once when a pause is asked while
         * nothing runs.
         */
        void downloadPause(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task,
                           ApkDownloadInfo info);
    }

    /**
     * One main-looper handler, shared by all tasks, through which every listener callback is
     * posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Applies to connecting and to each read; a stalled read throws an IOException and ends in
     * downloadFail.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final long REPORT_INTERVAL_MS = 300;

    private final ApkDownloadInfo mInfo;
    private final DownloadAppDBManager mDb;
    /**
     * Read when each posted runnable runs, so a listener swapped in later gets callbacks that are
     * already queued; null silences them.
     */
    private volatile DownloadStateListener mListener;
    private NewsItemData mCurrentNew;

    /**
     * Keeps a second worker from starting; it is set and cleared only while this object's lock is
     * held.
     */
    private volatile boolean mRunning;
    private volatile boolean mPauseRequested;
    /**
     * Written only by the worker but read by the getters from other threads, hence volatile.
     */
    private volatile int mMax;
    private volatile int mCurrentProgress;

    public DowloadAppTask(Context context, ApkDownloadInfo info, DownloadStateListener listener) {
        mInfo = info;
        mListener = listener;
        mDb = DownloadAppDBManager.getManager(context);
        ApkDownloadInfo saved = mDb.getTask(info.getDownloadUrl());
        File file = localFile();
        if (saved != null && file != null && file.exists()
                && TextUtils.equals(saved.getDownloadLocalFile(), info.getDownloadLocalFile())) {
            mMax = saved.getEndPoint();
            // Progress never goes past the bytes really on disk: with a saved start of 5000 and a
            // 4096-byte file, resuming starts at 4096.
            mCurrentProgress = (int) Math.min(file.length(), saved.getStartPoint());
            mInfo.setEndPoint(mMax);
            mInfo.setStartPoint(mCurrentProgress);
            mInfo.setHasDownlodFinish(saved.isHasDownlodFinish());
        }
    }

    public DowloadAppTask setDownloadStateListener(DownloadStateListener listener) {
        mListener = listener;
        return this;
    }

    /** The news item (ad) this download belongs to; the listeners read it back in callbacks. */
    public DowloadAppTask setmCurrentNew(NewsItemData currentNew) {
        mCurrentNew = currentNew;
        return this;
    }

    public NewsItemData getmCurrentNew() {
        return mCurrentNew;
    }

    /** Index of the last byte (file length - 1); 0 while the length is unknown. */
    public int getMax() {
        return mMax;
    }

    /** Bytes downloaded so far. */
    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public String getTaskLoacFileName() {
        return mInfo.getDownloadLocalFile();
    }

    /** Starts or resumes the download; does nothing while it is already running. */
    public synchronized void startDownLoadTask() {
        if (mRunning) {
            return;
        }
        // Set inside the lock before the thread starts, so a second call made before the worker
        // runs already sees it.
        mRunning = true;
        mPauseRequested = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "apk-download").start();
    }

    /** Stops after the current block; downloadPause follows (at once when not running). */
    public synchronized void pauseDownloadTask() {
        if (mRunning) {
            // The worker first checks this after it writes a block of the body, then saves
            // progress and posts downloadPause.
            mPauseRequested = true;
        } else {
            // No worker is left to report a pause, so one is posted directly.
            postPause();
        }
    }

    private File localFile() {
        String path = mInfo.getDownloadLocalFile();
        // Null for an empty path, which download() turns into a failure.
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    private HttpURLConnection open(int start) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mInfo.getDownloadUrl()).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // Only a resume sends a Range header; download() handles a server that still answers 200
        // with the whole file.
        if (start > 0) {
            // Open-ended range: "bytes=4096-" asks for everything from byte 4096 on.
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        return conn;
    }

    private void download() {
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        Runnable outcome;
        try {
            File file = localFile();
            if (file == null) {
                throw new IOException("no local file");
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Resume offset is the lower of the remembered progress and the file length, or 0 when
            // the file is gone.
            int start = file.exists() ? (int) Math.min(mCurrentProgress, file.length()) : 0;
            conn = open(start);
            int code = conn.getResponseCode();
            if (code == 416 && start > 0) {
                // The saved range no longer fits the file on the server: fetch it whole.
                conn.disconnect();
                start = 0;
                conn = open(0);
                code = conn.getResponseCode();
            }
            // A 200 carries the whole file whatever Range was sent, so writing starts again at 0.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other status, a 416 on a request without a range among them, ends in
                // downloadFail.
                throw new IOException("HTTP " + code);
            }
            int length = conn.getContentLength();
            // Total size is offset plus body length: resuming at 4096 with a Content-Length of
            // 6000 gives 10096 and mMax 10095; an unknown length (-1) gives total -1 and mMax 0.
            int total = length >= 0 ? start + length : -1;
            mMax = total > 0 ? total - 1 : 0;
            mCurrentProgress = start;
            // Saved before any body byte is read, so the record holds the new end point even if
            // the connection drops.
            save(false);
            postStart(start, mMax);

            out = new RandomAccessFile(file, "rw");
            if (start == 0) {
                // A fresh download truncates the old file, so no stale bytes stay past the new
                // content.
                out.setLength(0);
            }
            out.seek(start);
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            long lastReport = SystemClock.uptimeMillis();
            int n;
            boolean paused = false;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                // The block just written is counted before the pause check, so the saved start
                // point on a pause matches the file length.
                mCurrentProgress += n;
                if (mPauseRequested) {
                    paused = true;
                    break;
                }
                long now = SystemClock.uptimeMillis();
                // Limits database writes and progress posts to about one per REPORT_INTERVAL_MS.
                if (now - lastReport >= REPORT_INTERVAL_MS) {
                    lastReport = now;
                    save(false);
                    postProgress(mCurrentProgress);
                }
            }
            if (paused) {
                save(false);
                outcome = pauseRunnable();
            } else {
                // A stream that ends early against a known length is a failure; the catch saves
                // the bytes already written, so the next start resumes from there.
                if (total > 0 && mCurrentProgress < total) {
                    throw new IOException("connection closed at " + mCurrentProgress + " of " + total + " bytes");
                }
                if (total <= 0) {
                    // With an unknown length the last-byte index comes from what arrived: 10096
                    // bytes give 10095, none give 0.
                    mMax = Math.max(mCurrentProgress - 1, 0);
                }
                // Only this path marks the record finished.
                save(true);
                outcome = new Runnable() {
                    @Override
                    public void run() {
                        DownloadStateListener l = mListener;
                        if (l != null) {
                            l.downloadSuccess(null, null, DowloadAppTask.this, mInfo);
                        }
                    }
                };
            }
        } catch (IOException e) {
            LogUtils.e(this, "download " + mInfo.getDownloadUrl() + " failed: " + e);
            // Keeps the progress reached so far, so a later start resumes from it.
            save(false);
            final String reason = e.toString();
            outcome = new Runnable() {
                @Override
                public void run() {
                    DownloadStateListener l = mListener;
                    if (l != null) {
                        l.downloadFail(null, null, DowloadAppTask.this, mInfo, reason);
                    }
                }
            };
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Both flags are cleared before posting, so a listener that calls startDownLoadTask from
        // the final callback does start a new worker.
        synchronized (this) {
            mRunning = false;
            mPauseRequested = false;
        }
        // Each run posts exactly one final callback: success, pause or failure.
        MAIN.post(outcome);
    }

    /**
     * Copies progress into the shared info and writes it through the database manager; only the
     * worker calls this.
     */
    private void save(boolean finished) {
        mInfo.setStartPoint(mCurrentProgress);
        mInfo.setEndPoint(mMax);
        mInfo.setHasDownlodFinish(finished);
        mDb.saveTask(mInfo);
    }

    private void postStart(final int start, final int end) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadStateListener l = mListener;
                if (l != null) {
                    l.startDownLoad(null, null, DowloadAppTask.this, mInfo, start, end);
                }
            }
        });
    }

    private void postProgress(final int progress) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadStateListener l = mListener;
                if (l != null) {
                    l.downloding(null, null, DowloadAppTask.this, mInfo, progress);
                }
            }
        });
    }

    private void postPause() {
        MAIN.post(pauseRunnable());
    }

    /**
     * A fresh Runnable, posted both by the worker at a pause and by pauseDownloadTask when nothing
     * runs.
     */
    private Runnable pauseRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                DownloadStateListener l = mListener;
                if (l != null) {
                    l.downloadPause(null, null, DowloadAppTask.this, mInfo);
                }
            }
        };
    }

    /**
     * Errors on close are ignored, so one failing close does not stop the rest of the cleanup.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
