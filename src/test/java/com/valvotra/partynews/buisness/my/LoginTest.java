/*
 * Robolectric tests cover the logged-out "my" tab and its login screens against a stub server:
 * password login, SMS code login with its resend countdown, a third-party login, and the input
 * checks and server errors those screens show. Each test starts from AppRun.freshApp with a server
 * that tearDown stops. Login screens are launched from the intent main started, and their result
 * is passed back with MyRun.returnResult, after which the tab's texts must show the user. The stub
 * server's clock is moved by hand alongside AppRun.idle, so both the app's countdown and the
 * server's code timing move forward.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.k.net.HttpUtil;
import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.login.LoginPhoneAndRegCodeActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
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

/** The "my" tab and the three ways to log in from it, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Stub backend; tests read its SMS codes and move its clock.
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

    private static String myTab(ActivityController<MainActivity> main) {
        // Texts of the tab fragment only, so the login choices and menu items can be matched as
        // one bracketed string.
        return AppRun.texts(main.get().findViewById(R.id.root_fragment_view));
    }

    /** Logged out the tab offers the logins; logged in it shows the user (masked phone without a nickname). */
    @Test
    public void myTabShowsLoginChoicesThenTheUser() {
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        String out = myTab(main);
        assertTrue(out, out.contains("[手机号登录] [免密码登录] [微信] [QQ] [微博]"));
        assertTrue(out, out.contains("[阅读历史] [我的收藏] [夜间模式] [设置] [当前版本]"));

        // The login happens after the tab was built, so the tab shows the user only once pause and
        // resume refresh it.
        AppRun.logIn("13800000003", AppRun.PASSWORD);
        main.pause().resume();
        out = myTab(main);
        assertFalse(out, out.contains("手机号登录"));
        // This account has no nickname, so the tab shows its phone masked to the first three and
        // last four digits.
        assertTrue(out, out.contains("[138****0003]"));

        main.get().findViewById(R.id.tv_username).performClick();
        // Only the class of the started activity is checked; it is not launched.
        assertEquals(AccountManagerment.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Phone + password from the tab; 260 refreshes the tab; local follows and collections (two ids) go up. */
    @Test
    public void passwordLoginFromMyTabSyncsFollowsAndCollections() {
        // One follow and two collections exist locally before login; a successful login must
        // upload them to the account.
        DBHeadLineNumberManager.getInstances(RuntimeEnvironment.getApplication()).addHeadLine(1003,
                JsonParser.parse("{\"accountId\":1003,\"name\":\"acc\"}", GuanZhuContentEntity.class));
        for (long id : new long[]{121, 122}) {
            DBNewsCollectionManager.getInstances(RuntimeEnvironment.getApplication())
                    .addCollection(JsonParser.parse("{\"id\":" + id + ",\"title\":\"t\"}", NewsItemData.class));
        }
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.login_or_reg).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        LoginPhoneWithPasswordActivity login = AppRun.launch(started);
        MyRun.type(login, R.id.input_phone_edit, AppRun.PHONE);
        MyRun.type(login, R.id.et_password, AppRun.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The test waits for the login screen to finish, then checks it set result code 260, the
        // code main gets back.
        assertTrue(AppRun.waitFor(login::isFinishing, 10000));
        assertEquals(260, shadowOf(login).getResultCode());
        // Handing the result to main is what makes the tab show the user here.
        MyRun.returnResult(main.get(), started, login);
        assertTrue(myTab(main), myTab(main).contains("[测试用户]"));

        String token = SharedPreferenceManager.getToken();
        for (String id : new String[]{"121", "122"}) {
            // Each id is waited for separately, up to 5000 ms, because the upload runs after
            // login; the trailing comma keeps 1210 from matching 121.
            assertTrue(AppRun.waitFor(() -> new HttpUtil().requestData(UrlUtils.URL_GET_COLLECT, 1, "page", "1",
                    "token", token).contains("\"id\":" + id + ","), 5000));
        }
        assertTrue(AppRun.waitFor(() -> new HttpUtil().requestData(UrlUtils.URL_MY_GUANZHU_LIST, 1, "p", "1",
                "token", token).contains("\"accountId\":1003,"), 5000));
    }

    /** Send a code (countdown), send again once it has run out, type the code, log in. */
    @Test
    public void smsCodeLoginFromMyTab() {
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.login_with_id_code).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        LoginPhoneAndRegCodeActivity login = AppRun.launch(started);
        MyRun.type(login, R.id.input_phone_edit, AppRun.PHONE);
        login.findViewById(R.id.tv_retrievepassword).performClick();
        assertTrue(AppRun.waitFor(() -> server.lastSmsCode(AppRun.PHONE) != null
                && AppRun.texts(login.findViewById(R.id.tv_retrievepassword)).contains("重新发送(59秒)"), 10000));
        assertFalse(login.findViewById(R.id.tv_retrievepassword).isEnabled());
        // Idling runs the app's 60-second countdown out, and the server clock moves by the same
        // 60000 ms so its side of the wait has passed too.
        AppRun.idle(60000);
        server.advanceClock(60000);
        assertTrue(login.findViewById(R.id.tv_retrievepassword).isEnabled());
        // The first code is kept so the resend must produce a different one.
        String first = server.lastSmsCode(AppRun.PHONE);
        login.findViewById(R.id.tv_retrievepassword).performClick();
        assertTrue(AppRun.waitFor(() -> !first.equals(server.lastSmsCode(AppRun.PHONE))
                && AppRun.texts(login.findViewById(R.id.tv_retrievepassword)).contains("重新发送(59秒)"), 10000));

        MyRun.type(login, R.id.input_reg_code, server.lastSmsCode(AppRun.PHONE));
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing, 10000));
        MyRun.returnResult(main.get(), started, login);
        assertTrue(myTab(main), myTab(main).contains("[测试用户]"));
    }

    /** Weibo through ShareSDK, then /user/chickThirdUser; the tab shows the platform's nickname. */
    @Test
    public void thirdPartyLoginFromMyTab() {
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.sina_login).performClick();
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().isLogin(), 10000));
        AppRun.idle(100);
        // The tab shows the platform's nickname instead of a phone.
        assertTrue(myTab(main), myTab(main).contains("[SinaWeibo用户]"));
        // The stored login type for this platform must be "3".
        assertEquals("3", SharedPreferenceManager.getAtype());
    }

    /** Wrong password and unknown phone on the password page; wrong, expired code and unknown phone on the code page. */
    @Test
    public void loginFailuresShowTheirMessages() {
        LoginPhoneWithPasswordActivity pw = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                LoginPhoneWithPasswordActivity.class));
        MyRun.type(pw, R.id.input_phone_edit, AppRun.PHONE);
        MyRun.type(pw, R.id.et_password, "wrong1");
        pw.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.waitFor(() -> MyRun.dialogTexts().contains("登录失败！"), 10000));
        // Brackets and spaces are stripped so only the message text is compared.
        assertEquals("用戶名或密码有误！", AppRun.texts(pw.findViewById(R.id.alter_phone_input)).replaceAll("[\\[\\] ]", ""));
        assertFalse(pw.isFinishing());

        LoginPhoneAndRegCodeActivity code = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                LoginPhoneAndRegCodeActivity.class));
        MyRun.type(code, R.id.input_phone_edit, AppRun.PHONE);
        code.findViewById(R.id.tv_retrievepassword).performClick();
        assertTrue(AppRun.waitFor(() -> !code.findViewById(R.id.tv_retrievepassword).isEnabled(), 10000));
        String sent = server.lastSmsCode(AppRun.PHONE);
        // The typed code is whichever of 1111 and 2222 differs from the sent one, so it is always
        // wrong.
        MyRun.type(code, R.id.input_reg_code, sent.equals("1111") ? "2222" : "1111");
        code.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.waitFor(() -> MyRun.dialogTexts().contains("验证码错误"), 10000));
        // A wrong code shows both a dialog and the inline error view.
        assertEquals(View.VISIBLE, code.findViewById(R.id.alter_reg_code_error).getVisibility());

        // Moving the server clock six minutes makes the correct code report as expired.
        server.advanceClock(6 * 60 * 1000);
        MyRun.type(code, R.id.input_reg_code, sent);
        code.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.waitFor(() -> MyRun.dialogTexts().contains("验证码已过期，请重新获取"), 10000));

        // Idling a minute ends the countdown, so the send button works again for the next number.
        AppRun.idle(60000);
        // This number gets a code but has no account, so login fails with the same dialog as a
        // wrong password.
        MyRun.type(code, R.id.input_phone_edit, "13900000009");
        code.findViewById(R.id.tv_retrievepassword).performClick();
        assertTrue(AppRun.waitFor(() -> !code.findViewById(R.id.tv_retrievepassword).isEnabled(), 10000));
        MyRun.type(code, R.id.input_reg_code, server.lastSmsCode("13900000009"));
        code.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.waitFor(() -> MyRun.dialogTexts().contains("登录失败！"), 10000));
        assertFalse(code.isFinishing());
        // None of these failures may leave a user logged in.
        assertFalse(LoginManager.getInstance().isLogin());
    }

    /** Input checks before anything is sent: phone empty / malformed, password empty, code not 4 characters. */
    @Test
    public void loginInputChecks() {
        LoginPhoneWithPasswordActivity pw = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                LoginPhoneWithPasswordActivity.class));
        pw.findViewById(R.id.btn_login).performClick();
        assertEquals(" [请输入手机号码]", AppRun.texts(pw.findViewById(R.id.alter_phone_input)));
        // Eleven digits are not enough on their own: 12345678901 is rejected as malformed.
        MyRun.type(pw, R.id.input_phone_edit, "12345678901");
        pw.findViewById(R.id.btn_login).performClick();
        assertEquals(" [手机号码格式不正确]", AppRun.texts(pw.findViewById(R.id.alter_phone_input)));
        MyRun.type(pw, R.id.input_phone_edit, AppRun.PHONE);
        pw.findViewById(R.id.btn_login).performClick();
        assertEquals(" [请输入密码]", AppRun.texts(pw.findViewById(R.id.alter_password_input)));

        LoginPhoneAndRegCodeActivity code = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                LoginPhoneAndRegCodeActivity.class));
        // On the code screen a 7-digit number is refused before any code is sent.
        MyRun.type(code, R.id.input_phone_edit, "1380000");
        code.findViewById(R.id.tv_retrievepassword).performClick();
        assertEquals(" [请输入正确的手机号码]", AppRun.texts(code.findViewById(R.id.alter_phone_input)));
        MyRun.type(code, R.id.input_phone_edit, AppRun.PHONE);
        // A 5-character code fails the screen's 4-character rule without reaching the server.
        MyRun.type(code, R.id.input_reg_code, "12345");
        code.findViewById(R.id.btn_login).performClick();
        assertEquals(" [验证码错误]", AppRun.texts(code.findViewById(R.id.alter_reg_code_error)));
        // The idle gives any request time to reach the server, so the null code and the missing
        // toast show that nothing was sent.
        AppRun.idle(500);
        assertEquals(null, server.lastSmsCode(AppRun.PHONE));
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
