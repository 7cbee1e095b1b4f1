// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.stat;

/**
 * Holds trace keys as public static fields of two kinds. One kind is Object fields, some given a
 * string and some given nothing. The other is final EasyTraceKeys, built here from an id, a group
 * text, an action kind and a name.
 */
public class StatKeys {
    /**
     * Carries no state, since every member is static; callers read the fields on the class itself.
     */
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
    /**
     * The fourth argument repeats the field name, and the second is the same text for every key in
     * this class. The third argument is the kind, which this key shares with GUESS_APPLY.
     */
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys GUESS_START =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40101, "酷群", "点击", "GUESS_START");
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys GUESS_APPLY =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40102, "酷群", "点击", "GUESS_APPLY");
    /**
     * The page-enter and result-shown keys take the other kind value, the one the later _SHOW keys
     * also use.
     */
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys GUESS_PAGE_ENTER =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40103, "酷群", "曝光", "GUESS_PAGE_ENTER");
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys GUESS_RESULT_SHOWN =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40104, "酷群", "曝光", "GUESS_RESULT_SHOWN");
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys PRE_LIVE_SHOW =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40105, "酷群", "曝光", "PRE_LIVE_SHOW");
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys PRE_LIVE_START_CLICK =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40106, "酷群", "点击", "PRE_LIVE_START_CLICK");
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys PRE_LIVE_NAME_FOCUS =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40107, "酷群", "点击", "PRE_LIVE_NAME_FOCUS");
    /**
     * Because these keys are final they cannot be reassigned, unlike the Object fields above,
     * which any class may overwrite.
     */
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys KUQUN_HEART_RANK_ENTRY_CLICK =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40108, "酷群", "点击", "KUQUN_HEART_RANK_ENTRY_CLICK");
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys KUQUN_HEART_DETAIL_DIALOG_SHOW =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(40109, "酷群", "曝光", "KUQUN_HEART_DETAIL_DIALOG_SHOW");
}
