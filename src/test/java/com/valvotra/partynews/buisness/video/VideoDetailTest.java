/*
 * Drives the video detail screen under Robolectric. Each test reaches it through openFirstVideo,
 * which opens the video tab of MainActivity and taps its first row. The tests then work the
 * screen's views and check what comes back: the result intent, preferences, toasts or the comment
 * list after a reopen. setUp starts a server, resets the app, empties the news collection table
 * and gives every media source a 60000 ms duration; tearDown stops the server. The comment tests
 * call AppRun.logIn first, matching the logged-in case they cover.
 */
package com.valvotra.partynews.buisness.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.Screens;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The video detail screen, opened from a row of the video tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
        AppRun.freshApp();
        // Emptied so that collections saved by an earlier test do not carry into this one's
        // isCollected result.
        DBNewsCollectionManager.getInstances(Screens.app()).clear();
        // Every media source gets a 60000 ms duration starting at 0; the playing-state assertion
        // rests on the player being able to prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the first row of the video tab (纪录片：长江源头的守护者) and opens the screen it starts. */
    private static VideoDetailsActivity openFirstVideo() {
        MainActivity main = Screens.mainOnTab(R.id.rbVideo);
        // Waits up to 10000 ms for the first channel's title before looking up the 推荐 page.
        assertTrue(AppRun.settle(() -> AppRun.describe(main).contains("纪录片：长江源头的守护者"), 10000));
        VideoShowFragment page = Screens.fragmentNamed(main, VideoShowFragment.class, "推荐");
        // The row takes the tap once the list has settled after its first refresh.
        Intent[] started = new Intent[1];
        // Each attempt taps row 0 again and asks the shadow for the next started intent. The
        // lambda writes through a one-element array because a local it captures must be
        // effectively final.
        assertTrue(AppRun.settle(() -> {
            AppRun.row(AppRun.find(page.getView(), RecyclerView.class), 0).performClick();
            started[0] = shadowOf(main).getNextStartedActivity();
            return started[0] != null;
        }, 10000));
        VideoDetailsActivity detail = AppRun.launch(started[0]);
        // The comments are in when their placeholder is gone.
        assertTrue(AppRun.settle(() -> detail.findViewById(R.id.shimmer_tv).getVisibility() == View.GONE, 10000));
        return detail;
    }

    private static RecyclerView comments(VideoDetailsActivity detail) {
        return (RecyclerView) detail.findViewById(R.id.chart_reply_recycleview);
    }

    /** Types into the comment window that is showing and sends it. */
    private static void send(String text) {
        // The window used is whatever Screens.topWindow returns, so a comment or reply box must
        // already be open when this is called.
        View window = Screens.topWindow();
        AppRun.find(window, EditText.class).setText(text);
        window.findViewById(R.id.send).performClick();
    }

    @Test
    public void detailPlaysShowsInfoPublisherAdRelatedCommentsSharesAndReturnsItsState() {
        VideoDetailsActivity detail = openFirstVideo();
        String shown = AppRun.describe(detail);
        assertTrue(shown, shown.contains("[纪录片：长江源头的守护者] [637次播放]"));
        assertTrue(shown, shown.contains("发布] [长江源头的守护者，精彩内容请看视频。] [新闻观察] [关注]"));
        assertTrue(shown, shown.contains("[广告：新能源汽车试驾]"));
        // The related list is expected to hold exactly five videos.
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.recommend_recycler_view)).getAdapter().getItemCount());
        assertTrue(shown, shown.contains("[小城青年]"));
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, ((JCVideoPlayer) detail.findViewById(R.id.video)).getState());

        // Logged out, collecting and following are kept on the device.
        detail.findViewById(R.id.tv_shoucang).performClick();
        assertTrue(detail.findViewById(R.id.commentshoucang).isSelected());
        // Following is checked in the local headline-number table under 1001, the publisher's
        // account id that VideoTest also reads from the account page intent.
        detail.findViewById(R.id.attent_btn).performClick();
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.attent_btn)).getText().toString());
        assertTrue(DBHeadLineNumberManager.getInstances(detail).hasHeadLineNumber(1001));

        // The WeChat button under the video shares it.
        detail.findViewById(R.id.tv_wx).performClick();
        // Lets the posted share result run so that its toast exists before it is read.
        AppRun.idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("分享成功"));

        detail.findViewById(R.id.back_title).performClick();
        // The -1 is asserted as sent; the getIntExtra default of 0 would make a missing extra
        // fail.
        Intent result = shadowOf(detail).getResultIntent();
        assertTrue(result.getBooleanExtra("isCollected", false));
        assertTrue(result.getBooleanExtra("isAttented", false));
        assertEquals(-1, result.getIntExtra("position", 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commentsArePostedRepliedLikedAndDeletedWhenLoggedIn() {
        AppRun.logIn();
        VideoDetailsActivity detail = openFirstVideo();
        RecyclerView list = comments(detail);
        assertTrue(AppRun.describe(detail).contains("画面太美了。"));

        // Reply to the comment that is there.
        AppRun.row(list, 0).findViewById(R.id.reply_number).performClick();
        send("同感");
        // The reply count on row 0 reading "1" is the sign that the reply was stored against that
        // comment.
        assertTrue(AppRun.settle(() -> "1".equals(((TextView) AppRun.row(list, 0).findViewById(R.id.reply_number)).getText().toString()), 10000));

        // Like it.
        AppRun.row(list, 0).findViewById(R.id.like_btn).performClick();
        assertTrue(AppRun.settle(() -> "1".equals(((TextView) AppRun.row(list, 0).findViewById(R.id.like_btn)).getText().toString()), 10000));

        // A new comment on the video goes on top, as a comment and not as another reply.
        detail.findViewById(R.id.tv_comment).performClick();
        send("拍得真好");
        // Two rows means the new comment plus the existing one; had the text gone in as a second
        // reply, the count would stay at 1.
        assertTrue(AppRun.settle(() -> list.getAdapter().getItemCount() == 2, 10000));
        assertEquals("拍得真好", ((TextView) AppRun.row(list, 0).findViewById(R.id.reply_content)).getText().toString());
        // The header count includes the new comment: 1 existing + 1 new = 2.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_commentnum)).getText().toString());

        // The own comment can be deleted.
        AppRun.row(list, 0).findViewById(R.id.reply_delected).performClick();
        // Back to one row, so row 0 is again the original comment that carries the reply and the
        // like.
        assertTrue(AppRun.settle(() -> list.getAdapter().getItemCount() == 1, 10000));

        // All of it is on the server: reopened, the video has its one comment with one reply.
        VideoDetailsActivity again = openFirstVideo();
        RecyclerView reopened = comments(again);
        assertEquals(1, reopened.getAdapter().getItemCount());
        assertEquals("1", ((TextView) AppRun.row(reopened, 0).findViewById(R.id.reply_number)).getText().toString());
        assertEquals("1", ((TextView) AppRun.row(reopened, 0).findViewById(R.id.like_btn)).getText().toString());
    }

    @Test
    public void commentsLoadTheirNextPageAtTheBottom() {
        AppRun.logIn();
        VideoDetailsActivity detail = openFirstVideo();
        // Five posts on top of the one existing comment make six. After post i the list must show
        // i + 1 rows; count copies that into a final local for the lambda.
        for (int i = 1; i <= 5; i++) {
            detail.findViewById(R.id.tv_comment).performClick();
            send("第" + i + "条");
            final int count = i + 1;
            assertTrue(AppRun.settle(() -> comments(detail).getAdapter().getItemCount() == count, 10000));
        }
        detail.finish();

        // Five comments a page: the sixth, the oldest, comes when the page is scrolled to its end.
        VideoDetailsActivity again = openFirstVideo();
        // Reopened, only the first page of five appears, newest first.
        assertEquals(5, comments(again).getAdapter().getItemCount());
        android.support.v4.widget.NestedScrollView scroll = (android.support.v4.widget.NestedScrollView) again.findViewById(R.id.scrollView);
        // Scrolls to the deepest offset, content height minus viewport height. For example, 3000 -
        // 1800 = 1200 px, which brings the list's end into view and triggers the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        assertTrue(AppRun.settle(() -> comments(again).getAdapter().getItemCount() == 6, 10000));
    }

    @Test
    public void menuSetsFontSizeNightModeAndReports() {
        VideoDetailsActivity detail = openFirstVideo();
        detail.findViewById(R.id.share_icon_img).performClick();
        View menu = Screens.topWindow();
        assertNotNull(menu);
        // The font slider moved to its largest step.
        menu.findViewById(R.id.tv_fontsetting).performClick();
        AppRun.idle(100);
        View slider = menu.findViewById(R.id.newsFontSettingView);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at width - 1, the rightmost pixel, 10 px from the top, pick the
        // slider's last step. Both events use the same uptime value.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 10, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, slider.getWidth() - 1, 10, 0));
        // The stored size read with argument 2 must be exactly 4 after that tap.
        assertEquals(4f, SharedPreferenceManager.getTextSize(2), 0f);
        // The menu is closed before each reopen so that topWindow returns the fresh one.
        menu.findViewById(R.id.btn_cancel).performClick();

        detail.findViewById(R.id.share_icon_img).performClick();
        Screens.topWindow().findViewById(R.id.tv_nightmode).performClick();
        assertTrue(SharedPreferenceManager.getNightMode());

        detail.findViewById(R.id.share_icon_img).performClick();
        Screens.topWindow().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("tipType", 0));
        // The report carries tipType 1 and id 501, the same id that appears as news_id in the
        // share link VideoTest checks.
        assertEquals(501L, report.getLongExtra("tippedID", 0));
    }
}

