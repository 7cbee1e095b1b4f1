// Stand-in for the host app's AMapLocation: the host is not part of this module; only what the module calls.
// A device position as the location stand-in (common.utils.LocationHelper) reports it.
package com.amap.api.location;

public class AMapLocation {
    private double latitude;
    private double longitude;
    private java.lang.String province;
    private java.lang.String city;
    private java.lang.String district;
    private java.lang.String adCode;
    public AMapLocation() {
    }
    public AMapLocation(double latitude, double longitude, java.lang.String province, java.lang.String city,
                        java.lang.String district, java.lang.String adCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }
    public int getErrorCode() {
        return 0;
    }
    public java.lang.String getAdCode() {
        return adCode;
    }
    public java.lang.Double getLatitude() {
        return latitude;
    }
    public java.lang.Double getLongitude() {
        return longitude;
    }
    public java.lang.String getProvince() {
        return province;
    }
    public java.lang.String getCity() {
        return city;
    }
    public java.lang.String getDistrict() {
        return district;
    }
    public java.lang.String getRoad() {
        return "";
    }
    public java.lang.String getPoiName() {
        return "";
    }
}
