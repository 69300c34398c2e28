// Stand-in for the old Baidu locSDK (com.baidu.location.LocationClientOption): settings of a LocationClient.
package com.baidu.location;

/**
 * Only the address type changes what this stand-in reports; the other settings are kept as given.
 */
public class LocationClientOption {

    /** Priority: satellite positioning first. */
    public static final int GpsFirst = 1;

    private String addrType = "noaddr";
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean cacheDisabled;
    private int poiNumber;
    private float poiDistance;
    private boolean poiExtraInfo;
    private int priority;

    /** "all" adds the address (city and the rest) to each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate system of the fix, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    /** Radius of the POI search in metres. */
    public void setPoiDistance(float poiDistance) {
        this.poiDistance = poiDistance;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }

    /** {@link #GpsFirst} or another priority. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    boolean wantsAddress() {
        return "all".equals(addrType);
    }
}
