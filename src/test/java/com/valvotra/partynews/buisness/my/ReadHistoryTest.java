/*
 * Robolectric tests for the read history page. Reads are posted straight to the stub server, one
 * per simulated day, by moving the server clock between requests; the page is then opened from the
 * my tab. One test starts logged out and logs in with an SMS code, reached through the password
 * page. It hands each finished page's result back up the chain, then checks day grouping and the
 * loading of a second page. The other test uses edit mode to delete one article, then a whole day,
 * then everything.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.k.net.HttpUtil;
import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneAndRegCodeActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.json.JSONObject;

import stubserver.StubServer;

/** The read history, day by day, with paging and an edit mode that deletes. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryTest {

    /**
     * Milliseconds in one day, the step by which the stub server's clock is moved.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Articles of the seed, oldest read first. */
    private static final long[] ARTICLES = {101, 102, 103, 111, 112, 113, 114, 121, 122, 123, 124};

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

    /** The user reads one article a day on the days before today (the last one today), with a session of its own. */
    private void readOnePerDay(String token, long... ids) {
        // Moves the clock back one day per read after the first. With 11 ids the first read falls
        // 10 days ago, and after ten forward steps the last falls today.
        server.advanceClock(-(ids.length - 1) * DAY);
        for (int i = 0; i < ids.length; i++) {
            // Posts the read to the history endpoint with the given token, without the UI. The
            // page shows titles other than the "t" sent here, so it takes them from the server's
            // data for each articleId.
            String reply = new HttpUtil().requestData(UrlUtils.URL_READ_ARTICAL_HISTORY, 0, "token", token,
                    "articleId", "" + ids[i], "title", "t");
            assertTrue(reply, reply.contains("SUCCESS"));
            // No step after the last read, so the clock stays at today when the page loads.
            if (i < ids.length - 1) {
                server.advanceClock(DAY);
            }
        }
    }

    /** A session of the user's own, as on another phone. */
    private static String otherSession() throws Exception {
        // Fetches a token and logs the test user in under it, so reads are stored for that user
        // while the app itself stays logged out.
        String token = new JSONObject(new HttpUtil().requestData(UrlUtils.URL_GET_TOKEN, 0)).getString("d");
        String reply = new HttpUtil().requestData(UrlUtils.URL_LOGIN, 1, "phone", AppRun.PHONE,
                "password", AppRun.PASSWORD, "token", token);
        assertTrue(reply, reply.contains("SUCCESS"));
        return token;
    }

    private static String list(ReadHistoryActivity page) {
        return AppRun.texts(page.findViewById(R.id.list_parent_layout));
    }

    private static RecyclerView recycler(ReadHistoryActivity page) {
        // The RecyclerView is the first child of the view with this id, not that view itself.
        return (RecyclerView) ((ViewGroup) page.findViewById(R.id.dm_read_recycleriew)).getChildAt(0);
    }

    /** The list row showing the text (a day title or an article title). */
    private static View row(ReadHistoryActivity page, String text) {
        View view = AppRun.findText(recycler(page), text);
        // Climbs from the text's view up to the item whose parent is the RecyclerView, so the
        // click lands on the whole row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Logged out the page asks to log in (here by SMS code, through the password page's link); after logging in it
     * shows the days, ten a page, and loads the next.
     */
    @Test
    public void loginPromptThenDaysWithPaging() throws Exception {
        // Eleven reads, one per day ending today, are seeded before the page is opened.
        readOnePerDay(otherSession(), ARTICLES);
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.tv_read_history).performClick();
        ReadHistoryActivity page = MyRun.next(main.get());
        assertEquals(View.VISIBLE, page.findViewById(R.id.not_login_layout).getVisibility());

        page.findViewById(R.id.login_q).performClick();
        Intent toLogin = shadowOf(page).getNextStartedActivity();
        LoginPhoneWithPasswordActivity login = AppRun.launch(toLogin);
        login.findViewById(R.id.login_with_id_code).performClick();
        Intent toCode = shadowOf(login).getNextStartedActivity();
        LoginPhoneAndRegCodeActivity code = AppRun.launch(toCode);
        MyRun.type(code, R.id.input_phone_edit, AppRun.PHONE);
        code.findViewById(R.id.tv_retrievepassword).performClick();
        // The send-code button turning disabled is taken as the sign the code was requested and
        // recorded by the server.
        assertTrue(AppRun.waitFor(() -> !code.findViewById(R.id.tv_retrievepassword).isEnabled(), 10000));
        MyRun.type(code, R.id.input_reg_code, server.lastSmsCode(AppRun.PHONE));
        code.findViewById(R.id.btn_login).performClick();
        // The code page finishes after logging in. Its result goes by hand to the password page,
        // which closes too, and that page's result goes back to the history page.
        assertTrue(AppRun.waitFor(code::isFinishing, 10000));
        MyRun.returnResult(login, toCode, code);
        assertTrue(login.isFinishing());
        MyRun.returnResult(page, toLogin, login);

        assertTrue(AppRun.waitFor(() -> list(page).contains("[今天]"), 10000));
        assertEquals(View.GONE, page.findViewById(R.id.not_login_layout).getVisibility());
        String out = list(page);
        // Today's day title and article come before yesterday's, so the newest day comes first.
        assertTrue(out, out.indexOf("[今天]") < out.indexOf("[外贸新业态发展迅速]")
                && out.indexOf("[外贸新业态发展迅速]") < out.indexOf("[昨天]")
                && out.indexOf("[昨天]") < out.indexOf("[制造业投资保持较快增长]"));
        // The first page holds ten days of one article each: 10 day rows plus 10 article rows make
        // 20, after subtracting the one extra item the adapter holds.
        assertEquals(20, recycler(page).getAdapter().getItemCount() - 1);

        // Idles, then scrolls to the last row and far past it, so the list reaches its end and
        // asks for the next page.
        AppRun.idle(1000);
        recycler(page).scrollToPosition(19);
        recycler(page).scrollBy(0, 100000);
        AppRun.idle(1500);
        // The next page adds the eleventh day: 11 day rows plus 11 articles make 22.
        assertTrue(AppRun.waitFor(() -> recycler(page).getAdapter().getItemCount() - 1 == 22, 10000));
    }

    /** Edit mode: delete one article, then a whole day, then clear everything; the empty page leads home. */
    @Test
    public void editDeletesArticlesDaysAndAll() {
        // Logged in through the app this time, so the seeded reads use the app's own token.
        AppRun.logIn();
        // Three reads: 121 two days ago, 122 yesterday and 123 today.
        readOnePerDay(SharedPreferenceManager.getToken(), 121, 122, 123);
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.tv_read_history).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        ReadHistoryActivity page = AppRun.launch(started);
        assertTrue(AppRun.waitFor(() -> list(page).contains("[制造业投资保持较快增长]"), 10000));

        page.findViewById(R.id.read_edit_btn).performClick();
        // In edit mode, clicking an article row selects it, and the delete button shows a count of
        // one.
        row(page, "制造业投资保持较快增长").performClick();
        assertEquals(" [删除(1)]", AppRun.texts(page.findViewById(R.id.delecte_selected)));
        page.findViewById(R.id.delecte_selected).performClick();
        AppRun.confirmDialog();
        // The deleted article disappears while another article is still listed.
        assertTrue(AppRun.waitFor(() -> !list(page).contains("[制造业投资保持较快增长]")
                && list(page).contains("[消费市场活力持续释放]"), 10000));

        page.findViewById(R.id.read_edit_btn).performClick();
        // Clicking a day title selects the whole day, which the button also counts as one.
        row(page, "昨天").performClick();
        assertEquals(" [删除(1)]", AppRun.texts(page.findViewById(R.id.delecte_selected)));
        page.findViewById(R.id.delecte_selected).performClick();
        AppRun.confirmDialog();
        assertTrue(AppRun.waitFor(() -> !list(page).contains("[消费市场活力持续释放]")
                && list(page).contains("[一季度经济运行开局良好]"), 10000));

        page.findViewById(R.id.read_edit_btn).performClick();
        page.findViewById(R.id.clear_all).performClick();
        AppRun.confirmDialog();
        // Clearing everything shows the empty layout with its go button.
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.read_go_layout).getVisibility() == View.VISIBLE, 10000));
        assertFalse(list(page).contains("一季度经济运行开局良好"));

        page.findViewById(R.id.read_go_btn).performClick();
        // The go button finishes the history page. Handing its result to main switches main's
        // pager to item 0.
        assertTrue(page.isFinishing());
        MyRun.returnResult(main.get(), started, page);
        assertEquals(0, main.get().viewPager.getCurrentItem());
    }
}
