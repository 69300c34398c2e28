/*
 * Gson model for an air quality block: JSON key "2001006" carries an AirDetail whose numeric keys
 * fill the pollutant readings and the update time. Every reading getter except the time turns a
 * "?" or empty value into "", so views can show the result directly.
 */
package com.valvotra.partynews.buisness.subscription.weather.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Air implements Serializable{

    /**
     * Starts as an empty AirDetail, so getAirDetail returns an object even when nothing has been
     * assigned.
     */
    @SerializedName(value = "2001006")
    private AirDetail airDetail = new AirDetail();

    public AirDetail getAirDetail() {
        return airDetail;
    }

    public void setAirDetail(AirDetail airDetail) {
        this.airDetail = airDetail;
    }

    /**
     * 空气质量具体内容
     */
    public static class AirDetail implements Serializable {


        /**
         * Static nested, so it carries no reference to an Air and can be parsed or serialized on
         * its own.
         */
        @SerializedName(value = "001")
        private String pm2_5;      //2.5PM（微克/立方米）
        @SerializedName(value = "002")
        private String AQI;      //空气污染指数
        @SerializedName(value = "003")
        private String NO2;      //二氧化氮
        @SerializedName(value = "004")
        private String O3;      // 臭氧
        @SerializedName(value = "005")
        private String PM10;     // 10PM（微克/立方米）
        @SerializedName(value = "006")
        private String SO2;      // 二氧化硫
        @SerializedName(value = "007")
        private String CO;       //一氧化碳
        /**
         * The update time is the one field whose getter passes the raw value through, null
         * included.
         */
        @SerializedName(value = "000")
        private String updateTime;   //空气质量更新时间


        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }



        public String getPm2_5() {
            // A "?" placeholder, null or empty string all come back as "", so the getter never
            // returns null; other text is returned unchanged, e.g. "35" stays "35".
            return TextUtils.equals("?",pm2_5)||TextUtils.isEmpty(pm2_5)?"":pm2_5;
        }

        public void setPm2_5(String pm2_5) {
            this.pm2_5 = pm2_5;
        }

        public String getAQI() {
            return TextUtils.equals("?",AQI)||TextUtils.isEmpty(AQI)?"":AQI;
        }

        public void setAQI(String aQI) {
            AQI = aQI;
        }

        public String getNO2() {
            return TextUtils.equals("?",NO2)||TextUtils.isEmpty(NO2)?"":NO2;
        }

        public void setNO2(String nO2) {
            NO2 = nO2;
        }

        public String getO3() {
            return TextUtils.equals("?",O3)||TextUtils.isEmpty(O3)?"":O3 ;
        }

        public void setO3(String o3) {
            O3 = o3;
        }

        public String getPM10() {
            return TextUtils.equals("?",PM10)||TextUtils.isEmpty(PM10)?"":PM10;
        }

        public void setPM10(String pM10) {
            PM10 = pM10;
        }

        public String getSO2() {
            return TextUtils.equals("?",SO2)||TextUtils.isEmpty(SO2)?"":SO2;
        }

        public void setSO2(String sO2) {
            SO2 = sO2;
        }

        public String getCO() {
            return TextUtils.equals("?",CO)||TextUtils.isEmpty(CO)?"":CO;
        }

        public void setCO(String cO) {
            CO = cO;
        }

    }
}
