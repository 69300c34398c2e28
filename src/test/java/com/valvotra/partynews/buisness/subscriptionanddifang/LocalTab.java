package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.NewsRecyclerViewWithADAdapter;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Reaches the local tab from the app's start and reads what it shows. */
final class LocalTab {
    final MainActivity main;
    final DiFangFragmentWeather tab;

    private LocalTab(MainActivity main, DiFangFragmentWeather tab) {
        this.main = main;
        this.tab = tab;
    }

    /** Clears the chosen and the located city (the preferences outlive a test). */
    static void forgetCities() {
        SharedPreferenceManager.removeChoiseCity();
        SharedPreferenceManager.removeLoacationCity();
    }

    /** Starts MainActivity and taps the 地方 tab. */
    static LocalTab open() {
        MainActivity main = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rbDiFang).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiFangFragmentWeather) {
                return new LocalTab(main, (DiFangFragmentWeather) f);
            }
        }
        throw new AssertionError("no local tab");
    }

    String title() {
        return text(R.id.tv_difang_title);
    }

    String text(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    View view(int id) {
        return tab.getView().findViewById(id);
    }

    /** The rows of the list, top down. */
    List<NewsItemData> rows() {
        return new ArrayList<NewsItemData>(((NewsRecyclerViewWithADAdapter) list().getAdapter()).getData());
    }

    /** Titles of the rows that are neither the weather row nor ads. */
    List<String> titles() {
        List<String> out = new ArrayList<String>();
        for (NewsItemData d : rows()) {
            if (d.getShowStyle() != DiFangFragmentWeather.WEATHER_HEAD_SHOW_TYPE && d.getType() != 5 && d.getType() != 6) {
                out.add(d.getTitle());
            }
        }
        return out;
    }

    /** True once the list shows the weather row and news of the given title prefix. */
    boolean shows(String city, String prefix) {
        List<NewsItemData> rows = rows();
        return city.equals(title()) && rows.size() > 1
                && rows.get(0).getShowStyle() == DiFangFragmentWeather.WEATHER_HEAD_SHOW_TYPE
                && titles().toString().contains(prefix);
    }

    RecyclerView list() {
        return AppRun.find(view(R.id.news_recyclerview), RecyclerView.class);
    }

    /** Pulls the list down from its top by a finger's long drag. */
    void pullDown() {
        View v = view(R.id.news_recyclerview);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 1200; y += 60) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    /** Scrolls the list to its end. */
    void scrollToEnd() {
        list().scrollBy(0, 100000);
    }
}
