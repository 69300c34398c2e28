package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.k.net.HttpUtil;
import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.tencent.qq.QQ;
import stubserver.StubServer;

/**
 * START-21 as the "my" screens rely on it: when the server says the token expired, the app fetches a new token,
 * logs in again silently the way the user last logged in, and repeats the request.
 */
@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {

    private static final long A_DAY_AND_MORE = 25L * 60 * 60 * 1000;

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

    /** Collects an article as the logged-in user, lets the token expire, then opens the collections. */
    private void expiredTokenStillListsCollections() {
        String token = SharedPreferenceManager.getToken();
        String reply = new HttpUtil().requestData(UrlUtils.URL_ADD_COLLECT, 0, "aid", "121", "collectionreason", "1",
                "token", token);
        assertTrue(reply, reply.contains("SUCCESS"));
        server.advanceClock(A_DAY_AND_MORE);

        OwnCollectionArticaleActivity list = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                OwnCollectionArticaleActivity.class));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list.findViewById(R.id.dm_recycleriew))
                .contains("一季度经济运行开局良好"), 10000));
        assertNotEquals(token, SharedPreferenceManager.getToken());
        assertEquals(SharedPreferenceManager.getToken(), LoginManager.getInstance().getUserEntity().getToken());
    }

    @Test
    public void afterPasswordLogin() {
        AppRun.logIn();
        expiredTokenStillListsCollections();
    }

    @Test
    public void afterSmsCodeLogin() {
        LoginRequestManager manager = LoginRequestManager.getManager();
        manager.requestMessageVerCode(RuntimeEnvironment.getApplication(), AppRun.PHONE, null);
        assertTrue(AppRun.waitFor(() -> server.lastSmsCode(AppRun.PHONE) != null, 10000));
        manager.loginPhoneWithVerCode(RuntimeEnvironment.getApplication(), AppRun.PHONE,
                server.lastSmsCode(AppRun.PHONE), null);
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().isLogin(), 10000));
        expiredTokenStillListsCollections();
    }

    @Test
    public void afterThirdPartyLogin() {
        LoginRequestManager.getManager().threePlateformAuthorUserInfo(RuntimeEnvironment.getApplication(), QQ.NAME,
                null);
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().isLogin(), 10000));
        expiredTokenStillListsCollections();
    }
}
