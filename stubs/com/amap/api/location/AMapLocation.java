// Stand-in for the host app's AMapLocation: the host is not part of this module; only what the module calls.
package com.amap.api.location;

public class AMapLocation {
    public AMapLocation() {
    }
    public int getErrorCode() {
        return 0;
    }
    public java.lang.String getAdCode() {
        return null;
    }
    public java.lang.Double getLatitude() {
        return null;
    }
    public java.lang.Double getLongitude() {
        return null;
    }
    public java.lang.String getProvince() {
        return null;
    }
    public java.lang.String getCity() {
        return null;
    }
    public int getDistrict() {
        return 0;
    }
    public int getRoad() {
        return 0;
    }
    public int getPoiName() {
        return 0;
    }
}
