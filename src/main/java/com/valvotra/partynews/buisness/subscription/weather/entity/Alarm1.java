/*
 * Gson model for a response where key "1001003" holds a single alarm object rather than a list,
 * reusing Alarm.AlarmDetail for its fields.
 */
package com.valvotra.partynews.buisness.subscription.weather.entity;

import com.google.gson.annotations.SerializedName;
import com.valvotra.partynews.model.entity.Result;

public class Alarm1 extends Result {

    @SerializedName(value = "1001003")
    private Alarm.AlarmDetail alarmDetail;

    public Alarm.AlarmDetail getAlarmDetail() {
        return  alarmDetail;
    }

    public void setAlarmDetail(Alarm.AlarmDetail alarmDetail) {
        this.alarmDetail = alarmDetail;
    }
}
