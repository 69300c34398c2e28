package com.valvotra.partynews.buisness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.k.net.HttpUtil;
import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import cn.sharesdk.tencent.qq.QQ;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * An expired token is renewed (and a logged-in user silently logged in again) before the
 * request is re-sent. The clock is moved on only when no request is in flight: requests that meet
 * the expiry together each fetch a token, and the last one stored wins.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    private static final long DAY_AND_AN_HOUR = 25L * 60 * 60 * 1000;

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

    /** Sends a request through the screen's own request() and returns the reply it hands over. */
    private static JSONObject send(MainActivity main, String url, String... params) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        main.request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                reply.set(result);
            }
        }, 1, url, params);
        assertTrue(AppRun.waitFor(() -> reply.get() != null, 10000));
        return new JSONObject(reply.get());
    }

    /** Lets the token expire with no request in flight; the user's collections are still listed, with the user's new token. */
    private void expireThenListCollections(MainActivity main) throws Exception {
        StartScreens.settle(main);
        server.advanceClock(DAY_AND_AN_HOUR);
        assertEquals("SUCCESS", send(main, UrlUtils.URL_GET_COLLECT, "token", "").optString("data"));
        assertEquals(SharedPreferenceManager.getToken(), LoginManager.getInstance().getUserEntity().getToken());
    }

    @Test
    public void expiredTokenIsRenewedAndResent() throws Exception {
        MainActivity main = StartScreens.startMain();
        StartScreens.settle(main);
        String token = SharedPreferenceManager.getToken();
        server.advanceClock(DAY_AND_AN_HOUR);
        JSONObject reply = send(main, UrlUtils.URL_ARTICLE_LIST_HASAD, "amarkid", "1", "token", token);
        assertEquals("SUCCESS", reply.optString("data"));
        assertNotEquals(token, SharedPreferenceManager.getToken());
    }

    /** A user logged in by password, then by SMS code, then through QQ, is logged in again the same way. */
    @Test
    public void silentReLogin() throws Exception {
        MainActivity main = StartScreens.startMain();
        LoginRequestManager manager = LoginRequestManager.getManager();
        AppRun.logIn();
        expireThenListCollections(main);

        LoginManager.getInstance().loginOut();
        manager.requestMessageVerCode(main, AppRun.PHONE, null);
        assertTrue(AppRun.waitFor(() -> server.lastSmsCode(AppRun.PHONE) != null, 10000));
        AppRun.logIn(l -> manager.loginPhoneWithVerCode(main, AppRun.PHONE, server.lastSmsCode(AppRun.PHONE), l));
        expireThenListCollections(main);

        LoginManager.getInstance().loginOut();
        SharedPreferenceManager.setPhoneNum("");
        SharedPreferenceManager.setUserPassword("");
        AppRun.logIn(l -> manager.threePlateformAuthorUserInfo(main, QQ.NAME, l));
        expireThenListCollections(main);
    }
}
