// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.PlatformDb): the signed-in user of one platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account a platform is signed in with. It lives in the preferences file
 * {@code sharesdk_<platform name>}, so every {@link Platform} object of the same name sees it.
 */
public class PlatformDb {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_ICON = "userIcon";

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    /** The user's id (openid) on the platform; null when not signed in. */
    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    /** The user's nickname; null when not signed in. */
    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, null);
    }

    /** The user's avatar URL; null when not signed in. */
    public String getUserIcon() {
        return prefs.getString(KEY_USER_ICON, null);
    }

    boolean isValid() {
        String id = getUserId();
        return id != null && id.length() > 0;
    }

    void save(String userId, String userName, String userIcon) {
        prefs.edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_USER_ICON, userIcon)
                .apply();
    }

    void clear() {
        prefs.edit().clear().apply();
    }
}
