package com.valvotra.partynews.utils;

import java.util.regex.Pattern;

/**
 * Input and URL checks.
 */
public class Validator {

    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 6 to 12 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,12}$");

    /** http(s) URL with a host. */
    private static final Pattern URL = Pattern.compile(
            "^(?i)https?://[A-Za-z0-9.-]+(:\\d{1,5})?([/?#]\\S*)?$");

    /**
     * True when the address is already absolute (starts with http:// or https://); callers
     * prefix the server domain when this is false.
     */
    public static boolean isIPAddr(String addr) {
        if (addr == null) {
            return false;
        }
        String a = addr.trim().toLowerCase();
        return a.startsWith("http://") || a.startsWith("https://");
    }

    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
