/*
 * Robolectric tests cover the collections list opened from the "my" tab. When logged in, the list
 * comes from the stub server and is copied to the local database; when logged out, it comes only
 * from the local database. Rows are found by their title text, and the helpers climb from that
 * text to the row view to click it or to reach the delete item of its swipe menu. Deletion is
 * checked on screen and at the source: the server's collection list or the local id string.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.k.net.HttpUtil;
import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.home.NewsDetailActivity02;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My collections, from the server when logged in and from the local database when not. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * Stub backend holding the logged-in user's collections.
     */
    private StubServer server;

    @Before
    public void setUp() {
        AppRun.freshApp();
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DBNewsCollectionManager localCollections() {
        return DBNewsCollectionManager.getInstances(RuntimeEnvironment.getApplication());
    }

    /**
     * All texts in the list's recycler view, used both for containment checks and as failure
     * messages.
     */
    private static String rows(OwnCollectionArticaleActivity list) {
        return AppRun.texts(list.findViewById(R.id.dm_recycleriew));
    }

    /** The list row showing the title. */
    private static View row(OwnCollectionArticaleActivity list, String title) {
        // Climbs from the title's text view until its parent is the RecyclerView, so the result is
        // the whole item view, whose click opens the article.
        View row = AppRun.findText(list.findViewById(R.id.dm_recycleriew), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the "删除" item of the row's swipe menu. */
    private static void deleteRow(OwnCollectionArticaleActivity list, String title) {
        // The delete item is searched within that one row, so only this row's menu is used.
        AppRun.findText(row(list, title), "删除").performClick();
    }

    /** Logged in: the server's list (mirrored locally), delete one on the server, open another. */
    @Test
    public void serverCollectionsWhenLoggedIn() {
        AppRun.logIn();
        String token = SharedPreferenceManager.getToken();
        // Two articles are collected directly through the HTTP API with the user's token before
        // the list opens, so the list has server data to show.
        for (String aid : new String[]{"121", "122"}) {
            new HttpUtil().requestData(UrlUtils.URL_ADD_COLLECT, 0, "aid", aid, "collectionreason", "1", "token", token);
        }
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.tv_collection).performClick();
        OwnCollectionArticaleActivity list = MyRun.next(main.get());
        assertTrue(AppRun.waitFor(() -> rows(list).contains("一季度经济运行开局良好")
                && rows(list).contains("消费市场活力持续释放"), 10000));
        // After loading, the server list must be mirrored into the local database, making its id
        // string non-empty.
        assertTrue(AppRun.waitFor(() -> localCollections().getCollectionIds().length() > 0, 5000));

        deleteRow(list, "一季度经济运行开局良好");
        assertTrue(AppRun.waitFor(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A short idle lets the list redraw before the row is checked as gone.
        AppRun.idle(500);
        assertFalse(rows(list), rows(list).contains("一季度经济运行开局良好"));
        // The server list is fetched again; matching "\"id\":121," with its trailing comma keeps
        // an id such as 1210 from counting.
        String left = new HttpUtil().requestData(UrlUtils.URL_GET_COLLECT, 1, "page", "1", "token", token);
        assertFalse(left, left.contains("\"id\":121,"));
        assertTrue(left, left.contains("\"id\":122,"));

        row(list, "消费市场活力持续释放").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity02.class.getName(), open.getComponent().getClassName());
        // The row's click passes the article as the "news" extra, so its id must be 122.
        assertEquals(122L, (long) ((NewsItemData) open.getSerializableExtra("news")).getId());
    }

    /** Logged out: the local list; deleting the last one shows the empty view, whose tap returns to home. */
    @Test
    public void localCollectionsWhenLoggedOut() {
        // Logged out, a collection added only to the local database is all the list has.
        localCollections().addCollection(JsonParser.parse(
                "{\"id\":121,\"type\":0,\"showStyle\":0,\"title\":\"一季度经济运行开局良好\"}", NewsItemData.class));
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.tv_collection).performClick();
        // Taken from the started intent rather than through MyRun.next, so the same intent can
        // hand the list's result back to main later.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        OwnCollectionArticaleActivity list = AppRun.launch(started);
        AppRun.idle(500);
        assertTrue(rows(list), rows(list).contains("一季度经济运行开局良好"));

        deleteRow(list, "一季度经济运行开局良好");
        AppRun.idle(500);
        // Deleting the last row empties the local id string and shows the empty view.
        assertEquals("", localCollections().getCollectionIds());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nodata_collect).getVisibility());
        list.findViewById(R.id.ll_nodata_collect).performClick();
        assertTrue(list.isFinishing());
        // Main is put on the rbPerson tab before the result arrives, so a current item of 0
        // afterwards comes from handling the result.
        main.get().findViewById(R.id.rbPerson).performClick();
        MyRun.returnResult(main.get(), started, list);
        assertEquals(0, main.get().viewPager.getCurrentItem());
    }
}
