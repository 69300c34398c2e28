/*
 * Robolectric test that reads a video while logged in, opens the read history's search page and
 * searches the titles the user has read. It then checks two things. The searched key is saved in
 * the history search's own key store, SearchHistoryKeyManager. Deleting it there leaves alone the
 * key stored earlier through DBSearchKeyManager. Each screen is reached by clicking and then
 * launching the intent the previous activity recorded.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.Screens;
import com.valvotra.partynews.buisness.guanzhu.DBSearchKeyManager;
import com.valvotra.partynews.buisness.video.VideoDetailsActivity;
import com.valvotra.partynews.buisness.video.VideoShowFragment;
import com.valvotra.partynews.db.SearchHistoryKeyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Searching the titles the user has read, from the read history. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistorySearchTest {

    /**
     * Stub server serving the video list and the read history, stopped after each test.
     */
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

    /** Reads the first video of the video tab, logged in, and goes to the read history's search. */
    private static ActivitySearchHistory readAVideoThenOpenHistorySearch() {
        // The video tab must list the expected video before its row can be clicked.
        MainActivity main = Screens.mainOnTab(R.id.rbVideo);
        assertTrue(AppRun.settle(() -> AppRun.describe(main).contains("纪录片：长江源头的守护者"), 10000));
        VideoShowFragment page = Screens.fragmentNamed(main, VideoShowFragment.class, "推荐");
        // Row 0 of the recommended page's RecyclerView opens the video's details page; that read
        // is what later puts the title into the history.
        AppRun.row(AppRun.find(page.getView(), RecyclerView.class), 0).performClick();
        VideoDetailsActivity video = AppRun.launch(shadowOf(main).getNextStartedActivity());
        // The condition is never true, so settle runs the full 1000 ms, giving the details page a
        // second before it is finished.
        AppRun.settle(() -> false, 1000);
        video.finish();

        // Back on main, switching to the my tab exposes the read-history row.
        main.findViewById(R.id.rbPerson).performClick();
        main.findViewById(R.id.tv_read_history).performClick();
        ReadHistoryActivity history = AppRun.launch(shadowOf(main).getNextStartedActivity());
        // The history has to show the read video before its search is opened, so the search has a
        // read title to find.
        assertTrue(AppRun.settle(() -> AppRun.describe(history).contains("纪录片：长江源头的守护者"), 10000));
        history.findViewById(R.id.search_button).performClick();
        return AppRun.launch(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void searchFindsReadTitlesAndKeepsItsOwnKeys() {
        AppRun.logIn();
        // Stores a key in the other search's store first, so the end of the test can check that it
        // survives.
        DBSearchKeyManager.getInstances(Screens.app()).addSearchKey("纪实");
        ActivitySearchHistory search = readAVideoThenOpenHistorySearch();

        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("长江");
        // IME_ACTION_SEND stands in for the keyboard's send key, the editor action that runs the
        // search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View results = search.findViewById(R.id.news_recyclerview);
        assertTrue(AppRun.settle(() -> AppRun.texts(results).contains("纪录片：长江源头的守护者"), 10000));
        // The searched key is saved in this page's own key store, with "长江" at index 0.
        assertEquals("长江", SearchHistoryKeyManager.getInstances(search).getAllSearchKey().get(0).getName());
        search.finish();

        // Opened again, the key is offered; deleting it leaves the other search's keys alone.
        ActivitySearchHistory again = AppRun.launch(new Intent(Screens.app(), ActivitySearchHistory.class));
        ListView keys = (ListView) again.findViewById(R.id.history_list_view);
        assertTrue(AppRun.settle(() -> AppRun.texts(keys).contains("[长江]"), 10000));
        // Row 0 holds the only key, so its delete button removes "长江". This page's store is left
        // empty while the other store still holds "纪实".
        keys.getChildAt(0).findViewById(R.id.tv_type_delecte).performClick();
        assertEquals(0, SearchHistoryKeyManager.getInstances(again).getAllSearchKey().size());
        assertEquals("纪实", DBSearchKeyManager.getInstances(again).getAllSearchKey().get(0).getName());
    }
}
