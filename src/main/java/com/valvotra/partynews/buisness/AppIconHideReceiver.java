/*
 * A broadcast receiver whose onReceive takes no action on any intent it receives.
 */
package com.valvotra.partynews.buisness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppIconHideReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
