// Stand-in for the old JPush Android API (cn.jpush.android.api.JPushInterface): keeps the push state in memory, nothing is registered remotely.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records what the app asks of the push service, for tests to read back through
 * {@link #getAlias()}, {@link #getTags()} and {@link #isPushStopped(Context)}. No push ever
 * arrives.
 */
public class JPushInterface {

    private static final String TAG = "JPush";

    private static volatile boolean debugMode;
    private static volatile boolean initialized;
    private static volatile boolean pushStopped;
    private static volatile String alias;
    private static volatile Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    /** Logs every call when on. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        log("init");
    }

    /** Session start of an activity; there is no session statistics here. */
    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    /** Session end of an activity; there is no session statistics here. */
    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    public static void stopPush(Context context) {
        pushStopped = true;
        log("stopPush");
    }

    public static void resumePush(Context context) {
        pushStopped = false;
        log("resumePush");
    }

    /** True after {@link #stopPush(Context)} until {@link #resumePush(Context)}. */
    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * Stores the alias and tags (a null one leaves the stored value as it is) and answers the
     * callback with code 0 on the main looper.
     */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                       final TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (newTags != null) {
            tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
        }
        log("setAliasAndTags " + alias + " " + tags + (initialized ? "" : " (before init)"));
        if (callback != null) {
            final String reportedAlias = alias;
            final Set<String> reportedTags = tags;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, reportedAlias, reportedTags);
                }
            });
        }
    }

    /** The alias last set, or null. */
    public static String getAlias() {
        return alias;
    }

    /** The tags last set (unmodifiable, empty if none). */
    public static Set<String> getTags() {
        return tags;
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
