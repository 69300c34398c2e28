/*
 * Loads five kinds of weather data (observe, forecast, air, alarm, index) for one city into a
 * single WeatherInfo, taking each from an ACache entry when a non-empty one exists and otherwise
 * from a remote request. getWeatherInfo resets the shared state and starts a worker thread that
 * resolves the city id, builds per-city cache keys and either parses cached JSON or calls getInfo.
 * Each network reply is parsed on its own new thread, and only network replies are written back to
 * the cache. Five volatile flags mark each kind as handled; once all are set, canUpdate delivers
 * the WeatherInfo to the callback once, on the UI thread, so setCallback must be called before
 * data arrives.
 */
package com.valvotra.partynews.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.k.net.HttpUtil;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.CityIdData;
import com.valvotra.partynews.buisness.subscription.weather.entity.Air;
import com.valvotra.partynews.buisness.subscription.weather.entity.Alarm;
import com.valvotra.partynews.buisness.subscription.weather.entity.Alarm1;
import com.valvotra.partynews.buisness.subscription.weather.entity.Forecast;
import com.valvotra.partynews.buisness.subscription.weather.entity.Index;
import com.valvotra.partynews.buisness.subscription.weather.entity.Observe;
import com.valvotra.partynews.buisness.subscription.weather.entity.WeatherInfo;

import org.json.JSONObject;

public class GetWeatherUtil {
    private ACache mACache;
    private Activity mContext;
    /**
     * Replaced on every getWeatherInfo call and filled in piece by piece by the parse methods
     * running on different threads.
     */
    private WeatherInfo mWeatherInfo;

    /**
     * 60 * 60 * 2 = 7200, passed to ACache.put as the lifetime of every cached response.
     */
    private int SAVE_TIME = 60 * 60 * 2;

    /**
     * Per-city cache keys, set on the worker thread before any parse runs, since the parse methods
     * write under them.
     */
    private String observe_cacheFile;
    private String forecast_cacheFile;
    private String air_cacheFile;
    private String alarm_cacheFile;
    private String index_cacheFile;
    /**
     * Volatile because each flag is set on whichever thread handled that kind, and every such
     * thread reads all five to decide whether to notify.
     */
    private volatile boolean forecast_update, observe_update, air_update,
            alarm_update, index_update;
    /**
     * Guarded by this object's lock, both in the reset below and in canUpdate, so one request
     * produces at most one notification.
     */
    private boolean updateNotified;

    private CallBackWeather callback;

    public CallBackWeather getCallback() {
        return callback;
    }

    public void setCallback(CallBackWeather callback) {
        this.callback = callback;
    }

    public void getWeatherInfo(final String currCityName, Activity context) {
        mWeatherInfo = new WeatherInfo();
        // Reset before the worker thread starts, so flags left over from an earlier city cannot
        // trigger an early notification.
        forecast_update = observe_update = air_update = alarm_update = index_update = false;
        synchronized (this) {
            updateNotified = false;
        }
        mContext = context;
        mACache = ACache.get(context);
        new Thread() {
            public void run() {
                // Cache keys are the prefix plus this id, e.g. id "101" gives
                // "air_cache_file_cityId_101", so each city keeps its own entries.
                String cityId = new CityIdData().getCity(currCityName)
                        .getCityid();
                observe_cacheFile = new String("observer_cache_file_cityId_")
                        .concat(cityId);
                forecast_cacheFile = new String("forecast_cache_file_cityId_")
                        .concat(cityId);
                air_cacheFile = new String("air_cache_file_cityId_").concat(cityId);
                alarm_cacheFile = new String("alarm_cache_file_cityId_").concat(cityId);
                index_cacheFile = new String("index_cache_file_cityId_").concat(cityId);
                // A cache hit is parsed with isCache true, so it is not written back, and its flag
                // is set right here on the worker thread.
                String observeJSON = mACache.getAsString(observe_cacheFile);
                if (TextUtils.isEmpty(observeJSON)) {
                    getInfo(cityId, "observe");
                } else {
                    parseObserve(cityId, observeJSON, true);
                    observe_update = true;
                }

                String forecastJSON = mACache.getAsString(forecast_cacheFile);
                if (TextUtils.isEmpty(forecastJSON)) {
                    getInfo(cityId, "forecast");
                } else {
                    parseForecast(cityId, forecastJSON, true);
                    forecast_update = true;
                }

                String airJSON = mACache.getAsString(air_cacheFile);
                if (TextUtils.isEmpty(airJSON)) {
                    getInfo(cityId, "air");
                } else {
                    parseAir(cityId, airJSON, true);
                    air_update = true;
                }

                String alarmJSON = mACache.getAsString(alarm_cacheFile);
                if (TextUtils.isEmpty(alarmJSON)) {
                    getInfo(cityId, "alarm");
                } else {
                    parseAlarm(cityId, alarmJSON, true);
                    alarm_update = true;
                }

                String indexJSON = mACache.getAsString(index_cacheFile);
                if (TextUtils.isEmpty(indexJSON)) {
                    getInfo(cityId, "index");
                } else {
                    parseIndex(cityId, indexJSON, true);
                    index_update = true;
                }
                // Only when all five came from the cache does this thread notify; if any request
                // was sent, the thread handling the last reply does the check instead.
                if (observe_update && forecast_update && air_update
                        && alarm_update && index_update) {
                    canUpdate();
                }
            }

        }.start();
    }

