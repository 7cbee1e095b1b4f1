package com.zaltatro.android.kuqun.main.prein.data;

import android.text.TextUtils;

/**
 * What the pre-live page submits for the owner's room: the room as it was (id, name, cover URL) and
 * what the owner set (title, label, category, location, the uploaded cover's file name).
 * LiveRoomUpdater sends only the parts that changed.
 */
public class RoomUpdateParams {
    private int roomId;
    private String oldName;
    private String title;
    private int tagId;
    private int categoryId;
    private String groupUrl;
    private boolean coverUploaded;
    private String coverFileName;
    private boolean locationSet;
    private double latitude;
    private double longitude;
    private String cityCode;

    public void setOldInfo(int roomId, String oldName) {
        this.roomId = roomId;
        this.oldName = oldName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setCover(boolean uploaded, String fileName) {
        this.coverUploaded = uploaded;
        this.coverFileName = fileName;
    }

    public void setCoverUploaded(boolean uploaded) {
        this.coverUploaded = uploaded;
    }

    public boolean isCoverUploaded() {
        return coverUploaded;
    }

    public void setCoverFileName(String fileName) {
        this.coverFileName = fileName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /** The room's current cover, the one to upload as the live cover. */
    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public String getCoverUrl() {
        return groupUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getLabelId() {
        return tagId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
        this.locationSet = true;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
        this.locationSet = true;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdcode() {
        return cityCode;
    }

    public boolean isTitleChanged() {
        return !TextUtils.isEmpty(title) && !title.equals(oldName);
    }

    public boolean isNameChanged() {
        return isTitleChanged();
    }

    public boolean isLabelChanged() {
        return tagId > 0;
    }

    public boolean isLocationChanged() {
        return locationSet;
    }

    /** The room has a cover to carry over as the live cover. */
    public boolean isCoverChanged() {
        return !TextUtils.isEmpty(groupUrl);
    }

    public boolean isImageChanged() {
        return isCoverChanged();
    }

    public boolean hasImageUrl() {
        return !TextUtils.isEmpty(coverFileName);
    }

    /** The uploaded cover's file name (a path without the domain). */
    public String getImageUrl() {
        return coverFileName;
    }

    public boolean isInfoChanged() {
        return isLabelChanged() || isLocationChanged() || isImageChanged();
    }
}
