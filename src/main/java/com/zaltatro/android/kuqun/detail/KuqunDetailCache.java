// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.detail;

public class KuqunDetailCache {
    private static final KuqunDetailCache INSTANCE = new KuqunDetailCache();

    public KuqunDetailCache() {
    }
    /** The details of the group being shown or edited, shared by the detail, create and tag pages. */
    public static KuqunDetailCache getInstance() {
        return INSTANCE;
    }
    public java.lang.String name;
    public java.lang.String imageUrl;
    public java.lang.String groupName;
    public java.lang.CharSequence title;
    public java.lang.String intro;
    public java.util.ArrayList<com.zaltatro.android.kuqun.create.KuqunTagEntity> tags;
    public java.lang.String introVoice;
    public java.lang.String introLen;
    public java.lang.CharSequence poiType1;
    public java.lang.CharSequence poiType2;
    public java.lang.CharSequence poiType3;
    public java.lang.CharSequence poiType4;
    public java.lang.Double latitude;
    public java.lang.Double longitude;
    public java.lang.String position;
    public java.lang.String poiName;
    public java.lang.Double poiLatitude;
    public java.lang.Double poiLongitude;
    public java.lang.String poi;
}
