/*
 * Tests the local-news tab against a stub server, using LocalTab to open MainActivity on the 地方
 * tab and read its list and weather header. The located city comes from the baidu.location.city
 * system property. The chosen and located cities are kept in shared preferences, which setUp and
 * tearDown both wipe. Most tests start as a returning user on 北京 and poll until the header and
 * news rows appear. They then assert the list, refresh and load-more, the weather fields, and the
 * city picker's result flowing back into the tab.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.home.ActivitySelectCity;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.City;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.view.MyLetterListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubserver.StubServer;

/** The local tab, locating, its weather row and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class LocalNewsTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Read as the located city and cleared in tearDown; a test may override it. The 市 suffix
        // is dropped when stored: locating 苏州市 saves 苏州.
        System.setProperty("baidu.location.city", "广州市");
        server = AppRun.server();
        // Wiped at both ends, so a city saved by one test cannot steer the next.
        LocalTab.forgetCities();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("baidu.location.city");
        LocalTab.forgetCities();
    }

    /** A returning user: 北京 chosen earlier, 广州 located earlier. */
    private static LocalTab openBeijing() {
        SharedPreferenceManager.setChooseCity("北京");
        SharedPreferenceManager.setLocationCity("广州");
        LocalTab local = LocalTab.open();
        // Polls up to 10 s until the title is 北京 and the list holds the weather row followed by
        // news titled with the 北京： prefix.
        assertTrue(AppRun.settle(() -> local.shows("北京", "北京："), 10000));
        return local;
    }

    @Test
    public void listsProvinceNewsWithSpecialsPinnedAdsRefreshAndLoadMore() {
        LocalTab local = openBeijing();
        List<NewsItemData> rows = local.rows();
        // Row 0 is the weather header, row 1 a type 3 special and row 2 a pinned item; row 5 has
        // type 5, one of the two types titles() leaves out.
        assertEquals(DiFangFragmentWeather.WEATHER_HEAD_SHOW_TYPE, rows.get(0).getShowStyle().intValue());
        assertEquals("专题：首都城市副中心建设", rows.get(1).getTitle());
        assertEquals(3, rows.get(1).getType().intValue());
        assertEquals("北京：市政府发布今年民生实事清单", rows.get(2).getTitle());
        assertTrue(rows.get(2).getIstop());
        assertEquals(5, rows.get(5).getType().intValue());
        // 12 titles remain once the weather row and type 5 and 6 rows are dropped, and all of them
        // are Beijing items or specials, none from the located 广州.
        assertEquals(12, local.titles().size());
        for (String title : local.titles()) {
            assertTrue(title, title.startsWith("北京：") || title.startsWith("专题："));
        }
        // After loading, a banner reports how many new items were recommended.
        assertTrue(AppRun.settle(() -> local.view(R.id.notify_view).getVisibility() == View.VISIBLE, 3000));
        assertEquals("为您推荐了10条新内容", local.text(R.id.notify_view_text));

        // Scrolling past the end loads the next page, which adds two titles: 12 becomes 14.
        local.scrollToEnd();
        assertTrue(AppRun.settle(() -> local.titles().contains("北京：城市副中心文化设施开放"), 5000));
        assertEquals(14, local.titles().size());

        // Waits for the first banner to hide, so the banner checked after the pull is a new one;
        // the wait's result is not asserted.
        AppRun.settle(() -> local.view(R.id.notify_view).getVisibility() == View.GONE, 5000);
        local.list().scrollToPosition(0);
        // The pull only refreshes from the top, so this waits until the list can no longer scroll
        // up.
        AppRun.settle(() -> !local.list().canScrollVertically(-1), 2000);
        local.pullDown();
        assertTrue(AppRun.settle(() -> local.view(R.id.notify_view).getVisibility() == View.VISIBLE, 5000));
        // The refresh finds nothing new, yet the list drops back to the first page's 12 titles,
        // with the weather row still first.
        assertEquals("暂无更新，休息一会儿", local.text(R.id.notify_view_text));
        assertEquals(12, local.titles().size());
        assertEquals(DiFangFragmentWeather.WEATHER_HEAD_SHOW_TYPE, local.rows().get(0).getShowStyle().intValue());
    }

    /** Located in a city that is not a province capital: its province's news, its capital's weather. */
    @Test
    public void locatesTheUserAndShowsTheLocatedCity() {
        // Overrides setUp's 广州市; no city is stored in preferences, so the located city decides
        // what loads.
        System.setProperty("baidu.location.city", "苏州市");
        LocalTab local = LocalTab.open();
        // The title shows 苏州 while the news comes from its province, with the 江苏： prefix.
        assertTrue(AppRun.settle(() -> local.shows("苏州", "江苏：本地要闻"), 10000));
        assertEquals("苏州", SharedPreferenceManager.getLocationCity());
        // The temperature is polled separately after the list has settled.
        assertTrue(AppRun.settle(() -> "27°".equals(local.text(R.id.tv_curr_temp)), 5000));
    }

    @Test
    public void weatherRowShowsAirNowHighLowWindAndTomorrow() {
        LocalTab local = openBeijing();
        assertEquals("38", local.text(R.id.tv_today_ph2_5));
        assertEquals("优", local.text(R.id.tv_today_air));
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.weather_head_yin,
                shadowOf(((ImageView) local.view(R.id.iv_curr_weather_type)).getDrawable()).getCreatedFromResId());
        assertEquals("11°", local.text(R.id.tv_curr_temp));
        assertEquals("15°", local.text(R.id.tv_high_temp));
        assertEquals("5°", local.text(R.id.tv_low_temp));
        assertEquals("阴", local.text(R.id.tv_weather_type));
        assertEquals("西风", local.text(R.id.tv_wind_direction));
        assertEquals("2级", local.text(R.id.tv_wind_power));
        assertEquals("14°", local.text(R.id.tv_tomorrow_temp_day));
        assertEquals("7°", local.text(R.id.tv_tomorrow_temp_night));
        assertEquals("阵雨转晴", local.text(R.id.tv_weather_type_tomorrow));
    }

    @Test
    public void cityPickerListsCitiesByLetterAndReloadsTheTab() {
        LocalTab local = openBeijing();
        local.view(R.id.tv_switchcity).performClick();
        // MainActivity starts the picker, so the intent is read from the main activity's shadow.
        Intent open = shadowOf(local.main).getNextStartedActivity();
        ActivitySelectCity picker = AppRun.launch(open);
        assertEquals("当前城市-北京", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());

        ListView list = picker.findViewById(R.id.list_view);
        // Position 0 holds the located city 广州 stored by openBeijing, ahead of the alphabetical
        // list that starts at A.
        assertEquals("广州", ((City) list.getItemAtPosition(0)).getName());
        assertEquals("阿坝藏族羌族自治州", ((City) list.getItemAtPosition(1)).getName());
        assertTrue(AppRun.describe(picker).contains("[您当前可能在] [广州] [A] [阿坝藏族羌族自治州] [阿克苏地区]"));

        MyLetterListView letters = picker.findViewById(R.id.MyLetterListView01);
        // The bar is treated as 27 equal slots between its paddings. 19.5 aims at the middle of
        // slot 19, counting from 0, away from slot edges, and the assertions below expect that
        // slot to be S.
        float y = letters.getPaddingTop() + (19.5f / 27) * (letters.getHeight() - letters.getPaddingTop() - letters.getPaddingBottom());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = 5 is enough to select a letter.
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        int first = list.getSelectedItemPosition();
        assertEquals("S", overlay(picker).getText().toString());
        assertEquals(View.VISIBLE, overlay(picker).getVisibility());
        assertTrue(((City) list.getItemAtPosition(first)).getPinyin().startsWith("s"));
        // The selected row is the first S city: its pinyin starts with s and the row above sorts
        // before s.
        assertTrue(((City) list.getItemAtPosition(first - 1)).getPinyin().compareTo("s") < 0);

        // Searches the adapter rather than the laid-out children, so rows off screen are found
        // too.
        int hangzhou = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("杭州".equals(((City) list.getItemAtPosition(i)).getName())) {
                hangzhou = i;
            }
        }
        list.performItemClick(null, hangzhou, hangzhou);
        ShadowActivity picked = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // Picking a city finishes the picker with result code 10.
        assertEquals(10, picked.getResultCode());
        // Robolectric does not deliver the result by itself, so it is handed to MainActivity by
        // hand, and the tab then reloads for 杭州.
        shadowOf(local.main).receiveResult(open, picked.getResultCode(), picked.getResultIntent());
        assertTrue(AppRun.settle(() -> local.shows("杭州", "浙江：本地要闻"), 10000));
        assertTrue(AppRun.settle(() -> "19°".equals(local.text(R.id.tv_curr_temp)), 5000));
        assertEquals("杭州", SharedPreferenceManager.getChooseCity());
        // The Beijing special is gone after the switch.
        assertFalse(local.titles().contains("专题：首都城市副中心建设"));
    }

    /**
     * The letter overlay is looked up among the views the window manager's shadow holds, not in
     * the activity's layout. An AssertionError follows if none carries overlay_text.
     */
    private static TextView overlay(ActivitySelectCity picker) {
        ShadowWindowManagerImpl windows = Shadow.extract(picker.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v.getId() == R.id.overlay_text) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no overlay");
    }
}
