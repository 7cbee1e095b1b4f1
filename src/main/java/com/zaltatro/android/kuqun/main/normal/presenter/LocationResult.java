package com.zaltatro.android.kuqun.main.normal.presenter;

/** Where the user is: coordinates and the area code; valid when a fix was found. */
public class LocationResult {
    public double latitude;
    public double longitude;
    public int adcode;
    public boolean valid;

    public LocationResult() {
    }
}
