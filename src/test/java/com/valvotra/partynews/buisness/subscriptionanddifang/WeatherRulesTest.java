/*
 * Checks the weather lookup used by the local tab. Each test asks GetWeatherUtil for a city and
 * reads back the WeatherInfo its callback delivers; one test also reads CityIdData. setUp creates
 * an AppRun server, a Robolectric activity and a util whose callback appends to delivered.
 * tearDown stops the server, so each test must leave one running.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.CityIdData;
import com.valvotra.partynews.buisness.subscription.weather.entity.WeatherInfo;
import com.valvotra.partynews.utils.GetWeatherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The rules the local tab rests on: the weather cache and its reload, province and city ids. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    private StubServer server;
    /**
     * Filled by the callback. load clears it first, so index 0 holds the first delivery for the
     * latest request.
     */
    private final List<WeatherInfo> delivered = new ArrayList<WeatherInfo>();
    private GetWeatherUtil weather;
    private Activity activity;

    @Before
    public void setUp() {
        server = AppRun.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        weather = new GetWeatherUtil();
        weather.setCallback(new GetWeatherUtil.CallBackWeather() {
            @Override
            public void notifyUpdate(WeatherInfo weatherInfo) {
                delivered.add(weatherInfo);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String load(String city) {
        delivered.clear();
        weather.getWeatherInfo(city, activity);
        // The test fails if nothing arrives within 5000 ms; only the first delivery is read.
        assertTrue(AppRun.waitFor(() -> !delivered.isEmpty(), 5000));
        return delivered.get(0).getObserve().getObserveDetail().getCurrTemp();
    }

    @Test
    public void aNewCityIsDeliveredOnceAllFivePartsAreIn() {
        assertEquals("11°", load("北京"));
        assertEquals("14°", load("拉萨"));
        // The condition is never true, so this only lets 500 ms pass, giving any extra delivery
        // for 拉萨 time to land before the count of one is checked.
        AppRun.waitFor(() -> false, 500);
        assertEquals(1, delivered.size());
        WeatherInfo lasa = delivered.get(0);
        assertEquals("16°", lasa.getForecast().getList_forecast().get(0).getDayTemp());
        // A missing PM2.5 value is expected as an empty string, not null.
        assertEquals("", lasa.getAir().getAirDetail().getPm2_5());
        assertEquals("穿衣", lasa.getIndex().getIndexList().get(0).getChuanyi().getIndexName());
    }

    @Test
    public void aReloadWithinTwoHoursComesFromTheCacheWithoutTheServer() {
        assertEquals("24°", load("广州市"));
        int port = server.port();
        // With the server stopped and the HTTP proxy pointed at its old port, no request can be
        // answered. The 24° asserted next must therefore come from the first load, even though the
        // city is now written without 市.
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            assertEquals("24°", load("广州"));
            assertEquals("雷电", delivered.get(0).getAlarm().getList_alarm().get(1).getAlarmtypeName());
        } finally {
            // Restarted so that tearDown has a server to stop.
            server = AppRun.server();
        }
    }

    @Test
    public void citiesMapToTheirProvinceAndWeatherIds() {
        CityIdData ids = new CityIdData();
        assertEquals("100028", ids.getProVinceId("广州市"));
        // A city not in the table gives null rather than an id.
        assertNull(ids.getCityId("火星"));
    }
}
