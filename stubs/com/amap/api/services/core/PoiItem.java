// Stand-in for the map SDK's PoiItem (outside SDK, not served): one place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {
    private String title;
    private LatLonPoint point;
    private String snippet;
    private String province;
    private String city;
    private String district;
    private String adCode;

    public PoiItem() {
    }
    public PoiItem(String title, LatLonPoint point, String snippet, String province, String city, String district,
            String adCode) {
        this.title = title;
        this.point = point;
        this.snippet = snippet;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }
    /** The place's name. */
    public java.lang.String g() {
        return title;
    }
    /** Where it is. */
    public LatLonPoint h() {
        return point;
    }
    /** The province. */
    public java.lang.String d() {
        return province;
    }
    /** The city. */
    public java.lang.String c() {
        return city;
    }
    /** The district. */
    public java.lang.String b() {
        return district;
    }
    /** The area code. */
    public java.lang.String a() {
        return adCode;
    }
    /** The address. */
    public java.lang.Object e() {
        return snippet;
    }
}
