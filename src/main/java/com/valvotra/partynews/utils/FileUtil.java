package com.valvotra.partynews.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;

/**
 * App folders under the external files dir (the internal files dir when there is no external
 * storage), set by {@link #makeDir(Context)} at application start, and small file helpers.
 */
public class FileUtil {

    /** App folder without a trailing "/"; callers append "/name". */
    public static String PROJECT_PATH;

    /** HTTP cache folder, with a trailing "/" (HttpUtil appends the file name directly). */
    public static String PROJECT_CACHE_PATH;

    /**
     * Sets {@link #PROJECT_PATH} and {@link #PROJECT_CACHE_PATH} and creates both folders.
     */
    public static void makeDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File cache = new File(base, "cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        PROJECT_PATH = base.getAbsolutePath();
        PROJECT_CACHE_PATH = cache.getAbsolutePath() + "/";
    }

    /** Puts the text on the clipboard. */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFileTree(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileTree(child);
                }
            }
        }
        file.delete();
    }
}
