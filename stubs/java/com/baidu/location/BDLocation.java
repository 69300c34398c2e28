// Stand-in for the old Baidu locSDK (com.baidu.location.BDLocation): one location fix.
package com.baidu.location;

public class BDLocation {

    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    /** City name, e.g. 北京市; null when the address was not asked for. */
    public String getCity() {
        return city;
    }
}
