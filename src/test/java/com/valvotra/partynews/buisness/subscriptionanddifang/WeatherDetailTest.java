/*
 * Tests the weather detail page, the air and alarm pages it leads to, and sharing the page, all
 * against a stub server. openDetail stores 北京 as both the chosen and the located city, opens the
 * local tab, waits for its news and follows the header's forecast link. It keeps the tab and that
 * intent in fields, so a test can hand the detail page's result back to the tab. follow clicks a
 * view and launches whatever activity the click started. Cities are wiped before and after each
 * test.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.home.ActivitySelectCity;
import com.valvotra.partynews.model.entity.home.City;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.StubServer;

/** Weather detail, air and alarm details, sharing the weather as an image. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, since that field runs from Sunday = 1 to Saturday = 7.
     */
    private static final String[] WEEK = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private StubServer server;
    /**
     * Set by openDetail; the city-switch test uses it with detailIntent to send the detail page's
     * result back to local.main.
     */
    private LocalTab local;
    private Intent detailIntent;

    @Before
    public void setUp() {
        server = AppRun.server();
        LocalTab.forgetCities();
    }

    @After
    public void tearDown() {
        server.stop();
        LocalTab.forgetCities();
    }

    /** The local tab on 北京, then its weather row's 未来天气 link. */
    private WeatherDetailActivity openDetail() {
        SharedPreferenceManager.setChooseCity("北京");
        // With the located and chosen city the same, both the header and the detail start on 北京.
        SharedPreferenceManager.setLocationCity("北京");
        local = LocalTab.open();
        assertTrue(AppRun.settle(() -> local.shows("北京", "北京："), 10000));
        local.view(R.id.tv_futuretq).performClick();
        detailIntent = shadowOf(local.main).getNextStartedActivity();
        return AppRun.launch(detailIntent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The return type follows the caller's variable, so a wrong activity type fails with
     * ClassCastException at the assignment.
     */
    private static <T extends Activity> T follow(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return AppRun.launch(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void detailShowsNowIndicesAndFourDaysAndSwitchesCity() {
        WeatherDetailActivity detail = openDetail();
        assertEquals("北京", text(detail, R.id.tv_curr_city));
        // Published on the hour, for example 今天 08:00发布.
        assertTrue(text(detail, R.id.tv_obverse_time).matches("今天 \\d\\d:00发布"));
        assertEquals("11°", text(detail, R.id.tv_curr_temp));
        assertEquals("阴", text(detail, R.id.tv_curr_weather_type));
        assertEquals("26%", text(detail, R.id.tv_shidu));
        assertEquals("2级", text(detail, R.id.tv_wind_power));
        assertEquals("0.0mm", text(detail, R.id.tv_jiangshui));
        assertEquals("优", text(detail, R.id.tv_air));
        assertEquals("大风预警", text(detail, R.id.tv_alarm));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_alarm).getVisibility());

        assertEquals("建议穿薄外套或牛仔裤等服装。", text(detail, R.id.tv_chuanyi_index_content));
        assertEquals("未来一天无雨，风力较小，较适宜洗车。", text(detail, R.id.tv_xiche_index_content));
        // The UV index row stays hidden until tv_index_click expands the indices; a second click
        // collapses them, hiding the cold index row too.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_ziwaixianqd_index).getVisibility());
        detail.findViewById(R.id.tv_index_click).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_ziwaixianqd_index).getVisibility());
        assertEquals("紫外线强度中等，外出时建议涂擦防晒霜。", text(detail, R.id.tv_ziwaixianqd_index_content));
        detail.findViewById(R.id.tv_index_click).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.rl_ganmao_index).getVisibility());

        assertEquals("晴", text(detail, R.id.tv_today_weather_type));
        assertEquals("15°", text(detail, R.id.tv_today_temp_day));
        assertEquals("阴", text(detail, R.id.tv_today_weather_type_night));
        assertEquals("5°", text(detail, R.id.tv_today_temp_night));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        // The first forecast column is tomorrow: if today is Saturday, tomorrow's DAY_OF_WEEK is 1
        // and the label is WEEK[0], 星期天.
        assertEquals(WEEK[day.get(Calendar.DAY_OF_WEEK) - 1], text(detail, R.id.tv_forecast_one));
        assertEquals("阵雨", text(detail, R.id.tv_forecast_one_weather_type));
        assertEquals("雷阵雨", text(detail, R.id.tv_forecast_three_weather_type));

        detail.findViewById(R.id.iv_menu).performClick();
        Intent pickIntent = shadowOf(detail).getNextStartedActivity();
        ActivitySelectCity picker = AppRun.launch(pickIntent);
        ListView list = picker.findViewById(R.id.list_view);
        // Scans the adapter and clicks 上海, which finishes the picker with its result.
        for (int i = 0; i < list.getCount(); i++) {
            if ("上海".equals(((City) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        // The result is delivered by hand; the detail page then reloads for 上海 at 18°.
        shadowOf(detail).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppRun.settle(() -> "上海".equals(text(detail, R.id.tv_curr_city))
                && "18°".equals(text(detail, R.id.tv_curr_temp)), 8000));
        // 上海 has no alarm, and the label becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_alarm).getVisibility());

        // After the page finishes, its result is passed to the tab, which switches to 上海 and
        // stores it as the chosen city.
        detail.finish();
        ShadowActivity closed = shadowOf(detail);
        shadowOf(local.main).receiveResult(detailIntent, closed.getResultCode(), closed.getResultIntent());
        assertTrue(AppRun.settle(() -> local.shows("上海", "上海："), 10000));
        assertEquals("上海", SharedPreferenceManager.getChooseCity());
    }

    @Test
    public void airDetailShowsEveryReading() {
        AirDetailActivity air = follow(openDetail(), R.id.tv_air);
        assertEquals("北京 空气质量", text(air, R.id.tv_city));
        assertTrue(text(air, R.id.tv_air_updatetime).matches("更新时间 \\d{4}-\\d\\d-\\d\\d \\d\\d:00"));
        assertEquals("优", text(air, R.id.tv_air_level));
        assertEquals("38", text(air, R.id.tv_pm2_5));
        // The PM2.5 bar's progress equals its reading, 38.
        assertEquals(38, ((ProgressBar) air.findViewById(R.id.pb_pm2_5)).getProgress());
        assertEquals("98", text(air, R.id.tv_o3));
        assertEquals("0.4", text(air, R.id.tv_co));
        assertEquals(1, ((ProgressBar) air.findViewById(R.id.pb_co)).getProgress());
        assertEquals("54", text(air, R.id.tv_aqi));
        assertEquals("83", text(air, R.id.tv_pm10));
        assertEquals("46", text(air, R.id.tv_no2));
        assertEquals("7", text(air, R.id.tv_so2));
    }

    @Test
    public void alarmDetailShowsTheCitysAlarm() {
        AlarmDetailActivity alarm = follow(openDetail(), R.id.tv_alarm);
        assertEquals("北京", text(alarm, R.id.tv_city));
        assertTrue(text(alarm, R.id.tv_alarm_updatetime).matches("更新时间 \\d{4}-\\d\\d-\\d\\d \\d\\d:00"));
        assertEquals("大风预警", text(alarm, R.id.tv_alarm_level));
        // The content keeps six leading spaces as its indent.
        assertEquals("      预计今天午后至夜间有5级左右偏北风，阵风7级，请注意防范。", text(alarm, R.id.tv_alarm_content));
    }

    @Test
    public void shareSendsTheWeatherPageAsAnImage() {
        WeatherDetailActivity detail = openDetail();
        detail.findViewById(R.id.iv_right).performClick();
        // The share sheet is a PopupWindow, fetched from the application's shadow.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        RecyclerView targets = sheet.getContentView().findViewById(R.id.share_plateform_list);
        // Measured and laid out so the RecyclerView binds its items; without this,
        // findViewHolderForAdapterPosition would find no holder.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1000, targets.getMeasuredHeight());
        // Five share targets; position 0 is the one whose toast names WechatMoments.
        assertEquals(5, targets.getAdapter().getItemCount());
        targets.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a target closes the sheet before the share toast shows.
        assertFalse(sheet.isShowing());
        assertTrue(AppRun.settle(() -> "WechatMoments分享成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