    // 获取天气信息json
    private void getInfo(final String cityId, final String weatherType) {
        // Name/value pairs in order: area, token, type, key; the token comes from the logged-in
        // user entity.
        String[] param = {"area", "" + cityId, "token",
                LoginManager.getInstance().getUserEntity().getToken(), "type",
                weatherType, "key", "YOUR_WEATHER_API_KEY"};

        ((BaseApplication) mContext.getApplication()).request(
                new HttpUtil.HttpListenner() {

                    @Override
                    public void onRemoteResult(final String result) {
                        // Parsing runs on a new thread rather than on the thread that delivered
                        // the reply.
                        new Thread() {
                            public void run() {
                                // The flag is set even when parsing fails, because each parse
                                // method catches its own exceptions; the callback then still
                                // fires, with that part of WeatherInfo left unset.
                                if (TextUtils.equals(weatherType, "observe")) {
                                    parseObserve(cityId, result, false);
                                    observe_update = true;
                                } else if (TextUtils.equals(weatherType,
                                        "forecast")) {
                                    parseForecast(cityId, result, false);
                                    forecast_update = true;
                                } else if (TextUtils.equals(weatherType, "air")) {
                                    parseAir(cityId, result, false);
                                    air_update = true;
                                } else if (TextUtils.equals(weatherType, "alarm")) {
                                    parseAlarm(cityId, result, false);
                                    alarm_update =true;
                                } else if (TextUtils.equals(weatherType, "index")) {
                                    parseIndex(cityId, result, false);
                                    index_update = true;
                                }

                                if (observe_update && forecast_update
                                        && air_update && alarm_update
                                        && index_update) {
                                    canUpdate();
                                }
                            }
                        }.start();
                    }

                }, 0, UrlUtils.URL_WEATHER_INFO, param);
    }

    /**
     * Reads result.observe[cityId]; the whole raw response, not just the city part, is cached,
     * which is why a cache hit can go through this same method.
     */
    private void parseObserve(String cityId, String result, boolean isCache) {
        try {
            JSONObject observeJson = new JSONObject(result)
                    .optJSONObject("observe");
            String cityResult = observeJson.optString(cityId);
            Observe observe = JsonParser.parse(cityResult, Observe.class);

            if (observe != null && !isCache) {
                mACache.put(observe_cacheFile, result, SAVE_TIME);
            }
            mWeatherInfo.setObserve(observe);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads result.forecast.24h[cityId] and copies the city object's "000" field into the
     * forecast's update time.
     */
    private void parseForecast(String cityId, String result, boolean isCache) {
        try {
            JSONObject hourlyJson = new JSONObject(result)
                    .optJSONObject("forecast")
                    .optJSONObject("24h");
            JSONObject cityJson = hourlyJson.optJSONObject(cityId);
            String cityResult = hourlyJson.optString(cityId);
            Forecast forecast = JsonParser.parse(cityResult, Forecast.class);
            if (forecast != null && cityJson != null) {
                forecast.setUpdatetime(cityJson.optString("000"));
            }

            if (forecast != null && !isCache) {
                mACache.put(forecast_cacheFile, result, SAVE_TIME);
            }
            mWeatherInfo.setForecast(forecast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAir(String cityId, String result, boolean isCache) {
        try {
            JSONObject airJson = new JSONObject(result).optJSONObject("air");
            String cityResult = airJson.optString(cityId);

            // A city entry equal to this fixed text is skipped, leaving the air part of
            // WeatherInfo null and the response uncached.
            if (!TextUtils.equals(cityResult, "该站暂无数据")) {
                Air air = JsonParser.parse(cityResult, Air.class);

                if (air != null && !isCache) {
                    mACache.put(air_cacheFile, result, SAVE_TIME);
                }

                mWeatherInfo.setAir(air);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads result.alarm[cityId] as an object and looks at its "1001003" field; if the city entry
     * is not a JSON object, the constructor throws and neither caching nor setting happens.
     */
    private void parseAlarm(String cityId, String result, boolean isCache) {
        try {
            JSONObject alarmJson = new JSONObject(result).optJSONObject("alarm");
            String cityResult = alarmJson.optString(cityId);
            String alarmResult = new JSONObject(cityResult).optString("1001003");

            // optString returns a string rather than null, so a network response is cached once
            // the city entry parses as an object.
            if (cityResult != null || alarmResult != null) {
                if (!isCache) {
                    mACache.put(alarm_cacheFile, result, SAVE_TIME);
                }
            }
            try {
                // The first characters choose the model: "{" parses the city entry as Alarm1, "[{"
                // as Alarm; any other value, including an empty one, sets neither.
                if (alarmResult.startsWith("{")) {
                    Alarm1 alarm = JsonParser.parse(cityResult, Alarm1.class);
                    mWeatherInfo.setAlarm1(alarm);
                } else if (alarmResult.startsWith("[{")) {
                    Alarm alarm = JsonParser.parse(cityResult, Alarm.class);
                    mWeatherInfo.setAlarm(alarm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads result.index.24h[cityId], caching the full response only for a non-null network parse.
     */
    private void parseIndex(String cityId, String result, boolean isCache) {
        try {
            JSONObject hourlyJson = new JSONObject(result)
                    .optJSONObject("index")
                    .optJSONObject("24h");
            String cityResult = hourlyJson.optString(cityId);
            Index index = JsonParser.parse(cityResult, Index.class);

            if (index != null && !isCache) {
                mACache.put(index_cacheFile, result, SAVE_TIME);
            }
            mWeatherInfo.setIndex(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached from the worker thread and from each reply thread; the flag lets only the first
     * caller post the notification.
     */
    private synchronized void canUpdate() {
        if (updateNotified) {
            return;
        }
        updateNotified = true;
        // Posts to the activity's UI thread, so notifyUpdate can touch views; callback is not
        // checked for null.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.notifyUpdate(mWeatherInfo);
            }
        });
    }

    /**
     * Receives the WeatherInfo once per getWeatherInfo call, after all five kinds have been
     * handled.
     */
    public interface CallBackWeather {
        public void notifyUpdate(WeatherInfo weatherInfo);
    }

}
