/*
 * Robolectric tests for following accounts, run against a stub HTTP server obtained in setUp
 * before the app is reset and stopped in tearDown. Each test drives real activities and fragments
 * through clicks, then checks both what is shown and the device store read through
 * DBHeadLineNumberManager. Helpers find the account list, find a row by its text and read the
 * follow button's drawable, and the tests chain them in the order a user would tap. Waits on loads
 * go through AppRun.settle with a condition and a timeout in milliseconds, and its boolean result
 * is asserted.
 */
package com.valvotra.partynews.buisness.guanzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.Screens;
import com.valvotra.partynews.buisness.home.HomeGuanZhuContentListFragment;
import com.valvotra.partynews.buisness.home.HomeGuanZhuFragment;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The accounts ("头条号") of the follow tab and of Home's 头条号 channel. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
        AppRun.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity followTab() {
        MainActivity main = Screens.mainOnTab(R.id.rbGuanZhu);
        // Waits up to 10 s for the account list to exist and contain 新闻观察. While accounts() still
        // returns null the condition stays false, and && keeps texts() from being given null.
        assertTrue(AppRun.settle(() -> accounts(main) != null && AppRun.texts(accounts(main)).contains("新闻观察"), 10000));
        return main;
    }

    /** The account list on the right of the follow tab. */
    private static RecyclerView accounts(MainActivity main) {
        // Returns null rather than throwing while the fragment or its view is not there yet, so
        // polling conditions can call it repeatedly.
        GuanZhuContentListFragment list = Screens.fragment(main, GuanZhuContentListFragment.class);
        return list == null || list.getView() == null ? null : AppRun.find(list.getView(), RecyclerView.class);
    }

    /** The row of the named account in a list of accounts. */
    private static View rowOf(RecyclerView list, String name) {
        // Walks adapter positions, not just laid-out children, asking AppRun.row for each one; a
        // position with no row gives null and is skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppRun.row(list, i);
            if (row != null && AppRun.findText(row, name) != null) {
                return row;
            }
        }
        // With no match the result is null, and callers chain findViewById on it, so a missing
        // account ends the test with a NullPointerException.
        return null;
    }

    /** Whether the row's follow button shows "followed". */
    private static boolean showsFollowed(View row) {
        ImageView button = (ImageView) row.findViewById(R.id.tv_guanzhu_click);
        // Robolectric's shadow records which resource the drawable was created from, so this is an
        // exact match on tth_yiguanzhu; any other icon counts as not followed.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.tth_yiguanzhu;
    }

    private static void pickCategory(View root, int position) {
        ListView categories = (ListView) root.findViewById(R.id.lv_guanzhu_type);
        // Clicks the child at the given index and passes that index as both position and row id;
        // getChildAt counts only laid-out children, so the index must be on screen.
        categories.performItemClick(categories.getChildAt(position), position, position);
    }

    /**
     * Logged out, category 1 replaces the default list (交通出行 appears, 新闻观察 goes), and two taps on
     * the same button follow and then unfollow; each tap must both flip the icon and add or remove
     * id 1005 in the device store.
     */
    @Test
    public void followTabListsAccountsByCategoryAndFollowsOnTheDeviceWhenLoggedOut() {
        MainActivity main = followTab();
        View tab = Screens.fragment(main, GuanZhuFragment.class).getView();
        // The category column as AppRun.texts renders it: each label in brackets, separated by
        // spaces.
        assertTrue(AppRun.texts(tab).contains("[中央媒体] [政务发布] [地方媒体]"));

        pickCategory(tab, 1);
        assertTrue(AppRun.settle(() -> AppRun.texts(accounts(main)).contains("交通出行"), 10000));
        assertFalse(AppRun.texts(accounts(main)).contains("新闻观察"));

        View row = rowOf(accounts(main), "交通出行");
        assertFalse(showsFollowed(row));
        row.findViewById(R.id.tv_guanzhu_click).performClick();
        // A short idle lets the click's work and the rebinding of the row finish before the icon
        // is read.
        AppRun.idle(100);
        // The row is fetched again instead of reusing row, so the check reads whatever view now
        // shows that account.
        assertTrue(showsFollowed(rowOf(accounts(main), "交通出行")));
        assertTrue(DBHeadLineNumberManager.getInstances(main).hasHeadLineNumber(1005));

        rowOf(accounts(main), "交通出行").findViewById(R.id.tv_guanzhu_click).performClick();
        AppRun.idle(100);
        assertFalse(showsFollowed(rowOf(accounts(main), "交通出行")));
        assertFalse(DBHeadLineNumberManager.getInstances(main).hasHeadLineNumber(1005));
    }

    /**
     * Follows 科技前沿 from the list, then opens the my-follows pane, which must list it. Swiping left
     * and tapping 取消关注 must empty the pane and drop id 1002, and the add button must swap the
     * subscription layout for the search bar.
     */
    @Test
    public void myFollowsListsTheFollowedUnfollowsBySwipeAndOffersToAddMore() {
        MainActivity main = followTab();
        View tab = Screens.fragment(main, GuanZhuFragment.class).getView();
        rowOf(accounts(main), "科技前沿").findViewById(R.id.tv_guanzhu_click).performClick();

        tab.findViewById(R.id.headline_number_tab).performClick();
        RecyclerView mine = AppRun.find(tab.findViewById(R.id.dm_recycleriew), RecyclerView.class);
        assertTrue(AppRun.settle(() -> AppRun.texts(mine).contains("科技前沿"), 10000));

        // Swiping the row open shows "取消关注".
        View row = rowOf(mine, "科技前沿");
        Screens.swipeLeft(mine, row);
        // A positive horizontal scroll on the row itself is what shows the swipe opened it and
        // exposed the cancel action.
        assertTrue(row.getScrollX() > 0);
        AppRun.findText(row, "取消关注").performClick();
        // With the only followed account removed the pane has nothing left, so the no-data view
        // must become visible.
        assertTrue(AppRun.settle(() -> tab.findViewById(R.id.mNodataView).getVisibility() == View.VISIBLE, 10000));
        assertFalse(DBHeadLineNumberManager.getInstances(main).hasHeadLineNumber(1002));

        tab.findViewById(R.id.tv_addguanzhu).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_search_top).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_dingyue_layout).getVisibility());
    }

    /**
     * Home's 头条号 channel must offer the same categories and follow toggle as the follow tab, and
     * then keep its cached categories when every request fails.
     */
    @Test
    public void homeAccountsChannelHasTheSameListsAndToggles() throws Exception {
        MainActivity main = Screens.mainOnTab(R.id.rbHome);
        // describe(main) must mention 头条号 before its tab is tapped, because the tab strip is
        // filled from the loaded channel list.
        assertTrue(AppRun.settle(() -> AppRun.describe(main).contains("头条号"), 10000));
        View homeTabs = Screens.fragment(main, com.valvotra.partynews.buisness.home.HomeFragment.class)
                .getView().findViewById(R.id.tab_recyclerview);
        AppRun.findText(homeTabs, "头条号").performClick();
        assertTrue(AppRun.settle(() -> {
            HomeGuanZhuContentListFragment list = Screens.fragment(main, HomeGuanZhuContentListFragment.class);
            return list != null && list.getView() != null && AppRun.texts(list.getView()).contains("新闻观察");
        }, 10000));
        View home = Screens.fragment(main, HomeGuanZhuFragment.class).getView();
        assertTrue(AppRun.texts(home).contains("[中央媒体] [政务发布] [地方媒体]"));
        RecyclerView list = AppRun.find(Screens.fragment(main, HomeGuanZhuContentListFragment.class).getView(), RecyclerView.class);
        rowOf(list, "经济视点").findViewById(R.id.tv_guanzhu_click).performClick();
        AppRun.idle(100);
        assertTrue(showsFollowed(rowOf(list, "经济视点")));

        home.findViewById(R.id.headline_number_tab).performClick();
        RecyclerView mine = AppRun.find(home.findViewById(R.id.dm_recycleriew), RecyclerView.class);
        assertTrue(AppRun.settle(() -> AppRun.texts(mine).contains("经济视点"), 10000));

        // Opened again on a network that drops every request after a second, the channel keeps its
        // cached categories.
        server.stop();
        // Port 0 picks any free port, bound to loopback with a backlog of 50. Each accepted
        // connection is handed to its own thread that closes it after 1000 ms, so a request
        // connects and then fails instead of being refused at once.
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread dropper = new Thread(() -> {
            // Once the socket is closed at the end of the test, accept() throws, the loop sees
            // isClosed() and ends; daemon status keeps the thread from holding the JVM open.
            while (!dropping.isClosed()) {
                try {
                    Socket request = dropping.accept();
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                            request.close();
                        } catch (Exception ignored) {
                        }
                    }).start();
                } catch (Exception ignored) {
                }
            }
        });
        dropper.setDaemon(true);
        dropper.start();
        // The JVM-wide http.proxyHost and http.proxyPort properties route plain HTTP requests
        // through the dropping socket.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
        // A new MainActivity on the Home tab, now loading over the failing network.
        MainActivity again = Screens.mainOnTab(R.id.rbHome);
        assertTrue(AppRun.settle(() -> AppRun.describe(again).contains("头条号"), 10000));
        // The home tab's own channel list fails first, with the same words.
        assertTrue(AppRun.settle(() -> ShadowToast.showedToast("获取频道详情失败"), 10000));
        // Reset so that the next settle can only succeed on a toast raised after the 头条号 tab is
        // tapped, not on the one already shown.
        ShadowToast.reset();
        AppRun.findText(Screens.fragment(again, com.valvotra.partynews.buisness.home.HomeFragment.class)
                .getView().findViewById(R.id.tab_recyclerview), "头条号").performClick();
        assertTrue(AppRun.settle(() -> ShadowToast.showedToast("获取频道详情失败"), 10000));
        View offline = Screens.fragment(again, HomeGuanZhuFragment.class).getView();
        // Even though the channel request failed, the category list stays visible with the three
        // cached categories.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.lv_guanzhu_type).getVisibility());
        assertTrue(AppRun.texts(offline).contains("[中央媒体] [政务发布] [地方媒体]"));
        // Closing the socket ends the dropper thread's accept loop.
        dropping.close();
    }

    /**
     * Tapping 新闻观察 starts the account page; the test launches that intent itself and then checks
     * the header, tabs, video feed, follow button and the result returned on finish.
     */
    @Test
    public void accountPageShowsHeaderAndFeedsFollowsAndReturnsTheState() {
        MainActivity main = followTab();
        rowOf(accounts(main), "新闻观察").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        GuanzhuDetailsScollActivity page = AppRun.launch(open);
        assertTrue(AppRun.settle(() -> AppRun.describe(page).contains("新闻观察：一周要闻回顾"), 10000));
        String shown = AppRun.describe(page);
        assertTrue(shown, shown.contains("[新闻观察] [每日要闻速递与深度解读] [关注]"));
        assertTrue(shown, shown.contains("[全部] [图集] [视频]"));

        // The video feed: only the account's videos; one opens its detail screen.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.guanzhu_pager);
        // Pager position 2 is the video feed, whose fragment carries page_num 3 in its arguments,
        // so position and page_num differ by one.
        pager.setCurrentItem(2);
        AppRun.idle(500);
        HeadLinePagerFragment videos = null;
        // The scan runs after a 500 ms idle so the pager has had time to create the page; if
        // several fragments match, the last one found is kept.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeadLinePagerFragment && f.getArguments().getInt("page_num") == 3) {
                videos = (HeadLinePagerFragment) f;
            }
        }
        assertNotNull(videos);
        RecyclerView videoList = AppRun.find(videos.getView(), RecyclerView.class);
        // Exactly two rows, holding only this account's videos.
        assertEquals(2, videoList.getAdapter().getItemCount());
        assertTrue(AppRun.texts(videoList).contains("新闻观察：一分钟看新闻"));
        AppRun.row(videoList, 0).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        // The detail screen's intent must carry the domain extra and from_headline set to true.
        assertEquals("http://m.newsapp.example", video.getStringExtra("domain"));
        assertTrue(video.getBooleanExtra("from_headline", false));

        page.findViewById(R.id.attent_btn).performClick();
        assertTrue(shown, AppRun.describe(page).contains("[已关注]"));
        page.finish();
        // Read after finish(), the result intent must carry isguanzhu = true, so the follow made
        // on this page is reported back to the opener.
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("isguanzhu", false));
        assertTrue(DBHeadLineNumberManager.getInstances(page).hasHeadLineNumber(1001));
    }

    /**
     * Logged in, a follow goes to the server: after the device store is emptied and the tab
     * reopened, the icon still shows followed and my follows lists the account.
     */
    @Test
    public void followsGoToTheServerWhenLoggedInAndShowAfterANewInstall() {
        AppRun.logIn();
        MainActivity main = followTab();
        rowOf(accounts(main), "经济视点").findViewById(R.id.tv_guanzhu_click).performClick();
        // Polled with settle rather than the fixed idle used in the logged-out test.
        assertTrue(AppRun.settle(() -> showsFollowed(rowOf(accounts(main), "经济视点")), 10000));

        // A new install with the same account: nothing on the device, the follow still shows.
        AppRun.settle(() -> false, 2000);
        main.finish();
        // Emptying the device store leaves the server as the only source for the followed state
        // shown next.
        DBHeadLineNumberManager.getInstances(main).clear();
        MainActivity again = followTab();
        assertTrue(showsFollowed(rowOf(accounts(again), "经济视点")));
        // An account followed neither on the device nor on the server must still show as not
        // followed.
        assertFalse(showsFollowed(rowOf(accounts(again), "新闻观察")));

        // "My follows" is the server's list.
        View tab = Screens.fragment(again, GuanZhuFragment.class).getView();
        tab.findViewById(R.id.headline_number_tab).performClick();
        RecyclerView mine = AppRun.find(tab.findViewById(R.id.dm_recycleriew), RecyclerView.class);
        assertTrue(AppRun.settle(() -> AppRun.texts(mine).contains("经济视点"), 10000));
    }

    /**
     * The account is written to the device store while logged out, then logIn runs, then the store
     * is emptied. My follows still listing 京城晚报 means the follow reached the server at login.
     */
    @Test
    public void followsMadeLoggedOutReachTheServerAtLogin() {
        // The entity is built from inline JSON with id and accountId 1007 and the name that the
        // final assertion looks for.
        GuanZhuContentEntity account = com.valvotra.partynews.utils.JsonParser.parse(
                "{\"id\":1007,\"accountId\":1007,\"name\":\"京城晚报\"}", GuanZhuContentEntity.class);
        DBHeadLineNumberManager.getInstances(Screens.app()).addHeadLine(1007, account);
        AppRun.logIn();
        DBHeadLineNumberManager.getInstances(Screens.app()).clear();

        MainActivity main = followTab();
        View tab = Screens.fragment(main, GuanZhuFragment.class).getView();
        tab.findViewById(R.id.headline_number_tab).performClick();
        RecyclerView mine = AppRun.find(tab.findViewById(R.id.dm_recycleriew), RecyclerView.class);
        assertTrue(AppRun.settle(() -> AppRun.texts(mine).contains("京城晚报"), 10000));
    }
}
