/*
 * Robolectric tests that start the app and check its start screens and the main shell. Each test
 * gets a fresh app and a new stub server in setUp, and the server is stopped after it. A test sets
 * up what the server will serve, then starts LaunchActivity or MainActivity through the
 * StartScreens helpers. It reads the intents each screen started from its Robolectric shadow and
 * launches them with AppRun. Waits use the AppRun idle, waitFor and settle helpers, whose boolean
 * results are asserted, so a wait that times out fails the test.
 */
package com.valvotra.partynews.buisness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.ToggleButton;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.buisness.home.NewsDetailActivity02;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.CityDataManager;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.VersionInfoUtil;
import com.valvotra.partynews.widget.AlertDialogFragment;
import com.valvotra.partynews.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.MD5;

import stubserver.StubServer;

/** The app's start, splash, guide, launch ad and main shell. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Replaced in each setUp; tests set the served version or channel line on it before starting
     * the app, so the app's first requests already see those replies.
     */
    private StubServer server;

    @Before
    public void setUp() {
        AppRun.freshApp();
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test failed, so the server is stopped either way.
        server.stop();
    }

    /** The process start sets the test line, the app's folders, the read-ids table and the city list. */
    @Test
    public void processInit() {
        assertEquals(3, UrlUtils.LINE_TYPE);
        assertEquals("dev", UrlUtils.jpushTag);
        assertTrue(BaseApplication.isTestUpdate);
        assertTrue(new File(FileUtil.PROJECT_CACHE_PATH).isDirectory());
        // The database manager and the package-name list are filled asynchronously after process
        // start, so the test polls for up to 5 s instead of reading them at once.
        assertTrue(AppRun.waitFor(() -> BaseApplication.dbManager != null && BaseApplication.mPackagerNames != null, 5000));
        assertTrue(BaseApplication.mPackagerNames.contains("com.valvotra.partynews"));
        assertTrue(AppRun.waitFor(() -> CityDataManager.getManager(BaseApplication.getAppContext()).getCityList() != null, 5000));
    }

    /** The first start shows the guide over Main; its last page closes it. */
    @Test
    public void firstLaunchGuide() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Back is pressed during the splash; the next assertion shows that it is ignored rather
        // than closing the screen.
        launch.onBackPressed();
        assertFalse(launch.isFinishing());
        // 2100 ms runs the main looper just past LaunchActivity's 2 s delay, when it starts its
        // next screens and finishes.
        AppRun.idle(2100);
        ShadowActivity shadow = shadowOf(launch);
        assertTrue(launch.isFinishing());
        // Started intents are read back in the order they were queued: the guide comes out before
        // MainActivity.
        Intent guideIntent = shadow.getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        GuideActivity guide = AppRun.launch(guideIntent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePager);
        assertEquals(4, pager.getAdapter().getCount());
        // Paging through items 1 to 3 with an idle after each lets the pager create each page's
        // fragment, so the page with index 3 exists for the search below.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i, false);
            AppRun.idle(100);
        }
        View last = null;
        // The last page is found by the "index" argument its fragment carries, not by its position
        // in the fragment manager.
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("index") == 3) {
                last = f.getView();
            }
        }
        assertNotNull(AppRun.findText(last, "立即体验"));
        StartScreens.tap(last);
        assertTrue(guide.isFinishing());
        // The same guide intent is launched again to show that back on the guide closes it, unlike
        // back on the splash.
        GuideActivity again = AppRun.launch(guideIntent);
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // a later start goes straight to Main
        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The guide was marked seen by the first run, so this start queues MainActivity only; the
        // next assertNull shows the queue is then empty.
        AppRun.idle(2100);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    /** An ad fetched by the home tab and its downloaded image make the next start show it. */
    @Test
    public void launchAd() {
        StartScreens.startMain();
        // startMain loads the home lists; the ad they fetch is downloaded in the background, and
        // this flag turns true once its image is stored.
        assertTrue(AppRun.waitFor(() -> SharedPreferenceManager.getBoolean("ad_media_data_has_downlod", false), 10000));

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppRun.idle(2100);
        Intent adIntent = shadowOf(launch).getNextStartedActivity();
        assertEquals(LaunchActivityAD.class.getName(), adIntent.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        // The launch that shows the ad clears the flag, so the same download is shown only once.
        assertFalse(SharedPreferenceManager.getBoolean("ad_media_data_has_downlod", false));

        LaunchActivityAD ad = AppRun.launch(adIntent);
        TextView skip = (TextView) ad.findViewById(R.id.tv_qdy);
        // The skip label counts down once a second: "3跳过" on show, "2跳过" after the 1000 ms idle
        // below.
        assertEquals("3跳过", skip.getText().toString());
        ImageView image = (ImageView) ad.findViewById(R.id.iv_ad_lunch);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        AppRun.idle(1000);
        assertEquals("2跳过", skip.getText().toString());

        StartScreens.tap(image);
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(ADWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("开屏：看党媒知天下", web.getStringExtra("title"));
        // 1 s plus 3 s is past the 3 s countdown, yet the ad is not finishing while the web page
        // it opened is in front.
        AppRun.idle(3000);
        assertFalse(ad.isFinishing());
        // Returning a cancelled result from the web page and then tapping skip is what finishes
        // the ad screen.
        shadowOf(ad).receiveResult(web, Activity.RESULT_CANCELED, null);
        StartScreens.tap(skip);
        assertTrue(ad.isFinishing());

        // an article ad with a channel opens the ad article in that channel
        NewsItemData article = (NewsItemData) adIntent.getSerializableExtra("ad_item");
        // With ad_skip set to 2 and markid 7, the tap opens ADAritcalActivity with channelid 7;
        // the 0 default in getLongExtra makes a missing extra fail the check.
        article.setAd_skip(2);
        article.setMarkid(7L);
        LaunchActivityAD articleAd = AppRun.launch(new Intent(adIntent).putExtra("ad_item", article));
        StartScreens.tap(articleAd.findViewById(R.id.iv_ad_lunch));
        Intent opened = shadowOf(articleAd).getNextStartedActivity();
        assertEquals(ADAritcalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7L, opened.getLongExtra("channelid", 0));
    }

    /** Main's five tabs each show their page with content from the server. */
    @Test
    public void mainTabs() {
        MainActivity main = StartScreens.startMain();
        String[] tabs = {"首页", "地方", "视频", "关注", "我的"};
        String[] shows = {"头条", "北京", "纪实", "中央媒体", "夜间模式"};
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpagerMain);
        // Walks the tabs from 我的 (index 4) down to 首页 (0); shows[i] is a text expected on page i,
        // and each page may take up to 10 s to load from the server.
        for (int i = tabs.length - 1; i >= 0; i--) {
            StartScreens.tap(AppRun.findText(main, tabs[i]));
            assertEquals(i, pager.getCurrentItem());
            String page = shows[i];
            View pageView = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            assertTrue(page, AppRun.settle(() -> AppRun.findText(pageView, page) != null, 10000));
        }
    }

    /** Tapping Home on the home tab refreshes the channel behind a turning refresh button. */
    @Test
    public void homeRefresh() {
        MainActivity main = StartScreens.startMain();
        View homeTab = main.findViewById(R.id.rbHome_parent);
        View refreshing = main.findViewById(R.id.home_shuaxin_layout);
        // Tapping Home while the home tab is already shown is what starts the refresh: the Home
        // button is hidden behind the turning refresh layout.
        StartScreens.tap(main.findViewById(R.id.rbHome));
        assertEquals(View.GONE, homeTab.getVisibility());
        assertEquals(View.VISIBLE, refreshing.getVisibility());
        // StartScreens.settle notes that the button comes back 1 s after any channel page's load
        // ends, hence the 10 s wait.
        assertTrue(AppRun.settle(() -> homeTab.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, refreshing.getVisibility());
    }

    /** A newer version on the server brings the update dialog; "立即更新" downloads and installs. */
    @Test
    public void updateDialog() {
        // One version above the app's own, not forced, so the dialog offers an update rather than
        // only quitting.
        server.serveVersion(BaseApplication.versionCode + 1, false);
        MainActivity main = StartScreens.startMain();
        assertTrue(AppRun.waitFor(() -> AlertDialogFragment.getInstance().getDialog() != null, 5000));
        View dialog = AlertDialogFragment.getInstance().getDialog().getWindow().getDecorView();
        assertNotNull(AppRun.findText(dialog, "发现新版本"));
        StartScreens.tap(AppRun.findText(dialog, "立即更新"));
        // The download runs in the background; peek waits without taking the intent, which the
        // next line then takes from the queue.
        assertTrue(AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at a file that is really on disk, not only carry the
        // package MIME type.
        assertTrue(new File(install.getData().getPath()).isFile());
    }

    /** The push alias goes to the push service; a stored push message opens its article, body and all. */
    @Test
    public void push() throws Exception {
        // The message is stored before MainActivity starts, so Main reads it at start; after start
        // it must be cleared to "".
        SharedPreferenceManager.savePushMsg("{\"id\":101,\"content\":\"/article/101.html\"}");
        MainActivity main = StartScreens.startMain();
        // The push alias is the MD5 hex of the device IMEI, and the tags include the test line's
        // "dev".
        assertEquals(MD5.md5Hex(VersionInfoUtil.getIMEI()), JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains("dev"));
        assertEquals("", SharedPreferenceManager.getPushMsg());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity02.class.getName(), detail.getComponent().getClassName());
        Activity article = AppRun.launch(detail);
        WebView page = AppRun.find(article.getWindow().getDecorView(), WebView.class);
        // String.valueOf turns a not-yet-loaded URL (null) into "null", so polling does not throw
        // before the page loads.
        assertTrue(AppRun.settle(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/article/101.html"), 10000));
        // The page is fetched again from the stub server; the \A delimiter makes Scanner return
        // the whole body as one token.
        try (java.util.Scanner body = new java.util.Scanner(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
            assertTrue(body.useDelimiter("\\A").next().contains("全国春季农业生产有序推进"));
        }

        // A push for an article the server no longer has: both share buttons do nothing.
        Activity gone = AppRun.launch(new Intent(detail).putExtra("articlId", 999L));
        AppRun.idle(2000);
        gone.findViewById(R.id.share_icon_img).performClick();
        gone.findViewById(R.id.commentshare).performClick();
        assertFalse(gone.isFinishing());
    }

    /** The first back only warns; a second one within 2 s exits, a later one warns again. */
    @Test
    public void doubleBackExits() {
        MainActivity main = StartScreens.startMain();
        main.onBackPressed();
        assertEquals("再按退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms passes the 2 s window, and resetting ShadowToast makes sure the next warning is
        // a new toast rather than the old one.
        AppRun.idle(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This second back falls within 2 s of the one before it, so the screen exits.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Results reach the "my" tab; result 4103 ("go read") switches to the home tab. */
    @Test
    public void resultRouting() {
        MainActivity main = StartScreens.startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpagerMain);
        // rbPerson is the "my" tab, page index 4 of the main pager.
        StartScreens.tap(main.findViewById(R.id.rbPerson));
        assertEquals(4, pager.getCurrentItem());
        StartScreens.tap(AppRun.findText(main, "我的收藏"));
        Intent collections = shadowOf(main).getNextStartedActivity();
        // Result code 4103 delivered for the collections screen moves the pager back to page 0.
        shadowOf(main).receiveResult(collections, 4103, null);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * The "my" tab's toggle switches Main and its tabs, every row's icon included, to AppNight; a
     * restart keeps it.
     */
    @Test
    public void nightMode() {
        MainActivity main = StartScreens.startMain();
        // The night colour is read from resources so the theme attribute and the root background
        // can be compared with it.
        int night = main.getResources().getColor(R.color.background_night);
        StartScreens.tap(main.findViewById(R.id.rbPerson));
        StartScreens.tap(main.findViewById(R.id.tb));
        assertTrue(SharedPreferenceManager.getNightMode());
        assertEquals(night, StartScreens.themeBackground(main));
        assertEquals(night, ((ColorDrawable) main.findViewById(R.id.rootView).getBackground()).getColor());
        // Comparing the ConstantState of each row's left drawable with the collection row's checks
        // that the rows' icons were switched together.
        assertEquals(leftIcon(main, R.id.tv_collection), leftIcon(main, R.id.tv_aboutus));
        assertEquals(leftIcon(main, R.id.tv_collection), leftIcon(main, R.id.tv_contactus));

        // A second startMain in the same app reads the stored night setting, so the new Main
        // starts in AppNight.
        MainActivity restarted = StartScreens.startMain();
        assertEquals(night, StartScreens.themeBackground(restarted));
        assertEquals(night, ((ColorDrawable) restarted.findViewById(R.id.rootView).getBackground()).getColor());
        StartScreens.tap(restarted.findViewById(R.id.rbPerson));
        assertTrue(((ToggleButton) restarted.findViewById(R.id.tb)).isChecked());
        StartScreens.tap(restarted.findViewById(R.id.tb));
        assertEquals(main.getResources().getColor(R.color.background_day), StartScreens.themeBackground(restarted));
    }

    /**
     * Index 0 of getCompoundDrawables() is the left drawable; its ConstantState is returned so
     * that drawables built from the same source compare equal.
     */
    private static Object leftIcon(Activity activity, int row) {
        return ((TextView) activity.findViewById(row)).getCompoundDrawables()[0].getConstantState();
    }

    /** The largest font chosen in the settings re-sizes the home list's titles. */
    @Test
    public void fontSize() {
        MainActivity main = StartScreens.startMain();
        // The first view with id title in Main is taken, a home-list title, and its size is read
        // before the setting changes.
        TextView title = (TextView) main.findViewById(R.id.title);
        float normal = title.getTextSize();
        StartScreens.tap(main.findViewById(R.id.rbPerson));
        StartScreens.tap(main.findViewById(R.id.tv_setting));
        Activity settings = AppRun.launch(shadowOf(main).getNextStartedActivity());
        StartScreens.tap(settings.findViewById(R.id.rl_typefacesize));
        StartScreens.tap(StartScreens.popup().findViewById(R.id.tv_larger));
        // 2f is the default passed to getTextSize; choosing the largest font stores 4.
        assertEquals(4f, SharedPreferenceManager.getTextSize(2f), 0f);
        assertEquals("特大", ((TextView) settings.findViewById(R.id.tv_size)).getText().toString());
        // The expected size is 21 sp turned into pixels with the screen's display metrics,
        // compared exactly against the title's new size.
        float larger = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, main.getResources().getDisplayMetrics());
        assertTrue(AppRun.settle(() -> ((TextView) main.findViewById(R.id.title)).getTextSize() == larger, 10000));
        assertTrue(normal < larger);
    }

    /**
     * A store-review channel starts on line 5 (Main at once, no guide) until the channel
     * file says this version is live, which is kept.
     */
    @Test
    public void storeReviewLine() {
        // The HUAWEI channel is set before any launch; finally clears it again even if an
        // assertion fails.
        StartScreens.buildChannel("HUAWEI");
        try {
            server.serveBossLine(BaseApplication.versionCode, false);
            LaunchActivity review = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The line switches to 5 already during setup, before the 2 s delay or any reply from
            // the channel file.
            assertEquals(5, UrlUtils.LINE_TYPE);
            AppRun.idle(2100);
            assertEquals(MainActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(review).getNextStartedActivity());
            assertFalse(SharedPreferenceManager.isChannelBoss1());

            // The channel file now says this version is live; the line is set back to 3 by hand
            // before the next start.
            server.serveBossLine(BaseApplication.versionCode, true);
            UrlUtils.LINE_TYPE = 3;
            LaunchActivity live = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The wait needs both the test line and the stored live flag from this start.
            assertTrue(AppRun.settle(() -> UrlUtils.LINE_TYPE == 3 && SharedPreferenceManager.isChannelBoss1(), 10000));
            AppRun.idle(2100);
            // The guide was never marked seen in this test, so once the version is live the start
            // shows the guide.
            assertEquals(GuideActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
            // A third start after the live flag is stored keeps the line at 3.
            Robolectric.buildActivity(LaunchActivity.class).setup();
            assertEquals(3, UrlUtils.LINE_TYPE);
        } finally {
            StartScreens.buildChannel(null);
        }
    }

    /** The served code equal to the app's brings no dialog; a newer forced one offers only to quit. */
    @Test
    public void forcedUpdateQuits() {
        MainActivity current = StartScreens.startMain();
        AppRun.idle(1000);
        // The 1 s idle gives the version check time to reply; no dialog must have been created.
        assertNull(AlertDialogFragment.getInstance().getDialog());
        // The first Main is finished so that the dialog and the quit act on the second one.
        current.finish();

        // One version above with the forced flag, so the dialog offers only "退出程序".
        server.serveVersion(BaseApplication.versionCode + 1, true);
        MainActivity main = StartScreens.startMain();
        assertTrue(AppRun.waitFor(() -> AlertDialogFragment.getInstance().getDialog() != null, 5000));
        View dialog = AlertDialogFragment.getInstance().getDialog().getWindow().getDecorView();
        StartScreens.tap(AppRun.findText(dialog, "退出程序"));
        assertTrue(main.isFinishing());
    }
}
