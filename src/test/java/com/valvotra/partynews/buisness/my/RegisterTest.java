/*
 * Robolectric tests for registering and for finding a password, both started from the password
 * login page and both finished on the SMS verification page, plus the checks that refuse bad
 * input. The stub server records each code it sends, so the tests read it back with lastSmsCode
 * instead of receiving an SMS. Pages are launched one by one from the intents their starters
 * recorded. Each finished page's result is handed back to its starter by hand, which checks that
 * the whole chain closes. The two success paths end logged in.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Register and find the password, both from the password login page and both through an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Stub server that sends and records SMS codes, stopped after each test.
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

    /** The password page as MyFragment opens it (skipLogin extras). */
    private static LoginPhoneWithPasswordActivity passwordPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPhoneWithPasswordActivity.class);
        intent.putExtra("isComeFromBottom", true);
        return AppRun.launch(intent);
    }

    /** Types the digits one by one, as the keyboard does, so the page's 3-4-4 spacing runs. */
    private static void typeDigits(EditText field, String digits) {
        // Each append runs the field's text watchers once, so for an 11-digit number they run 11
        // times.
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Sends the code on a verification page and types it with the password, then submits. */
    private void verify(RegisterVerification page, String phone, String password) {
        page.findViewById(R.id.tv_countdown).performClick();
        // The countdown text appearing shows that the code request succeeded.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page.findViewById(R.id.tv_countdown)).contains("秒倒计时"), 10000));
        assertEquals(" [已向手机" + phone + "发送验证码]", AppRun.texts(page.findViewById(R.id.tv_sendtishi)));
        // The code is taken from the stub server's record for this phone.
        MyRun.type(page, R.id.et_yanzhengma, server.lastSmsCode(phone));
        MyRun.type(page, R.id.et_inputpassword, password);
        page.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppRun.waitFor(page::isFinishing, 10000));
        // The verification page finishes with result code 257 after a successful submit; the
        // starters close on receiving this result below.
        assertEquals(257, shadowOf(page).getResultCode());
    }

    /** Register (3-4-4 display, agreement), verify by SMS, logged in; every page of the way closes. */
    @Test
    public void registerThroughSmsCodeLogsIn() {
        LoginPhoneWithPasswordActivity login = passwordPage();
        login.findViewById(R.id.btn_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        PhoneRegister register = AppRun.launch(toRegister);
        typeDigits((EditText) register.findViewById(R.id.et_inputphonenum), "13912345678");
        // 13912345678 is shown as 139 1234 5678, with spaces after the 3rd and 7th digits.
        assertEquals("139 1234 5678", ((EditText) register.findViewById(R.id.et_inputphonenum)).getText().toString());
        // The agreement box starts checked, so it does not block the next step.
        assertTrue(((CheckBox) register.findViewById(R.id.cb_registeragreement)).isChecked());
        register.findViewById(R.id.btn_next).performClick();
        Intent toVerify = shadowOf(register).getNextStartedActivity();
        RegisterVerification verification = AppRun.launch(toVerify);

        verify(verification, "13912345678", "pass123");
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals("13912345678", LoginManager.getInstance().getUserEntity().getPhonenum());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The verification page's result closes the register page, and the register page's result
        // then closes the login page.
        MyRun.returnResult(register, toVerify, verification);
        assertTrue(register.isFinishing());
        MyRun.returnResult(login, toRegister, register);
        assertTrue(login.isFinishing());
    }

    /** Find the password by SMS, set a new one, logged in; the new password logs in afterwards. */
    @Test
    public void findPasswordThroughSmsCodeLogsIn() {
        LoginPhoneWithPasswordActivity login = passwordPage();
        login.findViewById(R.id.tv_retrievepassword).performClick();
        Intent toFind = shadowOf(login).getNextStartedActivity();
        FindPasswordActivity find = AppRun.launch(toFind);
        typeDigits((EditText) find.findViewById(R.id.et_inputphonenum), AppRun.PHONE);
        find.findViewById(R.id.btn_next).performClick();
        Intent toVerify = shadowOf(find).getNextStartedActivity();
        // Backing out of the code page keeps the find-password page open.
        RegisterVerification abandoned = AppRun.launch(toVerify);
        // Going back leaves without a success result, so handing it to the find page does not
        // finish that page.
        abandoned.onBackPressed();
        MyRun.returnResult(find, toVerify, abandoned);
        assertFalse(find.isFinishing());

        // The same intent launches a new verification page for the real attempt.
        RegisterVerification verification = AppRun.launch(toVerify);
        verify(verification, AppRun.PHONE, "newpass1");
        assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginManager.getInstance().isLogin());
        // The new password is also stored locally after the change.
        assertEquals("newpass1", SharedPreferenceManager.getUserPassword());

        MyRun.returnResult(find, toVerify, verification);
        MyRun.returnResult(login, toFind, find);
        assertTrue(login.isFinishing());
        // After the app is reset, logging in with the new password shows the server accepted it.
        AppRun.freshApp();
        AppRun.logIn(AppRun.PHONE, "newpass1");
    }

    /** Register input checks and the server's refusals: digits counted without the spaces, agreement, password, code. */
    @Test
    public void registerChecksAndRefusals() {
        PhoneRegister register = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PhoneRegister.class));
        // An empty field gives the enter-a-phone prompt.
        register.findViewById(R.id.btn_next).performClick();
        assertEquals(" [请输入手机号！]", AppRun.texts(register.findViewById(R.id.tv_phonetishi)));
        // Nine digits are too few; the count leaves out the spaces the field inserts.
        typeDigits((EditText) register.findViewById(R.id.et_inputphonenum), "139123456");
        register.findViewById(R.id.btn_next).performClick();
        assertEquals(" [手机号位数不正确]", AppRun.texts(register.findViewById(R.id.tv_phonetishi)));
        // Appending 78 brings the number to eleven digits, so the next refusal comes only from the
        // unchecked agreement.
        typeDigits((EditText) register.findViewById(R.id.et_inputphonenum), "78");
        ((CheckBox) register.findViewById(R.id.cb_registeragreement)).setChecked(false);
        register.findViewById(R.id.btn_next).performClick();
        assertEquals(" [请同意《党媒头条用户协议》！]", AppRun.texts(register.findViewById(R.id.tv_phonetishi)));
        // No verification page is started while any check fails.
        assertEquals(null, shadowOf(register).getNextStartedActivity());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterVerification.class);
        intent.putExtra("phone", AppRun.PHONE);
        // Type 1 with the already registered test phone: the server refuses, and no code is
        // recorded for it.
        intent.putExtra("type", 1);
        RegisterVerification taken = AppRun.launch(intent);
        taken.findViewById(R.id.tv_countdown).performClick();
        assertTrue(AppRun.waitFor(() -> "该号码已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, server.lastSmsCode(AppRun.PHONE));

        // Same intent with an unregistered phone; a second page is launched from it.
        intent.putExtra("phone", "13912345678");
        RegisterVerification page = AppRun.launch(intent);
        page.findViewById(R.id.tv_countdown).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page.findViewById(R.id.tv_countdown)).contains("秒倒计时"), 10000));
        MyRun.type(page, R.id.et_yanzhengma, server.lastSmsCode("13912345678"));
        // Three characters are below the six-character minimum, so the page refuses before
        // submitting.
        MyRun.type(page, R.id.et_inputpassword, "abc");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals(" [密码长度应为6-12位字符，支持英文字母、数字]", AppRun.texts(page.findViewById(R.id.tv_mimatishi)));
        // Picks a code that differs from the one sent: 000000, or 111111 if 000000 was the one
        // sent.
        MyRun.type(page, R.id.et_yanzhengma, "000000".equals(server.lastSmsCode("13912345678")) ? "111111" : "000000");
        MyRun.type(page, R.id.et_inputpassword, "pass123");
        page.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A wrong code keeps the page open and the user logged out.
        assertFalse(page.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
