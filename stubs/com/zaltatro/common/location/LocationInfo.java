// Stand-in for the host app's LocationInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationInfo {
    public LocationInfo() {
    }
    private double latitude;
    private double longitude;
    public java.lang.Object setLatitude(float latitude) {
        this.latitude = latitude;
        return null;
    }
    public java.lang.Object setLongitude(float longitude) {
        this.longitude = longitude;
        return null;
    }
    private java.lang.String adcode;
    public java.lang.Object setAdcode(java.lang.String adcode) {
        this.adcode = adcode;
        return null;
    }
    public java.lang.String getAdcode() {
        return adcode;
    }
    public int getErrorCode() {
        return 0;
    }
    public double getLongitude() {
        return longitude;
    }
    public double getLatitude() {
        return latitude;
    }
    public java.lang.String getCityCode() {
        return null;
    }
}
