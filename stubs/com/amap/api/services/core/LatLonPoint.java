// Stand-in for the map SDK's LatLonPoint (outside SDK, not served): a latitude and longitude.
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint() {
    }
    public LatLonPoint(java.lang.Double a0, java.lang.Double a1) {
        latitude = a0 == null ? 0 : a0;
        longitude = a1 == null ? 0 : a1;
    }
    /** The latitude. */
    public double a() {
        return latitude;
    }
    /** The longitude. */
    public double b() {
        return longitude;
    }
}
