// Stand-in for the map SDK's LatLonPoint (outside SDK, not served): a latitude and longitude.
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint() {
    }
    public LatLonPoint(java.lang.Double lat, java.lang.Double lng) {
        latitude = lat == null ? 0 : lat;
        longitude = lng == null ? 0 : lng;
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
