// Stand-in for the old Baidu locSDK (com.baidu.location.BDLocationListener): receives fixes from a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    /** A location fix, on the main thread. */
    void onReceiveLocation(BDLocation location);

    /** Points of interest near a fix; this stand-in never looks any up. */
    void onReceivePoi(BDLocation poiLocation);
}
