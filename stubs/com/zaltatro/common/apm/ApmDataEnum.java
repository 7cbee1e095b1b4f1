// Stand-in for the host app's ApmDataEnum: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmDataEnum {
    public ApmDataEnum() {
    }
    public static java.lang.Object KUQUN_CHAT_ENTER;
    public static java.lang.Object RECHARGE;
    public static java.lang.Object KUQUN_SELF_MEMBER;
    public static java.lang.Object KUQUN_SEARCH;
    public static java.lang.Object KUQUN_LOCATION;
    public static java.lang.Object LOCATION;
    public static java.lang.Object L;
    public static java.lang.Object KUQUN_CATEGORY;
    public static java.lang.Object KUQUN_DISCOVERY;
    public static java.lang.Object MY_KUQUN;
    public static java.lang.Object KUQUN_MINE;
    public static java.lang.Object KUQUN_MINE_LOAD;
    public static java.lang.Object APM_KUQUN_CLASSIFY_TAB;
    public static java.lang.Object KUQUN_PLAY_SONG;
    public static java.lang.Object KUQUN_CHAT;
    public static java.lang.Object KUQUN_ENTER;
}
