/*
 * Robolectric tests of SearchGuanZhuActivity: how it is opened from three screens, suggestions
 * while typing, the four result tabs, the stored keyword history and the follow state an account
 * page hands back. A stub server is started before each test and stopped after it. Searches run
 * the way the keyboard does, by setting the box's text and firing its editor action. Results are
 * read from one RecyclerView whose adapter changes with the tab, and keyword highlighting is
 * checked through the spans on a title's text.
 */
package com.valvotra.partynews.buisness.guanzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.VideoRecyclerAdapter;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.Screens;
import com.valvotra.partynews.buisness.video.VideoFragment;
import com.valvotra.partynews.model.entity.NewsItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Search from the video tab, the follow tab and Home. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
        AppRun.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens search with the video tab's search button. */
    private static SearchGuanZhuActivity openFromVideoTab() {
        MainActivity main = Screens.mainOnTab(R.id.rbVideo);
        Screens.fragment(main, VideoFragment.class).getView().findViewById(R.id.iv_video_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent must target the search activity before AppRun.launch builds it; the
        // 200 ms idle lets its first layout and loads run.
        assertEquals(SearchGuanZhuActivity.class.getName(), open.getComponent().getClassName());
        SearchGuanZhuActivity search = AppRun.launch(open);
        AppRun.idle(200);
        return search;
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(Activity screen, String keyword) {
        EditText box = (EditText) screen.findViewById(R.id.et_search);
        box.setText(keyword);
        // onEditorAction with IME_ACTION_SEND goes to the box's editor-action listener, the same
        // path as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private static RecyclerView results(Activity screen) {
        return AppRun.find(screen.findViewById(R.id.news_recyclerview), RecyclerView.class);
    }

    private static boolean resultsShow(Activity screen, String text) {
        // Both parts are needed: the list's container must be visible, not only filled, and its
        // rendered texts must include the given text.
        return screen.findViewById(R.id.news_recyclerview).getVisibility() == View.VISIBLE
                && AppRun.texts(results(screen)).contains(text);
    }

    /** Whether the text view shows the keyword in red. */
    private static boolean highlights(TextView view, String keyword) {
        CharSequence text = view.getText();
        // A plain string carries no spans, so an unstyled title counts as not highlighted.
        if (!(text instanceof Spanned)) {
            return false;
        }
        Spanned spanned = (Spanned) text;
        // Any ForegroundColorSpan whose covered text equals the keyword exactly counts; the span's
        // colour is not read. Example: in 交通出行：假期出行提示(图), a span over the last seven characters
        // matches the keyword 出行提示(图).
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike FollowTest.rowOf, this matches on the row's rendered texts with contains, so part of
     * a title is enough; it returns null when no position matches.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppRun.row(list, i);
            if (row != null && AppRun.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Typing fills the suggestions, then each tab must filter: All puts the account before the
     * items with the keyword highlighted, Images drops the article, Videos switches to
     * VideoRecyclerAdapter with one item, and Accounts lets the account be followed, putting id
     * 1001 in the device store.
     */
    @Test
    public void searchSuggestsWhileTypingAndShowsAllImagesVideosAndAccounts() {
        SearchGuanZhuActivity search = openFromVideoTab();
        ((EditText) search.findViewById(R.id.et_search)).setText("新闻观察");
        ListView suggestions = (ListView) search.findViewById(R.id.key_list_view);
        assertTrue(AppRun.settle(() -> suggestions.getAdapter().getCount() > 0, 10000));
        assertTrue(AppRun.texts(suggestions).contains("新闻观察：一周要闻回顾"));

        // Results follow a tap on tv_search_cancel, so this control runs the search for the typed
        // text.
        search.findViewById(R.id.tv_search_cancel).performClick();
        // All: the matching account first, then the matching items, the keyword in red.
        assertTrue(AppRun.settle(() -> resultsShow(search, "新闻观察：一周要闻回顾"), 10000));
        String all = AppRun.texts(results(search));
        // Compares positions in the combined text: the account's description must come before the
        // article title, meaning the account row sits above the items.
        assertTrue(all, all.indexOf("每日要闻速递与深度解读") < all.indexOf("新闻观察：一周要闻回顾"));
        assertTrue(highlights((TextView) AppRun.row(results(search), 0).findViewById(R.id.tv_title), "新闻观察"));

        search.findViewById(R.id.image_tab).performClick();
        assertTrue(AppRun.settle(() -> resultsShow(search, "新闻观察：图说本周"), 10000));
        assertFalse(AppRun.texts(results(search)).contains("新闻观察：一周要闻回顾"));

        search.findViewById(R.id.video_tab).performClick();
        // The adapter type is polled together with the text, because the tab switch replaces the
        // adapter.
        assertTrue(AppRun.settle(() -> results(search).getAdapter() instanceof VideoRecyclerAdapter
                && resultsShow(search, "新闻观察"), 10000));
        assertEquals(1, ((VideoRecyclerAdapter) results(search).getAdapter()).getData().size());

        search.findViewById(R.id.headline_number_tab).performClick();
        assertTrue(AppRun.settle(() -> resultsShow(search, "每日要闻速递与深度解读"), 10000));
        View account = AppRun.row(results(search), 0);
        assertTrue(highlights((TextView) account.findViewById(R.id.tv_title), "新闻观察"));
        account.findViewById(R.id.tv_guanzhu_click).performClick();
        // Not logged in here, so the follow is checked in the device store.
        assertTrue(DBHeadLineNumberManager.getInstances(search).hasHeadLineNumber(1001));
    }

    /**
     * The follow tab and Home each start the search activity; a keyword of only spaces must be
     * refused with a toast, leave member_gp hidden and store no history.
     */
    @Test
    public void followTabAndHomeOpenSearchAndAnEmptyKeywordIsRefused() {
        MainActivity main = Screens.mainOnTab(R.id.rbGuanZhu);
        Screens.fragment(main, GuanZhuFragment.class).getView().findViewById(R.id.search_bar).performClick();
        // Only the class of the started intent is checked; this screen is not launched.
        assertEquals(SearchGuanZhuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The Home radio button switches tab on the same activity before Home's search field is
        // tapped.
        main.findViewById(R.id.rbHome).performClick();
        Screens.fragment(main, com.valvotra.partynews.buisness.home.HomeFragment.class).getView()
                .findViewById(R.id.tv_search_guanzhu).performClick();
        Intent fromHome = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchGuanZhuActivity.class.getName(), fromHome.getComponent().getClassName());

        SearchGuanZhuActivity search = AppRun.launch(fromHome);
        search(search, "   ");
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.member_gp).getVisibility());
        assertEquals(0, DBSearchKeyManager.getInstances(search).getAllSearchKey().size());
    }

    /**
     * Successive searches on one screen replace the All results: each keyword shows its own items,
     * its own account when one matches, and a highlight that takes brackets as plain characters.
     */
    @Test
    public void allTabShowsTheCurrentKeywordsAccountsAndItemsEvenWithoutAnAccount() {
        SearchGuanZhuActivity search = openFromVideoTab();
        search(search, "新闻观察");
        assertTrue(AppRun.settle(() -> resultsShow(search, "新闻观察：一周要闻回顾"), 10000));

        // No account is named like this: the items still show.
        search(search, "纪实");
        assertTrue(AppRun.settle(() -> resultsShow(search, "纪实：深夜急诊室"), 10000));
        // Searching 纪实 leaves nothing of the previous keyword's account or items.
        assertFalse(AppRun.texts(results(search)).contains("新闻观察"));

        // A third keyword: its account alone heads the list.
        search(search, "科技前沿");
        assertTrue(AppRun.settle(() -> resultsShow(search, "科技前沿：量子计算科普"), 10000));
        String all = AppRun.texts(results(search));
        // The earlier account's description is gone and 科技前沿's own is present, so the account row
        // was replaced rather than added to.
        assertFalse(all, all.contains("每日要闻速递与深度解读"));
        assertTrue(all, all.contains("关注新技术、新产业"));

        // Brackets in the keyword are plain text: the title shows the keyword marked as typed.
        search(search, "出行提示(图)");
        assertTrue(AppRun.settle(() -> resultsShow(search, "交通出行：假期出行提示(图)"), 10000));
        // The span must cover all seven characters of 出行提示(图), both brackets included.
        assertTrue(highlights(AppRun.findText(results(search), "交通出行：假期出行提示(图)"), "出行提示(图)"));
    }

    /**
     * Keywords searched on one screen are kept for later search screens; a kept keyword can be
     * searched again, deleted on its own, or all cleared after a confirm dialog.
     */
    @Test
    public void historyKeepsKeywordsDeletesOneAndClearsAll() {
        SearchGuanZhuActivity first = openFromVideoTab();
        search(first, "纪实");
        search(first, "高铁");
        // Finishing the first screen shows the history is kept outside the activity and read by
        // the next launch.
        first.finish();

        SearchGuanZhuActivity search = AppRun.launch(new Intent(Screens.app(), SearchGuanZhuActivity.class));
        View history = search.findViewById(R.id.search_history_list);
        assertTrue(AppRun.settle(() -> history.getVisibility() == View.VISIBLE, 10000));
        ListView keys = (ListView) search.findViewById(R.id.history_list_view);
        assertTrue(AppRun.texts(keys).contains("[纪实]"));
        assertTrue(AppRun.texts(keys).contains("[高铁]"));

        // Tapping a kept keyword searches it again.
        keys.performItemClick(keys.getChildAt(1), 1, 1);
        assertTrue(AppRun.settle(() -> resultsShow(search, "视频：高铁新线开通运营"), 10000));

        SearchGuanZhuActivity again = AppRun.launch(new Intent(Screens.app(), SearchGuanZhuActivity.class));
        ListView list = (ListView) again.findViewById(R.id.history_list_view);
        // Three children: the two kept keywords and the clear-all row that findText later finds in
        // this same list. Searching 高铁 again added no third keyword, since one delete leaves one.
        assertTrue(AppRun.settle(() -> list.getChildCount() == 3, 10000));
        // Child 0 holds 纪实, as the check below it shows.
        list.getChildAt(0).findViewById(R.id.tv_type_delecte).performClick();
        AppRun.idle(100);
        assertEquals(1, DBSearchKeyManager.getInstances(again).getAllSearchKey().size());
        assertFalse(AppRun.texts(list).contains("[纪实]"));

        AppRun.findText(list, "清除全部搜索记录").performClick();
        // The confirmation is read from the topmost window; its sure button must empty both the
        // store and the adapter.
        View dialog = Screens.topWindow();
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertEquals(0, DBSearchKeyManager.getInstances(again).getAllSearchKey().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * A video result's author name opens the account page; following there and handing the page's
     * result back to the search screen must mark that video's account as favoured in the adapter's
     * data.
     */
    @Test
    public void accountPageOpenedFromAVideoResultReturnsItsFollowState() {
        SearchGuanZhuActivity search = openFromVideoTab();
        search(search, "新闻观察");
        assertTrue(AppRun.settle(() -> resultsShow(search, "新闻观察：一周要闻回顾"), 10000));
        search.findViewById(R.id.video_tab).performClick();
        assertTrue(AppRun.settle(() -> results(search).getAdapter() instanceof VideoRecyclerAdapter
                && ((VideoRecyclerAdapter) results(search).getAdapter()).getData().size() == 1, 10000));
        View row = rowWith(results(search), "新闻观察：一分钟看新闻");
        // The tap is on the name view, not on the row, and it opens the account page.
        row.findViewById(R.id.tv_name).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        GuanzhuDetailsScollActivity page = AppRun.launch(open);
        page.findViewById(R.id.attent_btn).performClick();
        page.finish();

        // The finished page's result code and intent are delivered to the search screen through
        // receiveResult, matched to the intent that started it.
        shadowOf(search).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Only the video with the matching title is checked.
        for (NewsItemData video : ((VideoRecyclerAdapter) results(search).getAdapter()).getData()) {
            if ("新闻观察：一分钟看新闻".equals(video.getTitle())) {
                assertTrue(video.getOpenAccount().isFavor());
            }
        }
    }
}
