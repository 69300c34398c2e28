/*
 * Maps the current-conditions part of a weather payload from JSON key "1001002" and turns its raw
 * strings into display text in the getters. Gson and the setters store raw values; most getters
 * add a unit or wrap the time in a fixed phrase, and weather type and wind direction go through
 * the WeatherXXSwitch and WindDirextionSwitch helpers. Because get and set are not inverses,
 * copying a value through them decorates it twice.
 */
package com.valvotra.partynews.buisness.subscription.weather.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.WeatherXXSwitch;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.WindDirextionSwitch;

import java.io.Serializable;

public class Observe implements Serializable{
    @SerializedName("1001002")
    private ObserveDetail observeDetail = new ObserveDetail();

    public ObserveDetail getObserveDetail() {
        return observeDetail;
    }

    public void setObserveDetail(ObserveDetail observeDetail) {
        this.observeDetail = observeDetail;
    }

    public static class ObserveDetail implements Serializable{
        @SerializedName("000")
        private String publistTime;
        @SerializedName("001")
        private String weatherType;
        @SerializedName("002")
        private String currTemp;
        @SerializedName("003")
        private String currWindPower;
        @SerializedName("004")
        private String currWindDirect;
        @SerializedName("005")
        private String currHumidity;
        @SerializedName("006")
        private String currWater;
        @SerializedName("007")
        private String currPressure;

        /**
         * Plain concatenation shows a null field as the text "null", as in "今天 null发布"; the unit
         * getters below behave the same way.
         */
        public String getPublistTime() {
            return "今天 "+publistTime+"发布";
        }

        public void setPublistTime(String publistTime) {
            this.publistTime = publistTime;
        }

        public String getWeatherType() {
            // A new WeatherXXSwitch is created on each call and given the raw stored code.
            return new WeatherXXSwitch().getWeatherName(weatherType);
        }

        public void setWeatherType(String weatherType) {
            this.weatherType = weatherType;
        }

        public String getCurrTemp() {
            return currTemp+"°";
        }

        public void setCurrTemp(String currTemp) {
            this.currTemp = currTemp;
        }

        public String getCurrWindPower() {
            return currWindPower+"级";
        }

        public void setCurrWindPower(String currWindPower) {
            this.currWindPower = currWindPower;
        }

        public String getCurrWindDirect() {
            // The literal "?" becomes an empty string and never reaches WindDirextionSwitch; any
            // other value, null included, is passed on for conversion.
            if(TextUtils.equals(currWindDirect,"?") && !TextUtils.isEmpty(currWindDirect)){
                return "";
            }
            return new WindDirextionSwitch().getWindDirect(currWindDirect);
        }

        public void setCurrWindDirect(String currWindDirect) {
            this.currWindDirect = currWindDirect;
        }

        public String getCurrHumidity() {
            return currHumidity+"%";
        }

        public void setCurrHumidity(String currHumidity) {
            this.currHumidity = currHumidity;
        }

        public String getCurrWater() {
            return currWater+"mm";
        }

        public void setCurrWater(String currWater) {
            this.currWater = currWater;
        }

        /**
         * The only getter that adds no unit, returning the stored value unchanged.
         */
        public String getCurrPressure() {
            return currPressure;
        }

        public void setCurrPressure(String currPressure) {
            this.currPressure = currPressure;
        }

    }
}
