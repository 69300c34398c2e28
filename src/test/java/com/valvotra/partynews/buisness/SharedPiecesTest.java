package com.valvotra.partynews.buisness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.BaseFragmentActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.home.NewsDetailActivity02;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.buisness.my.CoverFragment;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.view.NewsFontSettingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * START-14 … START-20: the shared pieces, each through a screen that uses it (the article screen,
 * HOME-4, for most; the settings, MY-15, for the fragment host).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    private static final String ARTICLE = "全国春季农业生产有序推进";

    private StubServer server;

    @Before
    public void setUp() {
        AppRun.freshApp();
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().loginOut();
        server.stop();
    }

    /** Taps the article's row on the home list and opens the screen it starts; its page loads. */
    private static NewsDetailActivity02 openArticle(MainActivity main) {
        StartScreens.tap(StartScreens.row(main.findViewById(R.id.viewpagerMain), ARTICLE));
        NewsDetailActivity02 detail = AppRun.launch(shadowOf(main).getNextStartedActivity());
        WebView page = StartScreens.find(detail, WebView.class);
        assertTrue(StartScreens.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith(".html")));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        AppRun.idle(700);
        return detail;
    }

    /** START-19: a home list row of type 0 opens the article screen (request 0) and is marked read. */
    @Test
    public void start19ListRouter() {
        MainActivity main = StartScreens.startMain();
        StartScreens.tap(StartScreens.row(main.findViewById(R.id.viewpagerMain), ARTICLE));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewsDetailActivity02.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        NewsItemData item = (NewsItemData) started.intent.getSerializableExtra("news");
        assertEquals(101L, item.getId().longValue());
        assertTrue(BaseApplication.dbManager.isNewsExist(101L));
    }

    /** START-14: the bottom share sheet copies the article's link and shares it to WeChat. */
    @Test
    public void start14ShareSheet() {
        NewsDetailActivity02 detail = openArticle(StartScreens.startMain());
        StartScreens.tap(detail.findViewById(R.id.commentshare));
        StartScreens.tap(StartScreens.row(StartScreens.popup(), "复制链接"));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).contains("news_id=101"));

        StartScreens.tap(detail.findViewById(R.id.commentshare));
        StartScreens.tap(StartScreens.row(StartScreens.popup(), "微信好友"));
        assertTrue(StartScreens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("分享成功")));
    }

    /** START-15: the top menu switches night mode on every open screen, sets the font and reports the article. */
    @Test
    public void start15DetailMenu() {
        MainActivity main = StartScreens.startMain();
        NewsDetailActivity02 detail = openArticle(main);
        int night = detail.getResources().getColor(R.color.background_night);
        StartScreens.tap(detail.findViewById(R.id.share_icon_img));
        StartScreens.tap(StartScreens.popup().findViewById(R.id.tv_nightmode));
        assertTrue(SharedPreferenceManager.getNightMode());
        assertEquals(night, StartScreens.themeBackground(detail));
        assertEquals(night, StartScreens.themeBackground(main));

        StartScreens.tap(detail.findViewById(R.id.share_icon_img));
        StartScreens.tap(StartScreens.popup().findViewById(R.id.tv_fontsetting));
        NewsFontSettingView slider = (NewsFontSettingView) StartScreens.popup().findViewById(R.id.newsFontSettingView);
        assertTrue(slider.isShown());
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        AppRun.idle(100);
        assertEquals(4f, SharedPreferenceManager.getTextSize(2f), 0f);

        StartScreens.tap(StartScreens.popup().findViewById(R.id.btn_cancel));
        StartScreens.tap(detail.findViewById(R.id.share_icon_img));
        StartScreens.tap(StartScreens.popup().findViewById(R.id.tv_report));
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("tipType", 0));
        assertEquals(101L, report.getLongExtra("tippedID", 0));
    }

    /** START-16 / START-18: a logged-in user's comment goes through the input window and a loading dialog. */
    @Test
    public void start16CommentInput() {
        MainActivity main = StartScreens.startMain();
        AppRun.logIn();
        NewsDetailActivity02 detail = openArticle(main);
        StartScreens.tap(detail.findViewById(R.id.tv_comment));
        EditText input = (EditText) StartScreens.popup().findViewById(R.id.edit_content);
        input.setText("春耕春播加油");
        StartScreens.popup().findViewById(R.id.send).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(StartScreens.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StartScreens.until(() -> !loading.isShowing()));
        assertTrue(AppRun.describe(detail).contains("[春耕春播加油]"));
    }

    /** START-18: a logged-out user's comment tap asks to log in (iOS-style dialog) and "去登录" opens login. */
    @Test
    public void start18LoginPromptDialog() {
        NewsDetailActivity02 detail = openArticle(StartScreens.startMain());
        StartScreens.tap(detail.findViewById(R.id.tv_comment));
        Dialog prompt = ShadowDialog.getLatestDialog();
        View content = prompt.getWindow().getDecorView();
        assertNotNull(StartScreens.findText(content, "请先登录，再发表评论"));
        StartScreens.tap(StartScreens.findText(content, "去登录"));
        assertFalse(prompt.isShowing());
        assertEquals(LoginPhoneWithPasswordActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** START-17: a comment row's report button opens the report popup, which starts the comment report. */
    @Test
    public void start17ReportPopup() {
        NewsDetailActivity02 detail = openArticle(StartScreens.startMain());
        StartScreens.tap(detail.findViewById(R.id.report_reply));
        View popup = StartScreens.popup();
        StartScreens.tap(StartScreens.findText(popup, "举报"));
        assertNull(StartScreens.popup());
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(2, report.getIntExtra("tipType", 0));
        assertEquals(6L, report.getLongExtra("tippedID", 0));
    }

    /** START-20: the settings' cover row opens its fragment in the generic host (request 888). */
    @Test
    public void start20FragmentHost() {
        MainActivity main = StartScreens.startMain();
        StartScreens.tap(main.findViewById(R.id.rbPerson));
        StartScreens.tap(main.findViewById(R.id.tv_setting));
        Activity settings = AppRun.launch(shadowOf(main).getNextStartedActivity());
        StartScreens.tap(settings.findViewById(R.id.rl_cover));
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(888, started.requestCode);
        BaseFragmentActivity host = AppRun.launch(started.intent);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof CoverFragment);
        assertNotNull(StartScreens.findText(host, "封面"));
    }
}
