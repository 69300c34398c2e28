package com.valvotra.partynews.buisness;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.valvotra.partynews.AppRun;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Finding and working the app's screens in the tests (video, follow, search). */
public final class Screens {

    private Screens() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity as the launcher does and taps one of its bottom tabs. */
    public static MainActivity mainOnTab(int tabId) {
        MainActivity main = AppRun.launch(new Intent(app(), MainActivity.class));
        main.findViewById(tabId).performClick();
        return main;
    }

    /** The first fragment of the type anywhere in the activity (child fragments included). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = fragment(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The fragment of the type whose arguments carry this name. */
    public static <T extends Fragment> T fragmentNamed(FragmentActivity activity, Class<T> type, String name) {
        List<Fragment> all = new ArrayList<>();
        collect(activity.getSupportFragmentManager().getFragments(), all);
        for (Fragment f : all) {
            if (type.isInstance(f) && f.getArguments() != null && name.equals(f.getArguments().getString("name"))) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void collect(List<Fragment> fragments, List<Fragment> out) {
        for (Fragment f : fragments) {
            out.add(f);
            collect(f.getChildFragmentManager().getFragments(), out);
        }
    }

    /** A finger pulling the view down from its top by most of the screen, then letting go. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    /** A finger swiping the row of the list to the left, then letting go. */
    public static void swipeLeft(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x - step * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 250, y, 0));
        AppRun.idle(500);
    }

    /** The root view of the window shown last (a popup or dialog), or null when only activities show. */
    public static View topWindow() {
        AppRun.idle(50);
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            View root = views.get(i);
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) lp).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return root;
            }
        }
        return null;
    }
}
