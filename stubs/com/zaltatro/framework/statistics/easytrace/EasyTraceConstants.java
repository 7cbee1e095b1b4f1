// Stand-in for the host app's EasyTraceConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceConstants {
    public EasyTraceConstants() {
    }
    public static java.lang.Object KUQUN_INFORM_SUBMIT;
    public static java.lang.Object KUQUN_DJ_START_OWNER;
    public static java.lang.Object KUQUN_DJ_START_ADMIN;
    public static java.lang.Object KUQUN_DJ_QUEUE_ADD_OWNER;
    public static java.lang.Object KUQUN_DJ_QUEUE_ADD_ADMIN;
    public static java.lang.Object KUQUN_DJ_QUEUE_DELETE_OWNER;
    public static java.lang.Object KUQUN_DJ_QUEUE_DELETE_ADMIN;
    public static java.lang.Object KUQUN_DJ_QUEUE_FAV;
    public static java.lang.Object KUQUN_DJ_QUEUE_TOP_OWNER;
    public static java.lang.Object KUQUN_DJ_QUEUE_TOP_ADMIN;
    public static java.lang.Object KUQUN_DJ_QUEUE_SWITCH_OWNER;
    public static java.lang.Object KUQUN_DJ_QUEUE_SWITCH_ADMIN;
    public static java.lang.Object KUQUN_DJ_CHOOSE_SONG;
    public static java.lang.Object KUQUN_REQUEST_SONG;
    public static java.lang.Object KUQUN_DJ_DELETE_SONG;
    public static java.lang.Object KUQUN_DJ_FAV_SONG;
}
