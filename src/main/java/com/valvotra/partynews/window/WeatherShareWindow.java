package com.valvotra.partynews.window;

import android.app.Activity;

/**
 * The weather page's share sheet: the same five-target sheet as {@link WeatherAirShareWindow},
 * which shares the page's ScrollView as an image (setmScrollView, showWindow).
 */
public class WeatherShareWindow extends WeatherAirShareWindow {

    public WeatherShareWindow(Activity activity) {
        super(activity);
    }
}
