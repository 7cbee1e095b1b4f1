/*
 * Carries a room id to enter. The constructor leaves loaded false and liveRoom null, while create
 * sets loaded true and attaches the live state.
 */
package com.zaltatro.android.kuqun.kuqunchat.zegodownload;

import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;

/**
 * 连麦模块下载完成后发送的事件
 */
public class RoomEnterEvent {

    public boolean loaded = false;
    public int roomId;

    public ManageLiveState liveRoom;

    public RoomEnterEvent(int roomId) {
        this.loaded = false;
        this.roomId = roomId;
    }

    public static RoomEnterEvent create(ManageLiveState liveRoom, int roomId) {
        RoomEnterEvent enterEvent = new RoomEnterEvent(roomId);
        enterEvent.loaded = true;
        enterEvent.liveRoom = liveRoom;
        return enterEvent;
    }


}
