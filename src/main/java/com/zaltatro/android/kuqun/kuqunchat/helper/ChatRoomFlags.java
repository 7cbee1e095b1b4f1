package com.zaltatro.android.kuqun.kuqunchat.helper;

/**
 * Flags of the chat room's state shared across pages: whether a room is being entered.
 */
public class ChatRoomFlags {
    private static volatile boolean enteringRoom;

    public static void setEnteringRoom(boolean entering) {
        enteringRoom = entering;
    }

    public static boolean isEnteringRoom() {
        return enteringRoom;
    }
}
