/*
 * Holds a location message and converts it to and from a flat JSON body. parseJson fills the
 * fields from the body at construction, toJsonString writes the same keys back, and the map URL
 * doubles as the extra info and display image.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location message (msgtype 250): the place's name, its coordinates as text, and the URL of the
 * map picture.
 */
public class KuqunLocationMessage extends BaseMessage {
    private String longitude;
    private String latitude;
    private String mapUrl;
    private String locationName;
    private String nickname;
    /**
     * Default alert for a location; parseJson uses the same text when the body has no alert.
     */
    private String alert = "[位置]";

    public KuqunLocationMessage() {
    }

    public KuqunLocationMessage(String jsonString) {
        super(jsonString);
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The place's name, which is what the row shows and what a resend carries. */
    public String getContent() {
        return locationName;
    }

    /**
     * The map picture URL also serves as the image URL and image path below, so all of them always
     * agree.
     */
    public String getExtInfo() {
        return mapUrl;
    }

    public String getAddress() {
        return locationName;
    }

    public String getImageUrl() {
        return mapUrl;
    }

    public String getImagePath() {
        return mapUrl;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // msgType is whatever was parsed or set, so a message built with the no-arg
            // constructor writes 0. A null string field has its key left out, since put with null
            // removes the key.
            json.put("msgtype", msgType);
            json.put("alert", alert);
            json.put("nickname", nickname);
            json.put("locname", locationName);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("mapurl", mapUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void parseJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // Every key is read with optString, so a missing one gives an empty string, never
            // null; only a body that is not JSON leaves the fields as they were.
            msgType = json.optInt("msgtype", -1);
            alert = json.optString("alert", "[位置]");
            nickname = json.optString("nickname");
            locationName = json.optString("locname");
            latitude = json.optString("latitude");
            longitude = json.optString("longitude");
            mapUrl = json.optString("mapurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
