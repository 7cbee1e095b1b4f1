// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.normal.presenter;

public class LocationResult {
    public LocationResult() {
    }
    public double latitude;
    public double longitude;
    public int adcode;
    public boolean valid;
    public boolean cityCode;
}
