/*
 * Tests column subscriptions against a stub server. It covers opening the subscription list
 * through BaseFragmentActivity.toFragment, reaching the subscription channel from the home channel
 * editor, subscribing and cancelling before and after login, a column's own page, and a subscribed
 * article. Login state lives in the LoginManager singleton, which setUp and tearDown both clear;
 * tearDown also blanks the stored channel list. Each click that starts an activity is followed by
 * reading the intent from the shadow and launching it through AppRun. Results are handed back with
 * receiveResult.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.BaseFragmentActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.home.ChannelActivity;
import com.valvotra.partynews.buisness.home.HomeFragment;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.model.entity.subscription.DYDetailEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The subscriptions. Nothing in the app opens the subscription list (only SubscriptionFragment.gotoFragment2,
 * which nothing calls), so the subscription list starts with the intent BaseFragmentActivity.toFragment builds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Started per test and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
        // Each test starts logged out, so the first subscribe click has to send the user to login.
        logOut();
    }

    @After
    public void tearDown() {
        logOut();
        // Blanks the channels stored under the default key, which the home channel test changes.
        SharedPreferenceManager.setUserChannelJson("default", "");
        server.stop();
    }

    private static void logOut() {
        LoginManager.getInstance().loginOut();
        LoginManager.getInstance().getUserEntity();
    }

    private static boolean loggedIn() {
        return LoginManager.getInstance().getUserEntity().isLogin();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares only the latest toast, so an earlier toast with the same text does not count.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The subscription list, started as SubscriptionFragment.gotoFragment2 starts it. */
    private static BaseFragmentActivity openList() {
        // A bare activity is enough as the caller: toFragment only starts the host from it, and
        // the shadow records that intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaseFragmentActivity.toFragment(caller, MyFragment2.class);
        BaseFragmentActivity list = AppRun.launch(shadowOf(caller).getNextStartedActivity());
        // Polls up to 5 s for the 今日时评 row with 101 subscribers and the 订阅 button.
        assertTrue(AppRun.settle(() -> AppRun.describe(list).contains("[今日时评] [每日一篇时事评论] [101 订阅] [订阅]"), 5000));
        return list;
    }

    /** The row of the list showing the title. */
    private static View row(BaseFragmentActivity list, String title) {
        // mlistview wraps the real ListView, which is found by android.R.id.list.
        ListView rows = list.findViewById(R.id.mlistview).findViewById(android.R.id.list);
        // Only laid-out children are searched, so the row must be on screen; otherwise the
        // AssertionError below fires.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_title);
            // Children without a tv_title view are skipped.
            if (name != null && title.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * True only when both the count text and the button label match, so settle can poll until an
     * update lands.
     */
    private static boolean rowShows(BaseFragmentActivity list, String title, String count, String button) {
        View row = row(list, title);
        return count.equals(((TextView) row.findViewById(R.id.tv_dingyuenum)).getText().toString())
                && button.equals(((TextView) row.findViewById(R.id.btn_dingyue)).getText().toString());
    }

    @Test
    public void homeSubscriptionChannelOpensTheSubscriptionPage() {
        MainActivity main = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits up to 8 s for the channel tabs, seen through the 头条号 tab.
        assertTrue(AppRun.settle(() -> AppRun.describe(main).contains("[头条号]"), 8000));
        // HomeFragment is picked from MainActivity's fragments; if several matched, the last would
        // win.
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // The plus icon starts ChannelActivity, whose result is read below.
        home.getView().findViewById(R.id.iv_plus).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ChannelActivity channels = AppRun.launch(open);
        // Tapping 订阅 among the other channels moves it into the own grid, where the second tap
        // finds it. That second tap closes the editor, as isFinishing shows.
        tap(channels, R.id.rv_other_channel, "订阅");
        tap(channels, R.id.rv_own_channel, "订阅");
        ShadowActivity closed = shadowOf(channels);
        assertTrue(channels.isFinishing());
        // Hands the editor's result back to MainActivity so HomeFragment rebuilds its pages.
        shadowOf(main).receiveResult(open, closed.getResultCode(), closed.getResultIntent());

        // Copied into a variable the lambdas can capture, because home is reassigned in the loop.
        HomeFragment shown = home;
        // Polls until the page Home shows is a SubscriptionFragment.
        assertTrue(AppRun.settle(() -> page(shown) instanceof SubscriptionFragment, 5000));
        assertTrue(AppRun.describe(main).contains("[头条号] [订阅]"));
        assertTrue(page(shown).isResumed());
        assertEquals(R.id.flSub, page(shown).getView().getId());
    }

    /** The page Home shows. */
    private static Fragment page(HomeFragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    private static void tap(Activity activity, int gridId, String name) {
        RecyclerView grid = activity.findViewById(gridId);
        // Measured 1000 wide and at most 2000 tall, then laid out, so the RecyclerView creates its
        // children; without a layout pass getChildCount stays 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.tv_channel_name);
            if (name.equals(label.getText().toString())) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        // Thrown when no laid-out cell carries the name.
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void subscriptionListSubscribesAndCancelsAfterLogin() {
        BaseFragmentActivity list = openList();
        // While logged out, the click starts the login page and toasts 请登录 instead of subscribing.
        row(list, "今日时评").findViewById(R.id.btn_dingyue).performClick();
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginPhoneWithPasswordActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(toast("请登录"));

        // The login page is launched on its own while the list stays open behind it.
        LoginPhoneWithPasswordActivity loginPage = AppRun.launch(login);
        ((EditText) loginPage.findViewById(R.id.input_phone_edit)).setText("13800000001");
        ((EditText) loginPage.findViewById(R.id.et_password)).setText("abc123");
        loginPage.findViewById(R.id.btn_login).performClick();
        // Login finishes later, so the test polls LoginManager until the user entity reports a
        // login.
        assertTrue(AppRun.settle(SubscriptionTest::loggedIn, 5000));

        // Now logged in, one click raises the count from 101 to 102 and turns the button to 已订阅; a
        // second click puts both back.
        row(list, "今日时评").findViewById(R.id.btn_dingyue).performClick();
        assertTrue(AppRun.settle(() -> rowShows(list, "今日时评", "102 订阅", "已订阅"), 5000));
        assertTrue(toast("订阅成功"));
        row(list, "今日时评").findViewById(R.id.btn_dingyue).performClick();
        assertTrue(AppRun.settle(() -> rowShows(list, "今日时评", "101 订阅", "订阅"), 5000));
        assertTrue(toast("已取消订阅"));
    }

    @Test
    public void subscriptionPageTogglesAndLoadsItsArticles() {
        BaseFragmentActivity list = openList();
        // Logs in directly, without the login form.
        AppRun.logIn();
        ListView rows = list.findViewById(R.id.mlistview).findViewById(android.R.id.list);
        View first = row(list, "理论学习");
        int position = rows.getPositionForView(first);
        // The item click by position is what starts DYDetailsActivity.
        rows.performItemClick(first, position, position);
        Intent open = shadowOf(list).getNextStartedActivity();
        DYDetailsActivity page = AppRun.launch(open);
        assertEquals("理论学习", text(page, R.id.tv_name));
        assertEquals("订阅", text(page, R.id.tv_dingyue_status));
        // The no-data view hides once the column's articles arrive.
        assertTrue(AppRun.settle(() -> page.findViewById(R.id.mNodataView).getVisibility() == View.GONE, 5000));
        ListView articles = page.findViewById(R.id.mlistview).findViewById(android.R.id.list);
        assertTrue(AppRun.settle(() -> AppRun.texts(articles).contains("理论学习：第2期"), 5000));
        View article = AppRun.findText(articles, "理论学习：第1期");
        int at = articles.getPositionForView(article);
        articles.performItemClick(article, at, at);
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(DYNewsDetailsActivityXin.class.getName(), read.getComponent().getClassName());
        // The article travels as a serializable DYDetail under the key DYDetail, inside the bundle
        // extra named bundle, with id 8021.
        assertEquals(8021L, ((DYDetailEntity.DYDetail) read.getBundleExtra("bundle").getSerializable("DYDetail")).getId());

        // The same label toggles; once subscribed it reads 取消订阅.
        page.findViewById(R.id.tv_dingyue_status).performClick();
        assertTrue(AppRun.settle(() -> "取消订阅".equals(text(page, R.id.tv_dingyue_status)), 5000));
        page.findViewById(R.id.iv_back).performClick();
        ShadowActivity closed = shadowOf(page);
        // Going back finishes the page with result code 15. Handed to the list, that result makes
        // the row show 103 订阅 and 已订阅.
        assertEquals(15, closed.getResultCode());
        shadowOf(list).receiveResult(open, closed.getResultCode(), closed.getResultIntent());
        assertTrue(AppRun.settle(() -> rowShows(list, "理论学习", "103 订阅", "已订阅"), 3000));
    }

    @Test
    public void subscriptionArticleShowsBodyCommentsCollectAndShare() throws Exception {
        // Fetches the first article of column 801 (page 1, 10 per page) straight from the stub
        // server, so the page gets real data without going through the list.
        String reply = new HttpUtil().requestData(UrlUtils.URL_GET_DETAIL_SUBSCRIPT, HttpUtil.GET,
                "l", "10", "p", "1", "submarkid", "801");
        DYDetailEntity.DYDetail article = JsonParser.parse(reply, DYDetailEntity.class).getD().get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DYDetail", article);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DYNewsDetailsActivityXin.class);
        open.putExtra("bundle", bundle);
        DYNewsDetailsActivityXin page = AppRun.launch(open);

        WebView body = page.findViewById(R.id.wb_news);
        // The WebView loads the article's content file URL directly.
        assertEquals(article.getArticle().getContentFile(), shadowOf(body).getLastLoadedUrl());
        assertTrue(article.getArticle().getContentFile().endsWith("/subscript/" + article.getId() + ".html"));
        // onPageFinished is called by hand; only after it is the comment bar ll_pinglun visible.
        shadowOf(body).getWebViewClient().onPageFinished(body, article.getArticle().getContentFile());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_pinglun).getVisibility());

        // Commenting while logged out only toasts 请登录.
        page.findViewById(R.id.tv_comment).performClick();
        assertTrue(toast("请登录"));
        AppRun.logIn();

        // Collecting toggles: the first click selects commentshoucang with 收藏成功, the second clears
        // it with 取消收藏成功.
        page.findViewById(R.id.iv_shoucang).performClick();
        assertTrue(AppRun.settle(() -> toast("收藏成功"), 5000));
        assertTrue(page.findViewById(R.id.commentshoucang).isSelected());
        page.findViewById(R.id.iv_shoucang).performClick();
        assertTrue(AppRun.settle(() -> toast("取消收藏成功"), 5000));
        assertFalse(page.findViewById(R.id.commentshoucang).isSelected());

        // Now logged in, the comment click opens the reply editor; after 评论成功 the editor is hidden
        // again.
        page.findViewById(R.id.tv_comment).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_reply_edit).getVisibility());
        ((EditText) page.findViewById(R.id.et_content)).setText("说得好");
        page.findViewById(R.id.tv_send2).performClick();
        assertTrue(AppRun.settle(() -> toast("评论成功"), 5000));
        assertEquals(View.GONE, page.findViewById(R.id.rl_reply_edit).getVisibility());

        // Sharing to WeChat reports success with a toast.
        page.findViewById(R.id.iv_wx).performClick();
        assertTrue(AppRun.settle(() -> toast("分享成功"), 3000));
    }
}
