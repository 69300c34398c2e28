package com.valvotra.partynews.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Cache size measuring and formatting.
 */
public class DataCleanManager {

    /**
     * Total bytes of a file or of everything under a folder; 0 when it does not exist.
     */
    public static double getFolderSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        double size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as text: under 1 KB "N.NB" (so 0 gives "0.0B"), then "x.xxKB", "x.xxMB",
     * "x.xxGB", "x.xxTB".
     */
    public static String getFormatSize(double size) {
        double kilo = size / 1024;
        if (kilo < 1) {
            return size + "B";
        }
        double mega = kilo / 1024;
        if (mega < 1) {
            return round(kilo) + "KB";
        }
        double giga = mega / 1024;
        if (giga < 1) {
            return round(mega) + "MB";
        }
        double tera = giga / 1024;
        if (tera < 1) {
            return round(giga) + "GB";
        }
        return round(tera) + "TB";
    }

    private static String round(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
