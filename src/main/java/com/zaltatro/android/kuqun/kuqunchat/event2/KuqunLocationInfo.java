package com.zaltatro.android.kuqun.kuqunchat.event2;

import java.io.Serializable;

/**
 * A location to send or to show on the map page: address, title, coordinates and the image of
 * the map. Passed in a bundle, so it is Serializable.
 */
public class KuqunLocationInfo implements Serializable {
    private String imagePath;
    private String address;
    private String title;
    private double latitude;
    private double longitude;
    private int chatType;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
