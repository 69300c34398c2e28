/*
 * Gson model for a forecast: an update time plus a list of ForecastDetail entries under key
 * "1001001". The detail getters turn stored codes into display text on each call, building a new
 * WeatherXXSwitch, WindPowerSwitch or WindDirextionSwitch every time, and append a degree sign to
 * temperatures; setters store raw values.
 */
package com.valvotra.partynews.buisness.subscription.weather.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.WeatherXXSwitch;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.WindDirextionSwitch;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.WindPowerSwitch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Forecast implements Serializable {

    @SerializedName(value = "000")
    private String updatetime; //更新时间
    /**
     * 天气预报
     */
    @SerializedName(value = "1001001")
    private List<ForecastDetail> list_forecast = new ArrayList<>();

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public List<ForecastDetail> getList_forecast() {
        return list_forecast;
    }

    public void setList_forecast(List<ForecastDetail> list_forecast) {
        this.list_forecast = list_forecast;
    }

    /**
     * One forecast entry, with separate day and night values for weather, temperature, wind power
     * and wind direction.
     */
    public static class ForecastDetail implements Serializable {

        @SerializedName(value = "001")
        private String weatherTypeDay;//白天天气情况
        @SerializedName(value = "002")
        private String weatherTypeNight;//晚上天气情况
        @SerializedName(value = "003")
        private String dayTemp; //白天温度
        @SerializedName(value = "004")
        private String nightTemp; //夜晚温度
        @SerializedName(value = "005")
        private String windPowerDay;//白天风速
        @SerializedName(value = "006")
        private String windPowerNight;//晚上风速
        @SerializedName(value = "007")
        private String windDirectDay;//白天风向
        @SerializedName(value = "008")
        private String windDirectNight;//晚上风向

        public String getWeatherTypeDay() {
            // An empty value or the literal "无" skips the lookup and returns ""; any other value
            // is passed to WeatherXXSwitch.getWeatherName.
            return !TextUtils.isEmpty(weatherTypeDay)&&!TextUtils.equals("无",weatherTypeDay)? new WeatherXXSwitch().getWeatherName(weatherTypeDay):"";
        }

        public void setWeatherTypeDay(String weatherTypeDay) {
            this.weatherTypeDay = weatherTypeDay;
        }

        public String getWeatherTypeNight() {
            return !TextUtils.isEmpty(weatherTypeNight)&&!TextUtils.equals("无",weatherTypeNight)? new WeatherXXSwitch().getWeatherName(weatherTypeNight):"";
        }

        public void setWeatherTypeNight(String weatherTypeNight) {
            this.weatherTypeNight = weatherTypeNight;
        }

        public String getWindPowerDay() {
            // An empty stored value is returned as is, so null stays null here, unlike the night
            // getter, which gives "". A fresh WindPowerSwitch starts empty, so an unknown code
            // yields "" rather than an earlier result; "3" gives 5-6级.
            return TextUtils.isEmpty(windPowerDay)?windPowerDay:new WindPowerSwitch().getWindPower(windPowerDay);
        }

        public void setWindPowerDay(String windPowerDay) {
            this.windPowerDay = windPowerDay;
        }

        public String getWindPowerNight() {
            return TextUtils.isEmpty(windPowerNight)? "": new WindPowerSwitch().getWindPower(windPowerNight);
        }

        public void setWindPowerNight(String windPowerNight) {
            this.windPowerNight = windPowerNight;
        }

        public String getWindDirectDay() {
            // Same shape as getWindPowerDay: null or "" is passed through, "2" maps to 东风, and an
            // unknown code gives "".
            return TextUtils.isEmpty(windDirectDay)?windDirectDay:new WindDirextionSwitch().getWindDirect(windDirectDay);
        }

        public void setWindDirectDay(String windDirectDay) {
            this.windDirectDay = windDirectDay;
        }

        public String getWindDirectNight() {
            // Empty becomes "" here; other codes go through a new WindDirextionSwitch.
            return TextUtils.isEmpty(windDirectNight)? "": new WindDirextionSwitch().getWindDirect(windDirectNight);
        }

        public void setWindDirectNight(String windDirectNight) {
            this.windDirectNight = windDirectNight;
        }

        public String getDayTemp() {
            // Appends only a degree sign, e.g. "25" becomes "25°"; null or "" is returned
            // unchanged.
            return TextUtils.isEmpty(dayTemp)?dayTemp: dayTemp + "°";
        }

        public void setDayTemp(String dayTemp) {
            this.dayTemp = dayTemp;
        }

        public String getNightTemp() {
            // Returns "" for null or empty; otherwise, e.g., "-3" becomes "-3°".
            return TextUtils.isEmpty(nightTemp)? "": nightTemp+ "°";
        }

        public void setNightTemp(String nightTemp) {
            this.nightTemp = nightTemp;
        }
    }
}
