/*
 * Toggles the enabled state of one launcher activity component in response to package-added and
 * package-removed broadcasts, acting only when both this app's package name and the changed
 * package match fixed names.
 */
package com.valvotra.partynews.buisness;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

//360icon桌面图标兼容问题
public class BootReceiver extends BroadcastReceiver {
    /**
     * When this app runs as com.valvotra.partynews360, it disables com.qihoo.util.StartActivity after
     * com.valvotra.partynews is installed, and enables it again when that package is removed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action makes getAction().equals throw; like any other exception here, it is
        // caught and dropped, so the receiver never fails outward.
        try {
            String strAct = "com.qihoo.util.StartActivity";
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageCName = context.getPackageName();
                // The data string has the form package:<name>, which is why the comparison
                // includes the package: prefix.
                String packageName = intent.getDataString();
                if (TextUtils.equals("package:com.valvotra.partynews", packageName) && TextUtils.equals(packageCName, "com.valvotra.partynews360")) {
                    PackageManager p = context.getPackageManager();
                    ComponentName cn = new ComponentName(context, strAct);
                    // DONT_KILL_APP keeps this app's process running while the component state
                    // changes.
                    p.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageCName = context.getPackageName();
                String packageName = intent.getDataString();
                if (TextUtils.equals("package:com.valvotra.partynews", packageName) && TextUtils.equals(packageCName, "com.valvotra.partynews360")) {
                    PackageManager p = context.getPackageManager();
                    ComponentName cn = new ComponentName(context, strAct);
                    //激活组件
                    p.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Exception e) {
        }
    }
}
