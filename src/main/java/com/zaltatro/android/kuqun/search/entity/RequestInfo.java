package com.zaltatro.android.kuqun.search.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Search request parameters. Parceled field by field, so writeToParcel and readRequestInfo must
 * keep the same field order.
 */
public class RequestInfo implements Parcelable {
    public String keyword;

    public int pageNum = 0;

    public double latitude;

    public double longitude;

    public int sourceType = 2;

    /**
     * pageId and pageToken are alternative paging cursors. Each setter clears the other one and
     * resets offset.
     */
    private long pageId = 0L;
    private String pageToken = "";
    public int offset = 0;

    public int pageSize = 20;

    public String sessionTag = "";
    public String sessionId = "";

    /**
     * Group search filters: page, sort, the located city (tag), the picked area's adcode, a label.
     * area and range are alternative location filters; each setter clears the other one.
     */
    public int page;
    public int sortType;
    public String tag;
    public String adcode = "";
    public int labelId;
    private String area;
    private long range;

    /**
     * Paging over a list of group ids (the recent listen list): the last id of the page already
     * loaded, and the last id of the page being loaded. Not parcelled.
     */
    public Integer rangeStart;
    public Integer rangeEnd;

    /** Back to the first page of the id list. */
    public void resetCursor() {
        page = 0;
        rangeStart = null;
        rangeEnd = null;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.range = 0;
        this.area = area;
    }

    public long getRange() {
        return range;
    }

    public void setRange(long range) {
        this.area = null;
        this.range = range;
    }

    public String getPageToken() {
        return pageToken;
    }

    /**
     * An empty token leaves the current paging state untouched except for the offset.
     */
    public void setPageToken(String pageToken) {
        if (!TextUtils.isEmpty(pageToken)) {
            this.pageId = 0L;
            this.pageToken = pageToken;
        }
        // Runs even for an empty token, so offset always restarts at 0.
        this.offset = 0;
    }

    public long getPageId() {
        return pageId;
    }

    /**
     * A numeric page id replaces any token and restarts offset at 0.
     */
    public void setPageId(long pageId) {
        this.pageToken = "";
        this.offset = 0;
        this.pageId = pageId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel stores no field names; this order is the wire format.
        dest.writeString(this.keyword);
        dest.writeInt(this.pageNum);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.sourceType);
        dest.writeLong(this.pageId);
        dest.writeString(this.pageToken);
        dest.writeInt(this.offset);
        dest.writeInt(this.pageSize);
        dest.writeString(this.sessionTag);
        dest.writeString(this.sessionId);
    }

    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel paramParcel) {
            return readRequestInfo(paramParcel);
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }

        // Assigns the private cursor fields directly, not through the setters, so offset keeps its
        // parceled value instead of resetting.
        public RequestInfo readRequestInfo(Parcel p) {
            RequestInfo info = new RequestInfo();
            info.keyword = p.readString();
            info.pageNum = p.readInt();
            info.latitude = p.readDouble();
            info.longitude = p.readDouble();
            info.sourceType = p.readInt();
            info.pageId = p.readLong();
            info.pageToken = p.readString();
            info.offset = p.readInt();
            info.pageSize = p.readInt();
            info.sessionTag = p.readString();
            info.sessionId = p.readString();
            return info;
        }
    };


}
