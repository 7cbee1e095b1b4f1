package com.zaltatro.android.kuqun.main.normal.presenter;

/**
 * A position for the location-based lists: coordinates and the area code. valid is false while no
 * position is known.
 */
public class LocationResult {
    public double latitude;
    public double longitude;
    public int adcode;
    public boolean valid;
}
