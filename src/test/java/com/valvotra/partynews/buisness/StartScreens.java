package com.valvotra.partynews.buisness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

/** Steps the start tests share: starting the app as a returning user, finding what a user taps. */
final class StartScreens {

    private StartScreens() {
    }

    /**
     * Builds the app as the given store channel (manifest meta-data UMENG_CHANNEL; null = none)
     * and starts it cold: the channel ChannelUtil read earlier and the one LaunchActivity kept
     * are dropped.
     */
    static void buildChannel(String channel) {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (channel == null) {
            info.metaData = null;
        } else {
            info.metaData = new Bundle();
            info.metaData.putString("UMENG_CHANNEL", channel);
        }
        AppRun.setStatic(ChannelUtil.class, "sChannel", null);
        LaunchActivity.strChannel = null;
    }

    /** Marks the guide as seen for this version, as the first start does. */
    static void guideSeen() {
        SharedPreferenceManager.setFirstLaunch();
        SharedPreferenceManager.setVersionCode(BaseApplication.versionCode);
    }

    /** Starts LaunchActivity and, after its 2 s, the screens it starts; returns the top one. */
    static Activity startApp() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppRun.idle(2100);
        Intent top = shadowOf(launch).getNextStartedActivity();
        Intent below = shadowOf(launch).getNextStartedActivity();
        if (below != null) {
            lastBelow = AppRun.launch(below);
        }
        return AppRun.launch(top);
    }

    /** The screen started below the top one by the last {@link #startApp()}, or null. */
    private static Activity lastBelow;

    /**
     * A returning user's start: MainActivity with its first lists loaded from the server and the
     * Home button back (a launch ad shown on top is skipped).
     */
    static MainActivity startMain() {
        guideSeen();
        lastBelow = null;
        Activity top = startApp();
        if (top instanceof LaunchActivityAD) {
            tap(top.findViewById(R.id.tv_qdy));
            top = lastBelow;
        }
        MainActivity main = (MainActivity) top;
        AppRun.waitFor(() -> AppRun.describe(main).contains("为您推荐"), 10000);
        settle(main);
        return main;
    }

    /**
     * Waits until the screen has no request in flight and the home tab's refresh button has
     * turned back into Home: every channel page's load, not only the refreshed one's, turns it
     * back 1 s after it ends.
     */
    static void settle(MainActivity main) {
        ThreadPoolExecutor app = (ThreadPoolExecutor) BaseApplication.getInstance().pool;
        ThreadPoolExecutor screen = (ThreadPoolExecutor) main.pool;
        View home = main.findViewById(R.id.rbHome_parent);
        for (int i = 0; i < 3; i++) {
            AppRun.idle(1100);
            if (AppRun.settle(() -> app.getActiveCount() == 0 && screen.getActiveCount() == 0 && home.getVisibility() == View.VISIBLE, 10000)) {
                AppRun.idle(1100);
                if (app.getActiveCount() == 0 && screen.getActiveCount() == 0 && home.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        }
    }

    /** The colour the activity's current theme gives attribute mBackground (day or night). */
    static int themeBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.mBackground, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : activity.getResources().getColor(value.resourceId);
    }

    /** The content of the popup window shown last. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    /** Taps the view, then lets the main looper run. */
    static void tap(View view) {
        view.performClick();
        AppRun.idle(100);
    }
}
