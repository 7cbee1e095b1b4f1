package com.zaltatro.android.kuqun.create.auth;

/**
 * The user's create-page info: the four POI keywords that the map page searches for. status 1
 * means a normal reply.
 */
public class KuqunInfoResult {
  public int status;
  private String poiType1;
  private String poiType2;
  private String poiType3;
  private String poiType4;

  public String getPoiType1() {
    return poiType1;
  }

  public String getPoiType2() {
    return poiType2;
  }

  public String getPoiType3() {
    return poiType3;
  }

  public String getPoiType4() {
    return poiType4;
  }

  public void setPoiTypes(String type1, String type2, String type3, String type4) {
    poiType1 = type1;
    poiType2 = type2;
    poiType3 = type3;
    poiType4 = type4;
  }

  public String getText1() {
    return poiType1;
  }

  public String getText2() {
    return poiType2;
  }

  public String getText3() {
    return poiType3;
  }

  public String getText4() {
    return poiType4;
  }
}
