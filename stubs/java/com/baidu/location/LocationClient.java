// Stand-in for the old Baidu locSDK (com.baidu.location.LocationClient): reports one fix whose city comes from a system property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link #start()} reports one fix to every registered listener on the main looper, unless
 * {@link #stop()} comes first. The fix's city is the system property {@code baidu.location.city}
 * (default 北京市), present only when the option's address type is "all".
 */
public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Runnable pendingFix;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts locating; does nothing when already started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        final String city = option.wantsAddress()
                ? System.getProperty("baidu.location.city", "北京市") : null;
        pendingFix = new Runnable() {
            @Override
            public void run() {
                pendingFix = null;
                BDLocation location = new BDLocation(city);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        mainHandler.post(pendingFix);
    }

    /** Stops locating; a fix not yet delivered is dropped. */
    public void stop() {
        started = false;
        if (pendingFix != null) {
            mainHandler.removeCallbacks(pendingFix);
            pendingFix = null;
        }
    }
}
