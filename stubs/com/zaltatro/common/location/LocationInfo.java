// Stand-in for the host app's LocationInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationInfo {
    public LocationInfo() {
    }
    private double latitude;
    private double longitude;
    public java.lang.Object setLatitude(float a0) {
        latitude = a0;
        return null;
    }
    public java.lang.Object setLongitude(float a0) {
        longitude = a0;
        return null;
    }
    private java.lang.String adcode;
    public java.lang.Object setAdcode(java.lang.String a0) {
        adcode = a0;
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
