/*
 * Robolectric tests of the Home tab's channel strip and channel manager against a stub server. One
 * test checks the strip built from the server's list, the cached raw list and channel switching.
 * The other adds a channel in ChannelActivity, hands its result back to MainActivity and checks
 * the strip both then and after a restart. tabs() renders the strip as one space-separated string
 * so the whole order is compared in a single assertion.
 */
package com.valvotra.partynews.buisness.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.utils.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Channel tabs and the channel manager (the splash-ad prefetch: StartTest.launchAd). */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelsTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Unlike the guanzhu tests, the app is reset before the server is obtained.
        AppRun.freshApp();
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String tabs(MainActivity main) {
        RecyclerView strip = HomeRun.tabStrip(main);
        StringBuilder out = new StringBuilder();
        // Example: titles 头条 and 时政 give "头条 时政"; only the first title gets no leading space.
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            TextView title = HomeRun.row(strip, i).findViewById(R.id.tab_title);
            out.append(i == 0 ? "" : " ").append(title.getText());
        }
        return out.toString();
    }

    /** The server's default channels plus 头条号 become tabs; the list is cached; a tap switches channel. */
    @Test
    public void channelTabsFromTheServerListSwitchChannels() {
        MainActivity main = HomeRun.startMain();
        // Five tabs: four channels from the server, then 头条号 at position 4.
        assertEquals("头条 时政 财经 科技 头条号", tabs(main));
        String cached = ACache.get(main).getAsString("home_channel_file_name");
        // The cached text also holds 体育, which is not a tab, so the cache keeps more than the
        // channels shown.
        assertTrue(cached, cached.contains("体育"));

        // Position 1 is 时政: the static currentPosition follows the tap, and its feed holds item
        // 111 but not 121.
        NewsFragment politics = HomeRun.openTab(main, 1);
        assertEquals(1, HomeFragment.currentPosition);
        assertTrue(HomeRun.indexOf(HomeRun.adapter(politics).getData(), 111) >= 0);
        assertEquals(-1, HomeRun.indexOf(HomeRun.adapter(politics).getData(), 121));

        // Position 4 is 头条号; its fragment is a HomeGuanZhuFragment, looked for among the home
        // fragment's children until it has a view.
        HomeRun.tabStrip(main).findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.tab_title).performClick();
        assertTrue(AppRun.settle(() -> {
            for (Fragment f : HomeRun.home(main).getChildFragmentManager().getFragments()) {
                if (f instanceof HomeGuanZhuFragment && f.getView() != null) {
                    return AppRun.describe(main).contains("新闻观察");
                }
            }
            return false;
        }, 10000));
    }

    /** "+" opens the channel manager; a channel added there is a tab on return and on the next start. */
    @Test
    public void channelAddedInManagerBecomesATab() {
        MainActivity main = HomeRun.startMain();
        HomeRun.home(main).getView().findViewById(R.id.iv_plus).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChannelActivity.class.getName(), started.intent.getComponent().getClassName());

        ChannelActivity manager = AppRun.launch(started.intent);
        RecyclerView others = manager.findViewById(R.id.rv_other_channel);
        // Stays -1 until a row named 体育 is found; if several match, the last one wins.
        int sport = -1;
        for (int i = 0; i < others.getAdapter().getItemCount(); i++) {
            TextView name = HomeRun.row(others, i).findViewById(R.id.tv_channel_name);
            if ("体育".contentEquals(name.getText())) {
                sport = i;
            }
        }
        assertTrue(sport >= 0);
        HomeRun.row(others, sport).performClick();
        // Leaving through back_root must set RESULT_CHANNEL as the result code.
        manager.findViewById(R.id.back_root).performClick();
        ShadowActivity result = shadowOf(manager);
        assertEquals(ChannelActivity.RESULT_CHANNEL, result.getResultCode());

        // The manager's result is delivered to MainActivity through receiveResult, matched to the
        // intent that started it.
        shadowOf(main).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        AppRun.idle(100);
        // 体育 is appended after 头条号, at position 5, and its feed loads item 141.
        assertEquals("头条 时政 财经 科技 头条号 体育", tabs(main));
        NewsFragment sports = HomeRun.openTab(main, 5);
        assertTrue(HomeRun.indexOf(HomeRun.adapter(sports).getData(), 141) >= 0);

        main.finish();
        // currentPosition is static, so it is set back to 0 before the next start.
        HomeFragment.currentPosition = 0;
        MainActivity next = HomeRun.startMain();
        // The added channel must survive the restart; the strip is polled for up to 5 s.
        assertTrue(AppRun.settle(() -> tabs(next).endsWith("头条号 体育"), 5000));
    }
}
