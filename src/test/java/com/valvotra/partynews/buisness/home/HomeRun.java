package com.valvotra.partynews.buisness.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.NewsRecyclerViewWithADAdapter;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.model.entity.NewsItemData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Reaches the home tab's screens as a user does, from MainActivity, against the stand-in server. */
final class HomeRun {

    private HomeRun() {
    }

    /** Starts MainActivity as LaunchActivity does and waits until the first channel's list is filled. */
    static MainActivity startMain() {
        return startMainController().get();
    }

    /** As {@link #startMain()}, keeping the controller to pause and resume the screen. */
    static ActivityController<MainActivity> startMainController() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        assertTrue("home list filled", AppRun.settle(() -> {
            NewsFragment page = page(main, 0);
            return page != null && adapter(page).getData().size() > 3;
        }, 15000));
        return controller;
    }

    static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        return null;
    }

    /** The channel page at a tab position, once its view exists. */
    static NewsFragment page(MainActivity main, int position) {
        HomeFragment home = home(main);
        if (home == null) {
            return null;
        }
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsFragment && f.getArguments() != null
                    && f.getArguments().getInt("position") == position && f.getView() != null) {
                return (NewsFragment) f;
            }
        }
        return null;
    }

    static RecyclerView tabStrip(MainActivity main) {
        return (RecyclerView) home(main).getView().findViewById(R.id.tab_recyclerview);
    }

    /** Taps the channel tab at the position and waits for its list. */
    static NewsFragment openTab(MainActivity main, int position) {
        RecyclerView tabs = tabStrip(main);
        tabs.scrollToPosition(position);
        AppRun.idle(100);
        tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tab_title).performClick();
        assertTrue("tab " + position + " list filled", AppRun.settle(() -> {
            NewsFragment page = page(main, position);
            return page != null && adapter(page).getData().size() > 0;
        }, 10000));
        return page(main, position);
    }

    static RecyclerView list(View root) {
        ViewGroup box = (ViewGroup) root.findViewById(R.id.news_recyclerview);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) box.getChildAt(i);
            }
        }
        return null;
    }

    static RecyclerView list(Fragment page) {
        return list(page.getView());
    }

    static NewsRecyclerViewWithADAdapter adapter(Fragment page) {
        return (NewsRecyclerViewWithADAdapter) list(page).getAdapter();
    }

    static NewsRecyclerViewWithADAdapter adapter(Activity screen) {
        return (NewsRecyclerViewWithADAdapter) list(screen.getWindow().getDecorView()).getAdapter();
    }

    static int indexOf(List<NewsItemData> items, long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() != null && items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the list to the position and returns the row shown there. */
    static View row(RecyclerView list, int position) {
        View row = AppRun.row(list, position);
        assertNotNull("row " + position + " shown", row);
        return row;
    }

    /**
     * The row showing the item with this id. A list replaced by a late refresh is laid out again
     * before its rows show the new items, so this waits for the row bound to the item itself.
     */
    static View rowOf(RecyclerView list, long id) {
        NewsRecyclerViewWithADAdapter adapter = (NewsRecyclerViewWithADAdapter) list.getAdapter();
        View[] found = new View[1];
        assertTrue("row of item " + id + " shown", AppRun.settle(() -> {
            int at = indexOf(adapter.getData(), id);
            if (at < 0) {
                return false;
            }
            View row = AppRun.row(list, at);
            Object bound = row == null ? null : row.getTag();
            found[0] = row;
            return bound instanceof NewsItemData && ((NewsItemData) bound).getId() == id;
        }, 5000));
        return found[0];
    }

    /** Taps the row of the item with this id on the channel page and returns the screen it starts. */
    static Intent tap(Activity host, Fragment page, long id) {
        rowOf(list(page), id).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("a screen started", next);
        return next;
    }

    /** Scrolls the list from its top to its end, as a finger would, and waits for the next page. */
    static void loadMore(Fragment page) {
        RecyclerView list = list(page);
        int before = adapter(page).getData().size();
        list.scrollToPosition(0);
        AppRun.idle(100);
        list.scrollBy(0, 100000);
        assertTrue("next page appended", AppRun.settle(() -> adapter(page).getData().size() > before, 10000));
    }

    /** Pulls the list down past its refresh header and lets go. */
    static void pullDown(View pullView) {
        long t = SystemClock.uptimeMillis();
        float x = pullView.getWidth() / 2f;
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 805; y += 20) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 805, 0));
    }

    /** The pages (not javascript:) the WebView was asked to load; needs {@link ShadowRecordingWebView}. */
    static List<String> pages(WebView web) {
        return ((ShadowRecordingWebView) Shadow.extract(web)).pages();
    }

    /** Lets the WebView report its page as loaded (Robolectric has no web engine). */
    static void pageLoaded(WebView web) {
        List<String> pages = pages(web);
        shadowOf(web).getWebViewClient().onPageFinished(web, pages.get(pages.size() - 1));
    }

    static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = webView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types into the comment window on screen and sends. */
    static void send(String text) {
        PopupWindow window = popup();
        assertTrue(window.isShowing());
        ((EditText) window.getContentView().findViewById(R.id.edit_content)).setText(text);
        window.getContentView().findViewById(R.id.send).performClick();
    }

    /** Reads a stand-in server answer directly, to check what the app did on the server. */
    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
