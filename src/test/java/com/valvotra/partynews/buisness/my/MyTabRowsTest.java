/*
 * Robolectric tests for three rows reached from the "my" tab and the register page: the version
 * row's update check against the stub server, the about-us and contact-us web pages, and the user
 * agreement read from the app's assets. Each test starts from a fresh app and gets its own stub
 * server, which is stopped after the test. Screens are opened by clicking views and then launching
 * the intent the previous activity recorded, because Robolectric only records started activities
 * and does not run them.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

/** The version row, about / contact us and the user agreement (night mode: StartTest.nightMode). */
@RunWith(RobolectricTestRunner.class)
public class MyTabRowsTest {

    /**
     * Stub server for the current test, set in setUp and stopped in tearDown so no server outlives
     * its test.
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

    /** The version row asks the version file; the served version is the installed one. */
    @Test
    public void versionRowChecksForUpdate() {
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        View tab = main.get().findViewById(R.id.root_fragment_view);
        // The version row shows the installed version; the brackets match how AppRun.texts renders
        // each visible text.
        assertTrue(AppRun.texts(tab).contains("[当前版本] [v1.2]"));
        tab.findViewById(R.id.rl_version).performClick();
        // The click starts a request to the stub server, so the toast is awaited for up to 10000
        // ms rather than checked at once; the served version equals the installed one, so the
        // no-new-version toast is the expected result.
        assertTrue(AppRun.waitFor(() -> "暂时没有发现新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** About us and contact us open the web pages of the site. */
    @Test
    public void aboutAndContactPages() {
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        View tab = main.get().findViewById(R.id.root_fragment_view);
        tab.findViewById(R.id.tv_contactus).performClick();
        // Contact us is checked only as a recorded intent with its title and url extras; about us
        // is launched below so its WebView can be checked.
        Intent contact = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("联系我们", contact.getStringExtra("title"));
        assertEquals(UrlUtils.URL_CONTRACT_US, contact.getStringExtra("url"));

        tab.findViewById(R.id.tv_aboutus).performClick();
        AboutUs about = MyRun.next(main.get());
        assertTrue(AppRun.describe(about).contains("[关于我们]"));
        // The loaded URL is read from the WebView's Robolectric shadow, which records the request
        // without fetching a page.
        assertEquals("http://m.newsapp.example/aboutme.html",
                shadowOf((WebView) about.findViewById(R.id.wb_aboutas)).getLastLoadedUrl());
    }

    /** The agreement link of the register page opens the agreement from the app's assets. */
    @Test
    public void userAgreementPage() throws Exception {
        // The agreement link is on the register page, so that page is launched directly instead of
        // going through the my tab.
        PhoneRegister register = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PhoneRegister.class));
        register.findViewById(R.id.tv_userxieyi).performClick();
        AboutUs agreement = MyRun.next(register);
        assertTrue(AppRun.describe(agreement).contains("[用户协议]"));
        String url = shadowOf((WebView) agreement.findViewById(R.id.wb_aboutas)).getLastLoadedUrl();
        assertEquals("file:///android_asset/sss.html", url);
        // Removing the asset scheme prefix leaves the asset path, which is opened from the app's
        // assets; try-with-resources closes the stream.
        try (InputStream in = agreement.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // stream as one token in a single next().
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page.contains("<title>党媒头条用户协议</title>"));
        }
    }
}
