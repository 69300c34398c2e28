package com.valvotra.partynews.utils;

import android.net.Uri;

import java.io.File;

/**
 * Path helpers.
 */
public class FileUtils {

    /** A file:// Uri for a local path. */
    public static Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
