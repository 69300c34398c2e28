package com.valvotra.partynews.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valvotra.partynews.app.BaseApplication;

/**
 * Build and device facts, read through the application context.
 */
public class VersionInfoUtil {

    /** True for the 360 store build (channel "360"). */
    public static boolean is360() {
        Context context = BaseApplication.getAppContext();
        return context != null && TextUtils.equals("360", ChannelUtil.getChannel(context, "DM"));
    }

    /**
     * A device id: the IMEI where the system still gives it, else the Android id; "" when
     * neither is known. Never null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (RuntimeException e) {
            // Not allowed for ordinary apps since Android 10.
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}
