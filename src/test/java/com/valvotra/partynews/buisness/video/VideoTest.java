/*
 * Exercises the video tab of MainActivity under Robolectric. Each test waits for the first
 * channel's list to show its first title, then taps channel tabs, plays rows inline, shares, opens
 * a publisher or pages the list. It checks views, the clipboard and started intents. list, tabs
 * and firstShown look up a channel page's RecyclerView, the tab strip and the first visible row.
 * setUp starts a server, resets the app and gives every media source a 60000 ms duration; tearDown
 * stops the server.
 */
package com.valvotra.partynews.buisness.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.Screens;
import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** The video tab, its channel pages and their rows. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
        AppRun.freshApp();
        // What a device's media player would find at the stand-in's video URLs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView list(MainActivity main, String channel) {
        VideoShowFragment page = Screens.fragmentNamed(main, VideoShowFragment.class, channel);
        // Null while the channel's page has not been created, which is why callers test for null
        // before using the list.
        return page == null ? null : AppRun.find(page.getView(), RecyclerView.class);
    }

    private static View tabs(MainActivity main) {
        return Screens.fragment(main, VideoFragment.class).getView().findViewById(R.id.tab_recyclerview);
    }

    private static int firstShown(RecyclerView list) {
        // Assumes a LinearLayoutManager; the cast fails for any other layout.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void videoTabShowsChannelsAsTabsEachWithItsList() {
        MainActivity main = Screens.mainOnTab(R.id.rbVideo);
        assertTrue(AppRun.settle(() -> AppRun.describe(main).contains("纪录片：长江源头的守护者"), 10000));
        String shown = AppRun.describe(main);
        // The tab strip must show the channels in this order.
        assertTrue(shown, shown.contains("[推荐] [纪实] [生活]"));

        // Tapping a channel tab turns the pager to its page, which shows its newest video first.
        View tabs = tabs(main);
        AppRun.findText(tabs, "生活").performClick();
        // Waits until the 生活 page exists and has more than one row.
        assertTrue(AppRun.settle(() -> list(main, "生活") != null
                && list(main, "生活").getAdapter().getItemCount() > 1, 10000));
        RecyclerView life = list(main, "生活");
        // Position 0 means the page opened at its top rather than at an earlier scroll position.
        assertEquals(0, firstShown(life));
        assertTrue(AppRun.texts(life).contains("生活：家常菜的十种做法"));
        // 2 is the index of 生活 in the order 推荐, 纪实, 生活.
        assertEquals(2, VideoFragment.currentPosition);

        // The neighbour page created with it was loaded as a refresh too: newest first.
        RecyclerView documentary = list(main, "纪实");
        // 纪实 sits next to 生活, so it was created with it; its 7 rows and top position are checked
        // without ever visiting it.
        assertEquals(0, firstShown(documentary));
        assertEquals(7, documentary.getAdapter().getItemCount());
    }

    @Test
    public void rowPlaysInlineStopsOnTabChangeSharesAndOpensItsPublisher() {
        MainActivity main = Screens.mainOnTab(R.id.rbVideo);
        assertTrue(AppRun.settle(() -> AppRun.describe(main).contains("纪录片：长江源头的守护者"), 10000));
        RecyclerView all = list(main, "推荐");
        JCVideoPlayer player = (JCVideoPlayer) AppRun.row(all, 0).findViewById(R.id.video);

        player.startButton.performClick();
        AppRun.idle(100);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.getState());
        // Scrolling the playing row out of sight stops it.
        all.smoothScrollToPosition(6);
        // The 2000 ms idle gives the smooth scroll time to carry row 0 off screen before the state
        // is read.
        AppRun.idle(2000);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.getState());

        // So does leaving the channel.
        all.scrollToPosition(0);
        AppRun.idle(100);
        // Row 0 is looked up again after scrolling back, since its old view may have been recycled
        // to another position.
        player = (JCVideoPlayer) AppRun.row(all, 0).findViewById(R.id.video);
        player.startButton.performClick();
        AppRun.idle(100);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.getState());
        AppRun.findText(tabs(main), "纪实").performClick();
        AppRun.idle(100);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.getState());
        AppRun.findText(tabs(main), "推荐").performClick();
        // Back on 推荐, the 500 ms idle lets the page settle before its first row is used again.
        AppRun.idle(500);

        // Share: the sheet's "copy link" puts the video's share link on the clipboard.
        AppRun.row(all, 0).findViewById(R.id.iv_share).performClick();
        AppRun.idle(100);
        View sheet = Screens.topWindow();
        assertNotNull(sheet);
        ((View) AppRun.findText(AppRun.row(AppRun.find(sheet, RecyclerView.class), 5), "复制链接").getParent()).performClick();
        // The copy-link entry is the sixth row of the sheet's list, and the click goes to the
        // parent of its text. The link read back carries news_id 501 and channelId 21.
        ClipboardManager clipboard = (ClipboardManager) Screens.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://m.newsapp.example/news_details.html?news_id=501&isType=0&channelId=21",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The publisher's name opens the account page.
        View row = AppRun.row(all, 0);
        assertEquals("新闻观察", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_name).performClick();
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(GuanzhuDetailsScollActivity.class.getName(), account.getComponent().getClassName());
        // The account page receives the whole publisher entity as a serializable extra, carrying
        // account id 1001.
        assertEquals(1001, ((GuanZhuContentEntity) account.getSerializableExtra("guanzhucontententity")).getAccountId());

        // Rows scrolled in reuse the views of rows scrolled out: only a video with a publisher
        // shows a name.
        for (int step = 0; step < 30; step++) {
            // Thirty steps of 150 px, 4500 px in all, each followed by a 50 ms idle, so many rows
            // are bound into reused views. After each step every attached child is checked.
            all.scrollBy(0, 150);
            AppRun.idle(50);
            for (int i = 0; i < all.getChildCount(); i++) {
                View name = all.getChildAt(i).findViewById(R.id.tv_name);
                String shown = AppRun.texts(all.getChildAt(i));
                // A row with a name view must show 新闻观察 exactly when it is the documentary row; a
                // reused view that kept the old name fails here.
                assertTrue(shown, name == null || shown.contains("纪录片：长江源头的守护者") == shown.contains("新闻观察"));
            }
        }
    }

    @Test
    public void listLoadsTheNextPageAtItsEndAndRefreshesOnPull() {
        MainActivity main = Screens.mainOnTab(R.id.rbVideo);
        assertTrue(AppRun.settle(() -> AppRun.describe(main).contains("纪录片：长江源头的守护者"), 10000));
        RecyclerView all = list(main, "推荐");
        // The first page gives 11 rows.
        assertEquals(11, all.getAdapter().getItemCount());
        all.smoothScrollToPosition(10);
        // Reaching row 10 loads the next page, which takes the count from 11 to 13.
        assertTrue(AppRun.settle(() -> all.getAdapter().getItemCount() == 13, 10000));

        // Pulling the list down from its top refreshes it back to the first page.
        all.scrollToPosition(0);
        AppRun.idle(100);
        // The pull is applied to the list's parent, after the list is back at its top.
        Screens.pullDown((View) all.getParent());
        // A refresh replaces rather than appends, so the count drops from 13 back to 11.
        assertTrue(AppRun.settle(() -> all.getAdapter().getItemCount() == 11, 10000));
    }
}
