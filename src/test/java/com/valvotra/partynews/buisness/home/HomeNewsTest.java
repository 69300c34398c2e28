/*
 * Robolectric tests of the first Home channel's news feed against a stub server whose clock can be
 * moved forward. They cover the refresh banner and badge, paging order and anchoring, every row
 * style with its marks and ad buttons, read-state greying that lasts across starts, and the cached
 * first page used when the server is gone. ids() reduces the adapter's data to item ids, so order,
 * position and duplicates can be compared as lists. The offline test stops the server and points
 * the HTTP proxy properties at its old port, and tearDown undoes both.
 */
package com.valvotra.partynews.buisness.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** A channel's news list and its rows, on the home tab's first channel (头条). */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    private StubServer server;

    @Before
    public void setUp() {
        AppRun.freshApp();
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        // Null only after firstPageCachedForNextStart has stopped and dropped the server itself.
        if (server != null) {
            server.stop();
        }
        // These properties are JVM-wide and one test sets them, so they are cleared after every
        // test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static List<Long> ids(NewsFragment page) {
        List<Long> ids = new ArrayList<>();
        for (NewsItemData item : HomeRun.adapter(page).getData()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The count badge, then a pull puts the new item on top of the feed with the "N new" banner. */
    @Test
    public void pullToRefreshShowsNewItemsWithBannerAndBadge() {
        // A controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = HomeRun.startMainController();
        MainActivity main = controller.get();
        NewsFragment page = HomeRun.page(main, 0);
        TextView badge = main.findViewById(R.id.refresh_number_text);
        View banner = page.getView().findViewById(R.id.notify_view);
        TextView bannerText = page.getView().findViewById(R.id.notify_view_text);
        // The first load shows the banner with 10 new items, and it must hide again within 5 s.
        assertTrue(AppRun.settle(() -> banner.getVisibility() == View.VISIBLE, 5000));
        assertEquals("为您推荐了10条新内容", bannerText.getText().toString());
        assertTrue(AppRun.settle(() -> banner.getVisibility() == View.GONE, 5000));
        // Moves the stub server's clock forward by 11 minutes; after the pause and resume the
        // badge must show exactly one newer item.
        server.advanceClock(11 * 60_000L);

        controller.pause().resume();
        assertTrue(AppRun.settle(() -> badge.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", badge.getText().toString());

        HomeRun.pullDown(page.getView().findViewById(R.id.news_recyclerview));
        assertTrue(AppRun.settle(() -> banner.getVisibility() == View.VISIBLE, 8000));
        assertEquals("为您推荐了1条新内容", bannerText.getText().toString());
        // The pull clears the badge.
        assertEquals(View.GONE, badge.getVisibility());
        List<Long> ids = ids(page);
        // Item 136 must sit directly before 111: if 111 is at index 5, 136 is at 4; it must also
        // come after 103.
        assertEquals(ids.indexOf(111L) - 1, ids.indexOf(136L));
        assertTrue(ids.indexOf(103L) < ids.indexOf(136L));
        assertTrue(AppRun.settle(() -> banner.getVisibility() == View.GONE, 5000));
    }

    /**
     * Paging anchors: each load-more continues after the last item shown, with the next ad,
     * and never repeats one; a refresh starts paging again from the top.
     */
    @Test
    public void loadMoreContinuesAfterLastItemAndRefreshRestartsPaging() {
        MainActivity main = HomeRun.startMain();
        NewsFragment page = HomeRun.page(main, 0);
        List<Long> first = ids(page);
        // The first page ends with item 122.
        assertEquals(122L, (long) first.get(first.size() - 1));

        HomeRun.loadMore(page);
        List<Long> second = ids(page);
        // Load-more only appends: the first page stays as the prefix, 123 follows 122 directly,
        // and ad 702 arrives with this page.
        assertEquals(first, second.subList(0, first.size()));
        assertEquals(123L, (long) second.get(first.size()));
        assertTrue(second.contains(702L));
        HomeRun.loadMore(page);
        List<Long> all = ids(page);
        assertTrue(all.contains(703L));
        assertTrue(all.contains(152L));
        // A set of the same size as the list means no id appears twice across the three pages.
        assertEquals(all.size(), new HashSet<>(all).size());

        HomeRun.list(page).scrollBy(0, 100000);
        // The condition is never true, so this only lets 1.5 s pass after scrolling far past the
        // end; the list must then be unchanged.
        AppRun.settle(() -> false, 1500);
        assertEquals(all, ids(page));

        HomeRun.list(page).scrollToPosition(0);
        AppRun.idle(100);
        HomeRun.pullDown(page.getView().findViewById(R.id.news_recyclerview));
        // A refresh replaces the list with a shorter one rather than adding to it.
        assertTrue(AppRun.settle(() -> ids(page).size() < all.size(), 8000));
        HomeRun.loadMore(page);
        List<Long> again = ids(page);
        int at = again.indexOf(122L);
        // The next load-more after the refresh gives the same tail from 122 onward as the earlier
        // second page, so paging began again from the top.
        assertEquals(second.subList(second.indexOf(122L), second.size()), again.subList(at, again.size()));
    }

    /** Every row style binds with its layout, marks and ad button. */
    @Test
    public void rowsOfEveryStyle() {
        MainActivity main = HomeRun.startMain();
        NewsFragment page = HomeRun.page(main, 0);
        HomeRun.loadMore(page);
        HomeRun.loadMore(page);
        RecyclerView list = HomeRun.list(page);
        List<NewsItemData> items = HomeRun.adapter(page).getData();

        // Pairs of item id and expected adapter view type; the two load-mores bring ads 701 to 703
        // into the list. Example: {118, 1} expects 118 to bind with type 1, the same as 114 and
        // 701.
        long[][] styles = {{111, 0}, {114, 1}, {112, 2}, {113, 3}, {124, 4}, {116, 5}, {125, 6},
                {118, 1}, {115, 3}, {701, 1}, {702, 6}, {703, 6}};
        for (long[] style : styles) {
            int at = HomeRun.indexOf(items, style[0]);
            TextView title = HomeRun.rowOf(list, style[0]).findViewById(R.id.title);
            // Each id's row is found first, then its view type is checked and its title must equal
            // the item's title, so every style binds the title view.
            assertEquals("view type of " + style[0], style[1], list.getAdapter().getItemViewType(at));
            assertEquals(items.get(at).getTitle(), title.getText().toString());
        }
        assertTag(list, items, 101, R.drawable.home_zhiding);
        assertTag(list, items, 102, R.drawable.home_re);
        assertTag(list, items, 701, R.drawable.sy_guanggao);
        ImageView plain = HomeRun.rowOf(list, 111).findViewById(R.id.iv_status);
        // An item with no mark keeps its status view hidden.
        assertEquals(View.GONE, plain.getVisibility());

        View three = HomeRun.rowOf(list, 113);
        assertEquals(View.VISIBLE, three.findViewById(R.id.item_image_2).getVisibility());
        View video = HomeRun.rowOf(list, 118);
        assertEquals(View.VISIBLE, video.findViewById(R.id.start).getVisibility());
        // Video rows show a duration and gallery rows an image count, both in the image_counts
        // view.
        assertEquals("01:35", ((TextView) video.findViewById(R.id.image_counts)).getText().toString());
        View gallery = HomeRun.rowOf(list, 126);
        assertEquals("3张图", ((TextView) gallery.findViewById(R.id.image_counts)).getText().toString());
        View call = HomeRun.rowOf(list, 702);
        assertEquals("拨打热线", ((TextView) call.findViewById(R.id.ad_down_btn)).getText().toString());
        View app = HomeRun.rowOf(list, 703);
        // The app ad uses the download_app string resource, while the call ad shows its own button
        // text.
        assertEquals(main.getString(R.string.download_app), ((TextView) app.findViewById(R.id.ad_down_btn)).getText().toString());
    }

    /** Ad buttons: a call ad asks before dialling; an app ad downloads the app, then offers to install it. */
    @Test
    public void adButtonsCallAndDownloadApp() {
        MainActivity main = HomeRun.startMain();
        NewsFragment page = HomeRun.page(main, 0);
        HomeRun.loadMore(page);
        HomeRun.loadMore(page);
        RecyclerView list = HomeRun.list(page);
        List<NewsItemData> items = HomeRun.adapter(page).getData();

        HomeRun.rowOf(list, 702).findViewById(R.id.ad_down_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The call ad's number appears in the confirm dialog, and confirming starts ACTION_DIAL
        // with a tel: URI of that number.
        assertEquals("4008001234", ((TextView) ask.findViewById(R.id.alter_message)).getText().toString());
        ask.findViewById(R.id.dialog_sure).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        HomeRun.rowOf(list, 703).findViewById(R.id.ad_down_btn).performClick();
        // Polled for up to 10 s: a dialog other than ask that is showing and carries the install
        // message.
        assertTrue(AppRun.settle(() -> {
            Dialog done = ShadowDialog.getLatestDialog();
            return done != ask && done.isShowing()
                    && "本机已经下载此应用是否去安装".contentEquals(((TextView) done.findViewById(R.id.alter_message)).getText());
        }, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Confirming sends ACTION_VIEW with the APK MIME type; the data path names the downloaded
        // file, which must not be empty.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        TextView button = HomeRun.rowOf(list, 703).findViewById(R.id.ad_down_btn);
        // Once downloaded, the row's button reads 立即安装.
        assertEquals("立即安装", button.getText().toString());
        // The download store outlives this test; without its file the row offers the download again.
        assertTrue(apk.delete());
    }

    /**
     * Fails with the id in its message when the mark is hidden or built from another drawable
     * resource.
     */
    private static void assertTag(RecyclerView list, List<NewsItemData> items, long id, int drawable) {
        ImageView tag = HomeRun.rowOf(list, id).findViewById(R.id.iv_status);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("mark of " + id, drawable, shadowOf(tag.getDrawable()).getCreatedFromResId());
    }

    /** An article row opens the article (request 0) and, once opened, is greyed, now and on the next start. */
    @Test
    public void openedRowIsGreyed() {
        MainActivity main = HomeRun.startMain();
        NewsFragment page = HomeRun.page(main, 0);
        int grey = main.getResources().getColor(R.color.text_gray);
        HomeRun.rowOf(HomeRun.list(page), 111).performClick();
        // The article is started for a result with request code 0, and its id is already in the
        // app's news database.
        ShadowActivity.IntentForResult article = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewsDetailActivity02.class.getName(), article.intent.getComponent().getClassName());
        assertEquals(0, article.requestCode);
        assertTrue(BaseApplication.dbManager.isNewsExist(111L));
        // The opened row's title turns text_gray, and an unopened row must not have that colour.
        assertEquals(grey, ((TextView) HomeRun.rowOf(HomeRun.list(page), 111).findViewById(R.id.title)).getCurrentTextColor());
        assertTrue(grey != ((TextView) HomeRun.rowOf(HomeRun.list(page), 112).findViewById(R.id.title)).getCurrentTextColor());

        main.finish();
        MainActivity next = HomeRun.startMain();
        NewsFragment again = HomeRun.page(next, 0);
        int at = HomeRun.indexOf(HomeRun.adapter(again).getData(), 111);
        // After the restart the item is marked read in the data as well as shown grey.
        assertTrue(HomeRun.adapter(again).getData().get(at).isRead());
        assertEquals(grey, ((TextView) HomeRun.rowOf(HomeRun.list(again), 111).findViewById(R.id.title)).getCurrentTextColor());
    }

    /** The first page is cached, so the next start shows it even with the server gone. */
    @Test
    public void firstPageCachedForNextStart() {
        MainActivity main = HomeRun.startMain();
        List<Long> shown = ids(HomeRun.page(main, 0));
        // The first page is stored in ACache under the key 头条_1_firstPage.
        assertNotNull(ACache.get(main).getAsString("头条_1_firstPage"));
        main.finish();

        // The old port is kept before stopping; nothing listens there afterwards, so requests sent
        // through the proxy fail.
        int port = server.port();
        server.stop();
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        MainActivity offline = HomeRun.startMain();
        List<Long> cached = ids(HomeRun.page(offline, 0));
        // The offline list must hold every shown item from 101 onward, with no duplicates; items
        // shown before 101 are not required.
        assertTrue(cached.containsAll(shown.subList(shown.indexOf(101L), shown.size())));
        Set<Long> unique = new HashSet<>(cached);
        assertEquals(cached.size(), unique.size());
    }
}
