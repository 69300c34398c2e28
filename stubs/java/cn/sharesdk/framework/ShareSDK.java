// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.ShareSDK): entry point that hands out the five platforms the app uses.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Keeps the application context given to {@link #initSDK(Context)} and builds platforms by name.
 */
public class ShareSDK {

    private static final String TAG = "ShareSDK";

    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A new platform object for the name, or null for a name that is not one of the five. Objects
     * of the same name share the signed-in account.
     *
     * @throws IllegalStateException if {@link #initSDK(Context)} was never called
     */
    public static Platform getPlatform(String name) {
        if (appContext == null) {
            throw new IllegalStateException("ShareSDK.initSDK(Context) has not been called");
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(appContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(appContext);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(appContext);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(appContext);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(appContext);
        }
        return null;
    }

    /** Initialises with the context, then as {@link #getPlatform(String)}. */
    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    /** Logs a sign-in or share event of the platform. */
    public static void logDemoEvent(int event, Platform platform) {
        Log.d(TAG, "event " + event + " on " + (platform == null ? null : platform.getName()));
    }
}
