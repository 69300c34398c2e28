/*
 * Gson models for weather alarms: an Alarm carries the list stored under key "1001003", and each
 * AlarmDetail maps keys "001" to "011" onto location, type, level, time, text and link fields.
 * Getters and setters pass values through untouched, with no mapping or defaulting.
 */
package com.valvotra.partynews.buisness.subscription.weather.entity;

import com.google.gson.annotations.SerializedName;
import com.valvotra.partynews.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class Alarm extends Result {

    /**
     * No initializer, so the list is null when the key is missing from the parsed JSON.
     */
    @SerializedName(value = "1001003")
    private List<AlarmDetail> list_alarm;

    public List<AlarmDetail> getList_alarm() {
        return list_alarm;
    }

    public void setList_alarm(List<AlarmDetail> list_alarm) {
        this.list_alarm = list_alarm;
    }

    /**
     * Static nested and Serializable, so a single alarm can be stored or passed without its
     * enclosing Alarm; Alarm1 reuses it for a payload that holds one object under the same key.
     */
    public static class AlarmDetail implements Serializable {

        @SerializedName(value = "001")
        private String province; //省份
        @SerializedName(value = "002")
        private String city; //城市
        @SerializedName(value = "003")
        private String county;//区县
        /**
         * Type and level each arrive as both a code and a name, stored separately with no check
         * that the two agree.
         */
        @SerializedName(value = "004")
        private String alarmtypeNum; //预警类型编号
        @SerializedName(value = "005")
        private String alarmtypeName; //预警类型名称
        @SerializedName(value = "006")
        private String alarmlevelNum; //预警级别编号
        @SerializedName(value = "007")
        private String alarmlevelName; //预警级别名称
        /**
         * Kept as raw text; nothing here parses it into a date.
         */
        @SerializedName(value = "008")
        private String alarmUpdateTime; //预警更新时间
        @SerializedName(value = "009")
        private String alarmContent; //预警内容
        @SerializedName(value = "010")
        private String alarmInfo; //预警信息
        /**
         * Stored as given; nothing here validates it.
         */
        @SerializedName(value = "011")
        private String alarmUrl; //预警跳转的URL

        /**
         * Each accessor below returns the stored value as it is, null included.
         */
        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAlarmtypeNum() {
            return alarmtypeNum;
        }

        public void setAlarmtypeNum(String alarmtypeNum) {
            this.alarmtypeNum = alarmtypeNum;
        }

        public String getAlarmtypeName() {
            return alarmtypeName;
        }

        public void setAlarmtypeName(String alarmtypeName) {
            this.alarmtypeName = alarmtypeName;
        }

        public String getAlarmlevelNum() {
            return alarmlevelNum;
        }

        public void setAlarmlevelNum(String alarmlevelNum) {
            this.alarmlevelNum = alarmlevelNum;
        }

        public String getAlarmlevelName() {
            return alarmlevelName;
        }

        public void setAlarmlevelName(String alarmlevelName) {
            this.alarmlevelName = alarmlevelName;
        }

        public String getAlarmUpdateTime() {
            return alarmUpdateTime;
        }

        public void setAlarmUpdateTime(String alarmUpdateTime) {
            this.alarmUpdateTime = alarmUpdateTime;
        }

        public String getAlarmContent() {
            return alarmContent;
        }

        public void setAlarmContent(String alarmContent) {
            this.alarmContent = alarmContent;
        }

        public String getAlarmInfo() {
            return alarmInfo;
        }

        public void setAlarmInfo(String alarmInfo) {
            this.alarmInfo = alarmInfo;
        }

        public String getAlarmUrl() {
            return alarmUrl;
        }

        public void setAlarmUrl(String alarmUrl) {
            this.alarmUrl = alarmUrl;
        }
    }
}
