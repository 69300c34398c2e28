package com.valvotra.partynews.app;

import android.app.Activity;

import com.valvotra.partynews.buisness.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (the base activities register themselves in onCreate and leave in
 * onDestroy), so that {@link #goBackToHome()} can close everything above the main screen.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityCreate(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void onActivityDestroy(Activity activity) {
        mActivities.remove(activity);
    }

    /** The live main screen, or null when there is none. */
    public synchronized MainActivity getMainActivity() {
        for (Activity activity : mActivities) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        return null;
    }

    /** Finishes every live activity except MainActivity. */
    public void goBackToHome() {
        List<Activity> toFinish = new ArrayList<Activity>();
        synchronized (this) {
            for (Activity activity : mActivities) {
                if (!(activity instanceof MainActivity)) {
                    toFinish.add(activity);
                }
            }
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
