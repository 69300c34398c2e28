/*
 * Robolectric tests drive the account management screen opened from the "my" tab against a stub
 * server: profile fields and avatar, QQ bind and unbind, binding or changing the phone, changing
 * the password, and logout. Each test starts from AppRun.freshApp with a server from
 * AppRun.server, which tearDown stops. It then logs in, opens the page through accountPage and
 * acts on views by id. Server replies arrive asynchronously, so results are checked with
 * AppRun.waitFor and a 10000 ms limit. Flows that span several activities launch each started
 * intent by hand and hand results back innermost first with MyRun.returnResult. Several tests end
 * with freshApp and a new login to show the change is still there.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.tencent.qq.QQ;
import stubserver.StubServer;

/** Account management reached from the "my" tab, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Stub backend for each test; the SMS codes it issued are read back through lastSmsCode.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // freshApp runs before the server is taken, and tearDown stops the server so none keeps
        // running into the next test.
        AppRun.freshApp();
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static UserEntity user() {
        // Read again on every call rather than kept, so assertions made after a server reply see
        // the updated user.
        return LoginManager.getInstance().getUserEntity();
    }

    /** Account management as the "my" tab opens it (avatar tap when logged in). */
    private static AccountManagerment accountPage(ActivityController<MainActivity> main) {
        // Tapping the avatar in the tab's root fragment view opens account management when logged
        // in; MyRun.next then returns the activity that click started.
        main.get().findViewById(R.id.root_fragment_view).findViewById(R.id.iv_avatar).performClick();
        return MyRun.next(main.get());
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text no longer
        // counts once another has replaced it; the failure message names the expected text.
        assertTrue("no toast " + text, AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Types into the input window shown last (nickname / signature) and sends. */
    private static void sendInWindow(String text) {
        // The nickname and signature rows both open a popup window, so the latest one is the one
        // just opened by the preceding click.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) window.getContentView().findViewById(R.id.edit_content)).setText(text);
        window.getContentView().findViewById(R.id.send).performClick();
    }

    /** Sends the SMS code from a page and waits until its countdown runs. */
    private void sendCode(Activity page, String phone) {
        // The previous code is taken first so that a send counts only when the server's code for
        // the phone changes, for example from null to a first code, or from that code to a new
        // one. The countdown text must also appear, which shows the screen started its timer.
        String before = server.lastSmsCode(phone);
        page.findViewById(R.id.tv_countdown).performClick();
        assertTrue(AppRun.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before)
                && AppRun.texts(page.findViewById(R.id.tv_countdown)).contains("秒倒计时"), 10000));
    }

    /** The profile, a new avatar from the camera, nickname and signature, each saved on the server. */
    @Test
    public void accountProfileAvatarNicknameSignature() {
        AppRun.logIn();
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        AccountManagerment page = accountPage(main);
        String out = AppRun.texts(page.getWindow().getDecorView());
        // texts wraps each shown text in brackets; the phone appears masked, keeping its first
        // three and last four digits.
        assertTrue(out, out.contains("[测试用户]") && out.contains("[看党媒知天下]") && out.contains("[138****0001]"));
        // The change-password row shows for a phone account; in bindPhoneTakingItOver a QQ-only
        // user has it hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_changepassword).getVisibility());

        page.findViewById(R.id.rl_headportrait).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.activity_take_photo).performClick();
        // The take-photo item must start a camera capture intent; the test answers that intent
        // itself instead of running a camera.
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera capture without an output URI returns its picture as a Bitmap in the "data"
        // extra, so the result carries a 400x300 bitmap under that key.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, photo);
        waitForToast("保存成功");
        // After the save toast the user's image must be an upload URL under this prefix.
        assertTrue(user().getUserImage(), user().getUserImage().startsWith("http://m.newsapp.example/upload/avatar/1_"));

        page.findViewById(R.id.rl_nickname).performClick();
        sendInWindow("新 昵称");
        // The nickname is typed with a space and expected back without it; the leading space and
        // brackets are how texts formats a single text view.
        assertTrue(AppRun.waitFor(() -> " [新昵称]".equals(AppRun.texts(page.findViewById(R.id.tv_nicknameinfo))), 10000));
        page.findViewById(R.id.rl_autograph).performClick();
        sendInWindow("天天向上");
        // The signature is checked on the user entity, not on the page.
        assertTrue(AppRun.waitFor(() -> "天天向上".equals(user().getSignature()), 10000));

        page.finish();
        // Pausing and resuming main makes the my tab read the user again, so the new nickname
        // shows there.
        main.pause().resume();
        assertTrue(AppRun.texts(main.get().findViewById(R.id.ll_login)).contains("[新昵称]"));
        // After freshApp and a new login the user must still carry both edited values.
        AppRun.freshApp();
        AppRun.logIn();
        assertEquals("新昵称", user().getNickname());
        assertEquals("天天向上", user().getSignature());
    }

    /** Bind QQ through ShareSDK after the confirm dialog, then unbind it. */
    @Test
    public void accountBindsAndUnbindsQq() {
        AppRun.logIn();
        AccountManagerment page = accountPage(MyRun.mainOnMyTab());
        ToggleButton qq = page.findViewById(R.id.tb_qq);
        // Logged in by phone, the QQ toggle starts off.
        assertFalse(qq.isChecked());
        qq.performClick();
        // Binding waits on a confirm dialog; the unbind click further down is followed by no
        // dialog and goes straight to its toast.
        AppRun.confirmDialog();
        waitForToast("绑定成功");
        assertTrue(qq.isChecked());
        // A bound QQ shows as a non-zero thirdqqId, and zero after unbinding.
        assertNotEquals(0, user().getThirdqqId());

        qq.performClick();
        waitForToast("解绑成功");
        assertFalse(qq.isChecked());
        assertEquals(0, user().getThirdqqId());
    }

    /** Unbinding the only way a third-party user can log in is refused and the toggle stays on. */
    @Test
    public void lastLoginCannotBeUnbound() {
        // Logging in through QQ alone, with no phone, leaves QQ as the account's only login.
        LoginRequestManager.getManager().threePlateformAuthorUserInfo(RuntimeEnvironment.getApplication(), QQ.NAME,
                null);
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().isLogin(), 10000));
        AccountManagerment page = accountPage(MyRun.mainOnMyTab());
        ToggleButton qq = page.findViewById(R.id.tb_qq);
        assertTrue(qq.isChecked());
        qq.performClick();
        // The refusal comes as a toast, and both the toggle and the stored QQ id stay as they
        // were.
        waitForToast("不可以解绑最后一个可用账户");
        assertTrue(qq.isChecked());
        assertNotEquals(0, user().getThirdqqId());
    }

    /** A QQ user binds a phone that belongs to another account, taking it over after the dialog. */
    @Test
    public void bindPhoneTakingItOver() {
        // Starts as a QQ-only user, so the account has no bound phone.
        LoginRequestManager.getManager().threePlateformAuthorUserInfo(RuntimeEnvironment.getApplication(), QQ.NAME,
                null);
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().isLogin(), 10000));
        AccountManagerment page = accountPage(MyRun.mainOnMyTab());
        // No phone yet, and the change-password row is hidden until one is bound.
        assertEquals(" [未绑定]", AppRun.texts(page.findViewById(R.id.tv_bindphonenum)));
        assertEquals(View.GONE, page.findViewById(R.id.rl_changepassword).getVisibility());

        page.findViewById(R.id.rl_phone).performClick();
        // Each screen in the chain is launched from the intent its predecessor started, and those
        // intents are kept for handing results back later.
        Intent toBind = shadowOf(page).getNextStartedActivity();
        BindPhoneActivity bind = AppRun.launch(toBind);
        // AppRun.PHONE already belongs to another account, which is what brings up the takeover
        // dialog after submit.
        MyRun.type(bind, R.id.et_inputphonenum, AppRun.PHONE);
        bind.findViewById(R.id.btn_next).performClick();
        Intent toNext = shadowOf(bind).getNextStartedActivity();
        BangDingPhoneNext next = AppRun.launch(toNext);
        // The code is sent from the second screen, after the number was entered on the first.
        sendCode(next, AppRun.PHONE);
        MyRun.type(next, R.id.et_yanzhengma, server.lastSmsCode(AppRun.PHONE));
        MyRun.type(next, R.id.et_inputpassword, "bind123");
        next.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppRun.waitFor(() -> MyRun.dialogTexts().contains("该号码已绑定到其他账号，是否放弃原账户，换绑到现在账户"), 10000));
        // Confirming takes the number over; the screen finishes only after that.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_bangding).performClick();
        assertTrue(AppRun.waitFor(next::isFinishing, 10000));

        // Results go back innermost first, so the account page gets bind's result after bind has
        // received next's.
        MyRun.returnResult(bind, toNext, next);
        MyRun.returnResult(page, toBind, bind);
        // The page now shows the masked number and the change-password row, as for a phone
        // account.
        assertEquals(" [138****0001]", AppRun.texts(page.findViewById(R.id.tv_mobile)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_changepassword).getVisibility());
        AppRun.freshApp();
        // Logging in with the phone and the password set while binding must give a user carrying
        // the QQ id, so phone and QQ now share one account.
        AppRun.logIn(AppRun.PHONE, "bind123");
        assertNotEquals(0, user().getThirdqqId());
    }

    /** A code to the old phone, then a code to the new one; the account shows the new phone. */
    @Test
    public void changeBoundPhone() {
        AppRun.logIn();
        AccountManagerment page = accountPage(MyRun.mainOnMyTab());
        page.findViewById(R.id.rl_phone).performClick();
        Intent toOld = shadowOf(page).getNextStartedActivity();
        HuanBangPhoneActivity old = AppRun.launch(toOld);
        // The first screen shows the currently bound phone, and the code goes to it.
        assertEquals(" [138****0001]", AppRun.texts(old.findViewById(R.id.tv_curr_phone)));
        sendCode(old, AppRun.PHONE);
        MyRun.type(old, R.id.et_yanzhengma, server.lastSmsCode(AppRun.PHONE));
        old.findViewById(R.id.btn_next).performClick();
        // The next screen starts only after the code is checked, so the test waits with peek,
        // which leaves the intent for getNextStartedActivity to take.
        assertTrue(AppRun.waitFor(() -> shadowOf(old).peekNextStartedActivity() != null, 10000));
        Intent toNew = shadowOf(old).getNextStartedActivity();
        HuanBangPhoneActivityNext next = AppRun.launch(toNew);
        // The new number is typed before sending, since this code goes to the new phone.
        MyRun.type(next, R.id.et_inputphonenum, "13911113333");
        sendCode(next, "13911113333");
        MyRun.type(next, R.id.et_yanzhengma, server.lastSmsCode("13911113333"));
        next.findViewById(R.id.btn_next).performClick();
        assertTrue(AppRun.waitFor(next::isFinishing, 10000));

        MyRun.returnResult(old, toNew, next);
        MyRun.returnResult(page, toOld, old);
        // Masking keeps the first three and last four digits: 13911113333 shows as 139****3333.
        assertEquals(" [139****3333]", AppRun.texts(page.findViewById(R.id.tv_mobile)));
        AppRun.freshApp();
        // Logging in with the new number and the unchanged password must succeed once the account
        // has moved to it.
        AppRun.logIn("13911113333", AppRun.PASSWORD);
    }

    /** Change the password after the confirm dialog, through a code sent to the bound phone. */
    @Test
    public void changePassword() {
        AppRun.logIn();
        AccountManagerment page = accountPage(MyRun.mainOnMyTab());
        page.findViewById(R.id.rl_changepassword).performClick();
        // The dialog names the masked bound phone before any code is sent.
        assertTrue(MyRun.dialogTexts().contains("将给手机138****0001发送验证码"));
        AppRun.confirmDialog();
        // The verification screen is started only after the dialog is confirmed.
        BindPhoneVerification change = MyRun.next(page);
        sendCode(change, AppRun.PHONE);
        MyRun.type(change, R.id.et_yanzhengma, server.lastSmsCode(AppRun.PHONE));
        // On this screen the new password goes in the field with id tv_inputpassword.
        MyRun.type(change, R.id.tv_inputpassword, "change9");
        change.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppRun.waitFor(change::isFinishing, 10000));
        // The toast is read after the screen finishes, so it is the last one shown.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        AppRun.freshApp();
        // Logging in again with the new password shows it was stored.
        AppRun.logIn(AppRun.PHONE, "change9");
    }

    /** Logout after the confirm dialog clears followed accounts, collections, the user and the credentials. */
    @Test
    public void logoutClearsLocalUserData() {
        AppRun.logIn();
        // A followed account and a collection are stored locally first, so logout has something to
        // clear.
        DBHeadLineNumberManager.getInstances(RuntimeEnvironment.getApplication()).addHeadLine(1003,
                JsonParser.parse("{\"accountId\":1003,\"name\":\"acc\"}", GuanZhuContentEntity.class));
        DBNewsCollectionManager.getInstances(RuntimeEnvironment.getApplication())
                .addCollection(JsonParser.parse("{\"id\":121,\"title\":\"t\"}", NewsItemData.class));
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        AccountManagerment page = accountPage(main);
        page.findViewById(R.id.btn_exitlogin).performClick();
        assertTrue(MyRun.dialogTexts().contains("确定退出登录账号吗？"));
        AppRun.confirmDialog();
        // The page finishes only after the confirmed logout has run.
        assertTrue(AppRun.waitFor(page::isFinishing, 10000));

        assertFalse(LoginManager.getInstance().isLogin());
        // Both local id lists must come back as empty strings, and the saved phone and password
        // must be blank.
        assertEquals("", DBHeadLineNumberManager.getInstances(RuntimeEnvironment.getApplication())
                .getHeadLineNumbers());
        assertEquals("", DBNewsCollectionManager.getInstances(RuntimeEnvironment.getApplication()).getCollectionIds());
        assertEquals("", SharedPreferenceManager.getPhoneNum());
        assertEquals("", SharedPreferenceManager.getUserPassword());
        main.pause().resume();
        // After a refresh the tab offers phone login again.
        assertTrue(AppRun.texts(main.get().findViewById(R.id.root_fragment_view)).contains("[手机号登录]"));
    }
}
