// Stand-in for the host app's EasyTraceIds: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceIds {
    public EasyTraceIds() {
    }
    public static java.lang.Object DELETE_DJ_SONG;
    public static java.lang.Object ADD_SONG_OWNER;
    public static java.lang.Object ADD_SONG_ADMIN;
    public static java.lang.Object DELETE_OWNER;
    public static java.lang.Object DELETE_ADMIN;
    public static java.lang.Object COLLECT;
    public static java.lang.Object TOP_OWNER;
    public static java.lang.Object TOP_ADMIN;
    public static java.lang.Object DJ_BUTTON;
    public static java.lang.Object QUEUE_CLICK_NAME_OWNER;
    public static java.lang.Object QUEUE_CLICK_NAME_ADMIN;
    public static java.lang.Object ORDER_SONG;
}
