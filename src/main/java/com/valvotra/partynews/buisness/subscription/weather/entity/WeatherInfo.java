package com.valvotra.partynews.buisness.subscription.weather.entity;

import java.io.Serializable;

/**
 * The weather of one city, gathered from the five weather replies (observe, forecast, air,
 * alarm, index). A reply that is missing or unparsable leaves its part empty rather than null,
 * since the weather screens read every part without a null check. An alarm comes either as a
 * list (alarm) or as a single entry (alarm1); the other one stays empty.
 */
public class WeatherInfo implements Serializable {
    private Observe observe = new Observe();
    private Forecast forecast = new Forecast();
    private Air air = new Air();
    private Alarm alarm = new Alarm();
    private Alarm1 alarm1 = new Alarm1();
    private Index index = new Index();

    public Observe getObserve() {
        return observe;
    }

    public void setObserve(Observe observe) {
        this.observe = observe;
    }

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
    }

    public Air getAir() {
        return air;
    }

    public void setAir(Air air) {
        this.air = air;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public Alarm1 getAlarm1() {
        return alarm1;
    }

    public void setAlarm1(Alarm1 alarm1) {
        this.alarm1 = alarm1;
    }

    public Index getIndex() {
        return index;
    }

    public void setIndex(Index index) {
        this.index = index;
    }
}
