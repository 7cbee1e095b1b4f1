// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.stat;

public class StatKeys {
    public StatKeys() {
    }
    public static java.lang.Object EMOTION_TAB_CLICK;
    public static java.lang.Object EMOTION_SORT_SAVE;
    /** The live-auth info page's submit button. */
    public static java.lang.Object AUTH_LIVE_SUBMIT_CLICK = "auth_live_submit_click";
    /** The member list page shown (svar1: the viewer's role). */
    public static java.lang.Object MEMBER_LIST_SHOW = "member_list_show";
    /** The member list's join button tapped by a non-owner. */
    public static java.lang.Object MEMBER_LIST_JOIN_CLICK = "member_list_join_click";
}
