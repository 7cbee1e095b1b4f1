/*
 * Holds one room's numeric id, display title and icon URL as public mutable fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.model;

public class PKRoomInfo {
    public long roomId;
    public String title;
    public String iconUrl;

    public PKRoomInfo(long roomId, String title, String iconUrl) {
        this.roomId = roomId;
        this.title = title;
        this.iconUrl = iconUrl;
    }
}
