/*
 * Robolectric tests of the article detail screen reached from the home list, its comment tree, the
 * full comment list, the report screen and the popup menus at the top and bottom of the article.
 * Each test starts MainActivity through HomeRun and opens an article by tapping its row on a
 * channel tab, then clicks views and types into popups. Because results arrive asynchronously,
 * checks poll with AppRun.settle until a condition holds or time runs out. Where the app writes to
 * the server, the test also fetches the server's own answer with HomeRun.get and checks the
 * written state there, not only on screen.
 */
package com.valvotra.partynews.buisness.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The article detail, the full comment list, comment rows and reports, opened from the home list;
 * the shared pieces as this screen uses them (a comment row's report popup, and the top menu's report
 * item: reportCommentWithReasonAndArticleFromMenu).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class NewsDetailTest {

    /**
     * Base of the main API host, used to read collect state, article read counters and read
     * history straight from the server.
     */
    private static final String API = "http://api.newsapp.example/api";
    /**
     * Base of the comment host; query paths such as /Comment/getListComment are appended to it
     * unchanged.
     */
    private static final String SUBSCRIBE = "http://subscribe.newsapp.example//subscribe";

    /**
     * Obtained in setUp for each test and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        AppRun.freshApp();
        // Kept in a field so that tearDown stops the same server this test used.
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods after failing tests too, so the server is stopped whatever the
        // outcome.
        server.stop();
    }

    /** Opens the article from the channel tab as a tap does, and lets its page finish loading. */
    private static NewsDetailActivity02 openArticle(MainActivity main, int tab, long id) {
        // Tab 0 is already filled by startMain and is read directly; any other tab must be tapped
        // first, and openTab also waits for its list to fill.
        NewsFragment page = tab == 0 ? HomeRun.page(main, 0) : HomeRun.openTab(main, tab);
        // tap clicks the row bound to this id and returns the intent that click started; launch
        // then runs that intent as a real activity.
        NewsDetailActivity02 detail = AppRun.launch(HomeRun.tap(main, page, id));
        WebView web = HomeRun.webView(detail.getWindow().getDecorView());
        // Robolectric has no web engine, so onPageFinished is called by hand with the last page
        // the WebView was asked to load; the readiness wait below relies on the screen reacting to
        // it.
        HomeRun.pageLoaded(web);
        // The article counts as ready once its scroll view is shown and the loading shimmer is
        // gone, polled for up to 8 seconds.
        assertTrue(AppRun.settle(() -> detail.findViewById(R.id.scrollView_root).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.shimmer_tv).getVisibility() == View.GONE, 8000));
        return detail;
    }

    /**
     * The article's comment tree, one row per top-level comment.
     */
    private static RecyclerView comments(NewsDetailActivity02 detail) {
        return detail.findViewById(R.id.chart_reply_recycleview);
    }

    private static View commentRow(NewsDetailActivity02 detail, int position) {
        return HomeRun.row(comments(detail), position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Index of the comment row showing this text, or -1. */
    private static int commentAt(NewsDetailActivity02 detail, String content) {
        // Walks every adapter position, scrolling each into view through HomeRun.row, so comments
        // below the screen are found too; HomeRun.row fails the test if a position cannot be
        // shown.
        for (int i = 0; i < comments(detail).getAdapter().getItemCount(); i++) {
            if (content.equals(text(commentRow(detail, i), R.id.reply_content))) {
                return i;
            }
        }
        // Callers use -1 to assert that a comment is absent, as before the second comment page
        // loads.
        return -1;
    }

    /**
     * Only valid after AppRun.logIn; the token is appended to server queries that are made per
     * user.
     */
    private static String token() {
        return LoginManager.getInstance().getUserEntity().getToken();
    }

    /** The top-level comment row under root (a ListView's or a RecyclerView's) showing this text. */
    private static View commentView(View root, String content) {
        // Matches on the row root's id and its reply_content text, so it works the same in a
        // ListView or a RecyclerView without adapter positions; contentEquals compares the
        // CharSequence without building a String.
        return AppRun.find(root, v -> v.getId() == R.id.reply_leve_one_root_layout
                && content.contentEquals(((TextView) v.findViewById(R.id.reply_content)).getText()));
    }

    /** Body, account header with follow, one ad, four recommendations, the empty-comment hint. */
    @Test
    public void articleShowsBodyHeaderAdAndRecommendations() {
        MainActivity main = HomeRun.startMain();
        // Article 135 sits on tab 3.
        NewsDetailActivity02 detail = openArticle(main, 3, 135);
        // pages() works only because @Config installs ShadowRecordingWebView, which records each
        // URL passed to the WebView.
        assertTrue(HomeRun.pages(HomeRun.webView(detail.getWindow().getDecorView()))
                .contains("http://m.newsapp.example/article/135.html"));
        assertEquals("人工智能助力智慧医疗", text(detail.getWindow().getDecorView(), R.id.artical_title));
        assertEquals("科技前沿", text(detail.getWindow().getDecorView(), R.id.headline_number_name));
        TextView follow = detail.findViewById(R.id.attent_btn);
        assertEquals("关注", follow.getText().toString());
        // The ad arrives later than the body, so the whole screen's text is polled until it
        // appears.
        assertTrue(AppRun.settle(() -> AppRun.describe(detail).contains("广告：新能源汽车试驾"), 5000));
        RecyclerView recommended = detail.findViewById(R.id.recommend_recycler_view);
        assertTrue(AppRun.settle(() -> recommended.getAdapter().getItemCount() == 4, 5000));
        // tv_nopl is the hint shown when the article has no comments.
        assertTrue(AppRun.settle(() -> detail.findViewById(R.id.tv_nopl).getVisibility() == View.VISIBLE, 5000));

        // The follow click is checked without waiting: the label flips at once and account 1002 is
        // written to the local followed-account store.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(DBHeadLineNumberManager.getInstances(detail).hasHeadLineNumber(1002));
    }

    /**
     * Comment tree: five comments a page, the next page at the bottom of the screen,
     * five replies inline and the next page of replies on request.
     */
    @Test
    public void commentsPageByPageWithReplyPages() {
        MainActivity main = HomeRun.startMain();
        NewsDetailActivity02 detail = openArticle(main, 1, 112);
        // The first page holds exactly five top-level comments.
        assertTrue(AppRun.settle(() -> comments(detail).getAdapter().getItemCount() == 5, 5000));
        assertEquals("点赞基层工作者。", text(commentRow(detail, 0), R.id.reply_content));
        // The sixth comment must not be loaded yet, proving the list pages.
        assertEquals(-1, commentAt(detail, "基层治理要靠群众。"));

        NestedScrollView scroll = detail.findViewById(R.id.scrollView_root);
        // Lets layout run so the measured heights used below are set.
        AppRun.idle(100);
        // The largest scroll offset is content height minus viewport height, e.g. 3000 − 800 =
        // 2200; reaching the bottom asks for the next comment page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        assertTrue(AppRun.settle(() -> comments(detail).getAdapter().getItemCount() == 6, 5000));
        int root = commentAt(detail, "基层治理要靠群众。");
        // The next page is appended after the first five, so its single comment lands at index 5.
        assertEquals(5, root);
        View row = commentRow(detail, root);
        ListView replies = row.findViewById(R.id.reply_other_list);
        // Five replies show inline while reply_number says 7, so two remain behind the next-page
        // link in more_text.
        assertEquals(5, replies.getAdapter().getCount());
        assertEquals("7", text(row, R.id.reply_number));
        assertEquals("加载下一页回复信息", text(row, R.id.more_text));

        row.findViewById(R.id.open_listView).performClick();
        // The row is looked up again on each poll because rebinding can replace the view; 7 is the
        // inline 5 plus the 2 loaded on request.
        assertTrue(AppRun.settle(() -> {
            ListAdapter shown = ((ListView) commentRow(detail, root).findViewById(R.id.reply_other_list)).getAdapter();
            return shown.getCount() == 7;
        }, 5000));
    }

    /**
     * Comment input and dialogs: posting asks to log in first (iOS-style dialog); then a
     * comment behind the loading dialog, a reply, and another comment on the article.
     */
    @Test
    public void commentAndReplyAfterLoginPrompt() {
        MainActivity main = HomeRun.startMain();
        NewsDetailActivity02 detail = openArticle(main, 1, 111);
        // Logged out, the comment button first shows a dialog; confirming it starts the login
        // screen for a result.
        detail.findViewById(R.id.tv_comment).performClick();
        AppRun.confirmDialog();
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginPhoneWithPasswordActivity.class.getName(), login.intent.getComponent().getClassName());
        // Logs in, then hands the detail screen the login screen's intent with result code 260 as
        // if that screen had returned.
        AppRun.logIn();
        shadowOf(detail).receiveResult(login.intent, 260, null);

        detail.findViewById(R.id.tv_comment).performClick();
        HomeRun.send("第一条评论");
        // The loading dialog must already be showing right after send, before the server answers.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRun.settle(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A new comment goes to the top of the tree with the logged-in user's nickname.
        assertEquals("第一条评论", text(commentRow(detail, 0), R.id.reply_content));
        assertEquals("测试用户", text(commentRow(detail, 0), R.id.tv_nickname));

        int chen = commentAt(detail, "稳就业就是稳民生，点赞！");
        // Tapping a comment's reply count opens the input popup addressed to that comment, which
        // the hint shows.
        commentRow(detail, chen).findViewById(R.id.reply_number).performClick();
        assertEquals("回复：晨光", ((EditText) HomeRun.popup().getContentView().findViewById(R.id.edit_content)).getHint().toString());
        HomeRun.send("回复晨光");
        // After the reply the row's count shows 1 and its inline list holds that single reply.
        assertTrue(AppRun.settle(() -> "1".equals(text(commentRow(detail, chen), R.id.reply_number)), 5000));
        ListView replies = commentRow(detail, chen).findViewById(R.id.reply_other_list);
        assertEquals(1, replies.getAdapter().getCount());

        detail.findViewById(R.id.tv_comment).performClick();
        HomeRun.send("第二条评论");
        assertTrue(AppRun.settle(() -> "第二条评论".equals(text(commentRow(detail, 0), R.id.reply_content)), 5000));
        // Read from the server to check order and nesting there, not only on screen.
        String tree = HomeRun.get(SUBSCRIBE + "/Comment/getListComment?aid=111&p=1&l=10");
        // The later comment comes before the earlier one in the server's tree.
        assertTrue(tree, tree.indexOf("第二条评论") < tree.indexOf("第一条评论"));
        // The pattern matches when the text follows "subComment":[ with no ] in between, that is
        // inside a reply array; matches() needs the whole string, hence the leading and trailing
        // .*.
        assertFalse(tree, tree.matches(".*\"subComment\":\\[[^\\]]*第二条评论.*"));
    }

    /** Like and unlike another's comment; one's own can't be liked and is deleted from its menu, which closes. */
    @Test
    public void likeUnlikeAndDeleteOwnComment() {
        MainActivity main = HomeRun.startMain();
        // Logged in before opening, so the screen loads with the user already known.
        AppRun.logIn();
        NewsDetailActivity02 detail = openArticle(main, 1, 111);
        int chen = commentAt(detail, "稳就业就是稳民生，点赞！");
        TextView like = commentRow(detail, chen).findViewById(R.id.like_btn);
        // Another user's comment starts at 12 likes; one click raises it to 13 and selects the
        // button, a second click returns both.
        assertEquals("12", like.getText().toString());
        like.performClick();
        // The row is fetched anew on each poll since a rebind may swap its views.
        assertTrue(AppRun.settle(() -> "13".equals(text(commentRow(detail, chen), R.id.like_btn)), 5000));
        assertTrue(commentRow(detail, chen).findViewById(R.id.like_btn).isSelected());
        commentRow(detail, chen).findViewById(R.id.like_btn).performClick();
        assertTrue(AppRun.settle(() -> "12".equals(text(commentRow(detail, chen), R.id.like_btn)), 5000));
        assertFalse(commentRow(detail, chen).findViewById(R.id.like_btn).isSelected());

        String mine = "要删除的评论";
        detail.findViewById(R.id.tv_comment).performClick();
        HomeRun.send(mine);
        assertTrue(AppRun.settle(() -> mine.equals(text(commentRow(detail, 0), R.id.reply_content)), 5000));
        View own = commentRow(detail, 0);
        // Only one's own comment shows the delete marker.
        assertEquals(View.VISIBLE, own.findViewById(R.id.reply_delected).getVisibility());
        own.findViewById(R.id.like_btn).performClick();
        // Liking one's own comment is refused with a toast, checked at once with no server round
        // trip.
        assertEquals("不能对自己进行点赞", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.report_reply).performClick();
        TextView action = HomeRun.popup().getContentView().findViewById(R.id.btn_jubao);
        // On one's own comment the popup's single action reads delete instead of report.
        assertEquals(detail.getString(R.string.delect), action.getText().toString());
        action.performClick();
        // The popup closes on the click itself; the row then disappears and the server stops
        // listing the comment.
        assertFalse(HomeRun.popup().isShowing());
        assertTrue(AppRun.settle(() -> commentAt(detail, mine) < 0, 5000));
        assertFalse(HomeRun.get(SUBSCRIBE + "/Comment/getListComment?aid=111&p=1&l=10").contains(mine));
    }

    /** A comment is reported from its menu with a reason from the server; the article from the top menu. */
    @Test
    public void reportCommentWithReasonAndArticleFromMenu() {
        MainActivity main = HomeRun.startMain();
        AppRun.logIn();
        NewsDetailActivity02 detail = openArticle(main, 1, 111);
        int chen = commentAt(detail, "稳就业就是稳民生，点赞！");
        commentRow(detail, chen).findViewById(R.id.report_reply).performClick();
        TextView action = HomeRun.popup().getContentView().findViewById(R.id.btn_jubao);
        // On another's comment the same popup button reads report.
        assertEquals(detail.getString(R.string.report), action.getText().toString());
        action.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // A comment report carries tipType 2 and tippedID 1, while the article report below
        // carries tipType 1 and the article id 111.
        assertEquals(2, intent.getIntExtra("tipType", 0));
        assertEquals(1L, intent.getLongExtra("tippedID", 0));

        ReportUserActivity report = AppRun.launch(intent);
        RecyclerView reasons = report.findViewById(R.id.report_type_recycler);
        // The report reasons come from the server; the fifth, at index 4, is the free-text one.
        assertTrue(AppRun.settle(() -> reasons.getAdapter().getItemCount() == 5, 5000));
        View other = HomeRun.row(reasons, 4);
        assertTrue(AppRun.describe(report).contains("其他"));
        // Picking it reveals the text box; submitting it empty is refused with a toast, and after
        // filling in the screen finishes.
        other.performClick();
        EditText reason = report.findViewById(R.id.et_jvbaoinfo);
        assertEquals(View.VISIBLE, reason.getVisibility());
        report.findViewById(R.id.btnRight).performClick();
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
        reason.setText("无关内容");
        report.findViewById(R.id.btnRight).performClick();
        // Polled because the report is sent to the server first.
        assertTrue(AppRun.settle(report::isFinishing, 5000));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // The top menu's report item opens the same report screen for the whole article.
        detail.findViewById(R.id.share_icon_img).performClick();
        HomeRun.popup().getContentView().findViewById(R.id.tv_report).performClick();
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("tipType", 0));
        assertEquals(111L, article.getLongExtra("tippedID", 0));
    }

    /** The comment count opens the full list, where one replies, comments and collects; all of it returns to the article. */
    @Test
    public void fullCommentListPostsAndReturnsToArticle() {
        MainActivity main = HomeRun.startMain();
        AppRun.logIn();
        NewsDetailActivity02 detail = openArticle(main, 1, 112);
        assertTrue(AppRun.settle(() -> comments(detail).getAdapter().getItemCount() == 5, 5000));
        // The article shows 13 comments in all, although only five are loaded.
        assertEquals("13", text(detail.getWindow().getDecorView(), R.id.tv_commentnum));
        detail.findViewById(R.id.commentnum).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentDetailActivity.class.getName(), started.intent.getComponent().getClassName());

        // Only onCreate runs here, so the count must already show from what the intent carries;
        // this instance is then closed.
        CommentDetailActivity created = Robolectric.buildActivity(CommentDetailActivity.class, started.intent).create().get();
        assertEquals("13", ((TextView) created.findViewById(R.id.tv_commentnum)).getText().toString());
        created.finish();

        // A second, fully started instance from the same intent is used for the actions.
        CommentDetailActivity all = AppRun.launch(started.intent);
        TextView count = all.findViewById(R.id.tv_commentnum);
        assertTrue(AppRun.settle(() -> AppRun.describe(all).contains("点赞基层工作者。"), 5000));
        // commentView finds the row by its text, whatever list type this screen uses.
        commentView(all.getWindow().getDecorView(), "点赞基层工作者。").findViewById(R.id.reply_number).performClick();
        HomeRun.send("回复一下");
        assertTrue(AppRun.settle(() -> "1".equals(text(commentView(all.getWindow().getDecorView(), "点赞基层工作者。"), R.id.reply_number)), 5000));
        all.findViewById(R.id.tv_comment).performClick();
        HomeRun.send("列表里的评论");
        // The reply leaves the count alone; the new top-level comment raises it from 13 to 14.
        assertTrue(AppRun.settle(() -> "14".equals(count.getText().toString()), 5000));
        String tree = HomeRun.get(SUBSCRIBE + "/Comment/getListComment?aid=112&p=1&l=10");
        // startsWith("{") checks that a JSON object came back before comparing positions; the new
        // comment is listed first.
        assertTrue(tree, tree.startsWith("{") && tree.indexOf("列表里的评论") < tree.indexOf("点赞基层工作者。"));
        View collect = all.findViewById(R.id.commentshoucang);
        collect.performClick();
        assertTrue(AppRun.settle(collect::isSelected, 5000));
        // Leaving the screen sets RESULT_CODE_UPDATE_COMMENT_LIST, which the shadow records.
        all.onBackPressed();
        ShadowActivity back = shadowOf(all);
        assertEquals(CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST, back.getResultCode());

        // Passing that result back makes the detail screen pick up the new comment, the count of
        // 14 and the collected state.
        shadowOf(detail).receiveResult(started.intent, back.getResultCode(), back.getResultIntent());
        assertEquals("列表里的评论", text(commentRow(detail, 0), R.id.reply_content));
        assertEquals("14", text(detail.getWindow().getDecorView(), R.id.tv_commentnum));
        assertTrue(detail.findViewById(R.id.tv_shoucang).isSelected());
    }

    /** Collect state when logged out: the local store only, kept for the next opening. */
    @Test
    public void collectLoggedOutKeepsItLocally() {
        MainActivity main = HomeRun.startMain();
        NewsDetailActivity02 detail = openArticle(main, 1, 111);
        // Logged out, a collect click takes effect at once, and the top and bottom collect icons
        // flip together.
        View collect = detail.findViewById(R.id.tv_shoucang);
        assertFalse(collect.isSelected());
        collect.performClick();
        assertTrue(collect.isSelected());
        assertTrue(detail.findViewById(R.id.commentshoucang).isSelected());
        DBNewsCollectionManager store = DBNewsCollectionManager.getInstances(detail);
        // An item carrying only id 111 is enough for the store's lookup here.
        NewsItemData item = new NewsItemData();
        item.setId(111L);
        assertTrue(store.hasCollection(item));
        detail.finish();

        // Reopening reads the collected state back from the local store.
        NewsDetailActivity02 again = openArticle(main, 1, 111);
        assertTrue(again.findViewById(R.id.tv_shoucang).isSelected());
        // Uncollecting from the bottom icon clears the top icon and the stored entry as well.
        again.findViewById(R.id.commentshoucang).performClick();
        assertFalse(again.findViewById(R.id.tv_shoucang).isSelected());
        assertFalse(store.hasCollection(item));
    }

    /** Collect state when logged in: the server's, read back on the next opening. */
    @Test
    public void collectLoggedInGoesToServer() {
        MainActivity main = HomeRun.startMain();
        AppRun.logIn();
        NewsDetailActivity02 detail = openArticle(main, 1, 111);
        View collect = detail.findViewById(R.id.tv_shoucang);
        // Logged in, the click waits for the server, whose iscollection answer then reads "YES".
        collect.performClick();
        assertTrue(AppRun.settle(collect::isSelected, 5000));
        assertTrue(HomeRun.get(API + "/article/iscollection?aid=111&token=" + token()).contains("\"YES\""));
        detail.finish();

        NewsDetailActivity02 again = openArticle(main, 1, 111);
        View collected = again.findViewById(R.id.tv_shoucang);
        // The reopened screen reads the state back from the server, so it too is polled.
        assertTrue(AppRun.settle(collected::isSelected, 5000));
        collected.performClick();
        assertTrue(AppRun.settle(() -> !collected.isSelected(), 5000));
        assertTrue(HomeRun.get(API + "/article/iscollection?aid=111&token=" + token()).contains("\"NO\""));
    }

    /** The article's bottom share sheet shares to WeChat. */
    @Test
    public void shareSheetSharesToWeChat() {
        MainActivity main = HomeRun.startMain();
        NewsDetailActivity02 detail = openArticle(main, 1, 111);
        detail.findViewById(R.id.commentshare).performClick();
        PopupWindow sheet = HomeRun.popup();
        assertTrue(sheet.isShowing());
        RecyclerView targets = sheet.getContentView().findViewById(R.id.share_plateform_list);
        // The popup content is measured and laid out by hand at 480×800 so its RecyclerView lays
        // out items and position 1 has a view holder to click.
        sheet.getContentView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.getContentView().layout(0, 0, 480, 800);
        targets.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing a target closes the sheet at once; the success toast follows later.
        assertFalse(sheet.isShowing());
        assertTrue(AppRun.settle(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** The top menu: the font slider sets size 4 here and in the home list; night mode re-themes the page. */
    @Test
    public void fontSizeAndNightModeFromTopMenu() {
        MainActivity main = HomeRun.startMain();
        NewsDetailActivity02 detail = openArticle(main, 1, 111);
        detail.findViewById(R.id.share_icon_img).performClick();
        View sheet = HomeRun.popup().getContentView();
        sheet.findViewById(R.id.tv_fontsetting).performClick();
        // The font item reveals the slider panel inside the same popup.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_textsizeset).getVisibility());
        View slider = sheet.findViewById(R.id.newsFontSettingView);
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // A tap at x = width − 1 lands on the slider's right end, after which getTextSize(2) reads
        // 4.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, slider.getWidth() - 1, 10, 0));
        assertEquals(4f, SharedPreferenceManager.getTextSize(2), 0f);
        TextView title = detail.findViewById(R.id.artical_title);
        // Compared in pixels converted from sp with a half-pixel tolerance for rounding; the title
        // becomes 34sp and the web text zoom 145.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 34, detail.getResources().getDisplayMetrics()),
                title.getTextSize(), 0.5f);
        assertEquals(145, HomeRun.webView(detail.getWindow().getDecorView()).getSettings().getTextZoom());
        // Idles so the home list rebinds before its row is measured.
        AppRun.idle(100);
        NewsFragment politics = HomeRun.page(main, 1);
        TextView rowTitle = HomeRun.row(HomeRun.list(politics), 1).findViewById(R.id.title);
        // The home list's row titles on tab 1 change size too, to 21sp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, main.getResources().getDisplayMetrics()),
                rowTitle.getTextSize(), 0.5f);

        detail.findViewById(R.id.share_icon_img).performClick();
        HomeRun.popup().getContentView().findViewById(R.id.tv_nightmode).performClick();
        assertTrue(SharedPreferenceManager.getNightMode());
        AppRun.idle(100);
        WebView web = detail.findViewById(R.id.webview_id);
        assertNotNull(web);
        // The expected colour is read from the night style's mBackground attribute instead of
        // being fixed; recycle releases the TypedArray.
        TypedArray theme = detail.getTheme().obtainStyledAttributes(R.style.AppNight_ActionBar, new int[]{R.attr.mBackground});
        int night = theme.getColor(0, 0);
        theme.recycle();
        // The root layout and the WebView both take the night background.
        assertEquals(night, ((ColorDrawable) detail.findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(night, shadowOf(web).getBackgroundColor());
    }

    /** Read counters and history: one open counts one read, and a logged-in read lands in the history. */
    @Test
    public void openingCountsOneReadAndRecordsHistory() {
        MainActivity main = HomeRun.startMain();
        AppRun.logIn();
        String before = HomeRun.get(API + "/article/getArticleById?id=114");
        // The regex spans the whole body, so replaceAll leaves only the captured digits, e.g.
        // ..."clickReadNum":41,... gives "41".
        int reads = Integer.parseInt(before.replaceAll(".*\"clickReadNum\":(\\d+).*", "$1"));
        openArticle(main, 1, 114);
        // The history is polled until the article title shows up there.
        assertTrue(AppRun.settle(() -> HomeRun.get(API + "/userArticle/getReadHistoryList?token=" + token()).contains("全国政协委员走进社区听民声"), 5000));
        // The condition is never true, so this just waits the full second, giving any further read
        // request time to arrive and a double count time to show.
        AppRun.settle(() -> false, 1000);
        String after = HomeRun.get(API + "/article/getArticleById?id=114");
        // Exactly one read is added by one opening.
        assertEquals(reads + 1, Integer.parseInt(after.replaceAll(".*\"clickReadNum\":(\\d+).*", "$1")));
    }
}
