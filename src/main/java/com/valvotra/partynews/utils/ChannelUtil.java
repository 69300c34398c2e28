package com.valvotra.partynews.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.buisness.CheckedInstallCallBack;

import java.util.List;

/**
 * Build channel and other installed apps (used by the ad rows).
 */
public class ChannelUtil {

    /** Manifest meta-data that names the build channel. */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private static String sChannel;

    /**
     * The build channel from the manifest meta-data {@code UMENG_CHANNEL} (for example "BAIDU",
     * "HUAWEI", "360"), or {@code defaultChannel} when the manifest names none.
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (sChannel == null) {
            String channel = "";
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get(CHANNEL_KEY) != null) {
                    channel = String.valueOf(meta.get(CHANNEL_KEY)).trim();
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e("ChannelUtil", e.toString());
            }
            sChannel = channel;
        }
        return TextUtils.isEmpty(sChannel) ? defaultChannel : sChannel;
    }

    /**
     * Tells the callback, at once, whether the package is installed: asked of the package
     * manager, or looked up in {@link BaseApplication#mPackagerNames} when there is no context.
     */
    public static void isAppInstalled(String packageName, CheckedInstallCallBack callBack) {
        boolean installed = false;
        if (!TextUtils.isEmpty(packageName)) {
            Context context = BaseApplication.getAppContext();
            if (context != null) {
                try {
                    context.getPackageManager().getPackageInfo(packageName, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
            } else {
                List<String> names = BaseApplication.mPackagerNames;
                installed = names != null && names.contains(packageName);
            }
        }
        if (callBack != null) {
            callBack.callBack(installed);
        }
    }

    /**
     * Starts the launcher activity of an installed app; does nothing if it has none.
     */
    public static void doStartApplicationWithPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.e("ChannelUtil", "no launcher activity in " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
