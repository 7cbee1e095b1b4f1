package com.zaltatro.android.kuqun.main.prein.model;

/**
 * A room as PreInUtils caches it: the room id it looks up, and the area code and cover it restores
 * and saves.
 */
public interface RoomCacheCallback {

    int getRoomId();

    String getAdcode();

    void setAdcode(String adcode);

    boolean hasImgUrl();

    String getImgUrl();

    void setImgUrl(String imgUrl);
}
