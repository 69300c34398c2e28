/*
 * Instances are shared per directory through INSTANCES, so every caller of get receives the same
 * object, and its synchronized write, read and remove serialize file access within the process.
 * Strings are stored as UTF-8 bytes and other values through Java serialization; both go through
 * write, which prefixes an 8-byte expiry timestamp, and come back through read, which checks and
 * strips it. File names come from MD5.md5Hex(key). Failures are logged and become null or a
 * skipped write rather than exceptions.
 */
package com.valvotra.partynews.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.MD5;

/**
 * File cache in the app's cache dir ("ACache"). Each key is one file holding its expiry time
 * (0 = never) followed by the value bytes; an expired entry is deleted when read and reads as
 * null.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    /**
     * Keyed by absolute directory path and guarded by its own lock in get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        // Resolves to the same directory for any context, so all callers share one instance.
        File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        synchronized (INSTANCES) {
            String key = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(key);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(key, cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        // -1 means no expiry, as does any value of zero or less.
        put(key, value, -1);
    }

    /**
     * @param saveTimeSeconds lifetime in seconds; zero or less keeps it until removed
     */
    public void put(String key, String value, int saveTimeSeconds) {
        if (value == null) {
            // A null value deletes the key instead of writing, so a later read returns null.
            remove(key);
            return;
        }
        try {
            write(key, value.getBytes("UTF-8"), saveTimeSeconds);
        } catch (IOException e) {
            LogUtils.e("ACache", "put " + key + ": " + e);
        }
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTimeSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // Serialization runs outside the lock; only the file write is synchronized.
            write(key, bytes.toByteArray(), saveTimeSeconds);
        } catch (IOException e) {
            LogUtils.e("ACache", "put " + key + ": " + e);
        }
    }

    /** The stored string, or null when absent or expired. */
    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** The stored object, or null when absent, expired or unreadable. */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e("ACache", "getAsObject " + key + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized boolean remove(String key) {
        // False when the file did not exist or could not be deleted.
        return file(key).delete();
    }

    private File file(String key) {
        return new File(mDir, MD5.md5Hex(key));
    }

    private synchronized void write(String key, byte[] data, int saveTimeSeconds) throws IOException {
        // Recreates the directory in case it was removed after construction.
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        // Example: 3600 seconds stored at time T gives T + 3,600,000 ms; the long multiply avoids
        // int overflow for large lifetimes.
        long expiresAt = saveTimeSeconds > 0
                ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0L;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
        try {
            out.writeLong(expiresAt);
            out.write(data);
        } finally {
            out.close();
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(f));
            // The first 8 bytes are the expiry that write stored.
            long expiresAt = in.readLong();
            // 0 never expires; an expired entry is deleted here, so it reads as null from then on.
            if (expiresAt > 0 && System.currentTimeMillis() > expiresAt) {
                // Closed and nulled first so the finally block does not close it a second time.
                in.close();
                in = null;
                f.delete();
                return null;
            }
            // The payload is the file length minus the 8-byte header: a 108-byte file yields 100
            // bytes.
            byte[] data = new byte[(int) f.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            // A truncated or unreadable file is logged and reads as null, the same as a missing
            // one.
            LogUtils.e("ACache", "read " + key + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
