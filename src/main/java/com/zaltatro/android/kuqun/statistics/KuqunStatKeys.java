// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.statistics;

/**
 * Collects the module's trace keys in three forms: final keys built here, final aliases of fields
 * in KuqunEasyTraceEvents, and non-final fields with no initializer, which any class can assign.
 * The field types vary between EasyTraceKeys, TraceKey, EasyTraceTask and plain Object.
 */
public class KuqunStatKeys {
    /**
     * There is no instance state; callers use the static fields on the class.
     */
    public KuqunStatKeys() {
    }
    // my page and new-user guide (my-groups part)
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_APPLIED_ENTRY;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_AVATAR;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_ENTER_GROUP;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_FAMILY_MESSAGE;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_FAMILY_REQUEST;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_FOLLOWED_ENTRY;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_FOLLOWED_GROUP;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_JOINED_ENTRY;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_LIVE_APPLY;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CLICK_MY_ROOM;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys MINE_PAGE_SHOW;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys NEW_USER_GUIDE_BACK;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys NEW_USER_GUIDE_CARD_SHOW;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys NEW_USER_GUIDE_CARD_SWITCH;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys NEW_USER_GUIDE_CLOSE;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys NEW_USER_GUIDE_ENTER;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys NEW_USER_GUIDE_SHOW;
    /**
     * These fields are typed Object, so the dialog show, confirm and cancel keys may hold any
     * value. Nothing here fixes whether that value is a string or a key object.
     */
    public static java.lang.Object APPLY_LIVE_DIALOG_SHOW;
    public static java.lang.Object KAOLA_REAL_NAME_DIALOG_SHOW;
    public static java.lang.Object REAL_NAME_DIALOG_SHOW;
    public static java.lang.Object APPLY_LIVE_DIALOG_CONFIRM;
    public static java.lang.Object APPLY_LIVE_DIALOG_CANCEL;
    public static java.lang.Object KAOLA_REAL_NAME_DIALOG_CONFIRM;
    public static java.lang.Object KAOLA_REAL_NAME_DIALOG_CANCEL;
    public static java.lang.Object REAL_NAME_DIALOG_CONFIRM;
    public static java.lang.Object REAL_NAME_DIALOG_CANCEL;
    /**
     * Declared as TraceKey, a different type from the EasyTraceKeys fields around it.
     */
    public static com.zaltatro.framework.statistics.easytrace.TraceKey PENDANT_SHOW;
    /**
     * Built with the same group text as the keys in StatKeys, but here the fourth argument is a
     * label text rather than the field name. Its id, 17207, sits just before LIVE_SWITCH's 17208.
     */
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CREATE_KUQUN =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(17207, "酷群", "点击", "创建酷群");
    /**
     * Its third argument differs from CREATE_KUQUN's, which takes the same kind value as the click
     * keys in StatKeys.
     */
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys LIVE_SWITCH =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(17208, "酷群", "设置", "直播开关");
    /**
     * These are fields of the task type, not the key type. A task is made from a Context and a
     * key, as KuqunStatEvent's constructor shows, so once assigned these hold prepared tasks.
     */
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask LIVE_CANCEL_LINK;
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask MANAGER_CANCEL_LINK;
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask MANAGER_APPROVE_LINK;
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask LIVE_APPROVE_LINK;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_GUIDE_CLICK;
    public static java.lang.Object GUIDE_SONG_TIP_CLICK;
    // The props backpack and the gift ranks (gifts part).
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys PACK_PROP_USE =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.bundleUsePropClick;
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys PACK_PROP_CANCEL =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.bundleCancelPropUse;
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys PACK_PROP_SHOW =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.bundleExposurePage;
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys KUQUN_RANK_TAB_SHOW =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.giftRankExposure;
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys KUQUN_RANK_ITEM_CLICK =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.giftRankGroupClick;
    /**
     * The alias names differ from their sources. RANK_CLICK points at the rich-rank user click and
     * USER_RANK_TAB_SHOW at the rich-rank exposure, while the KUQUN_RANK_* keys point at gift-rank
     * events.
     */
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys RANK_CLICK =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.richRankUserClick;
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys USER_RANK_TAB_SHOW =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.richRankExposure;
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys LAST_HOUR_RANK_ITEM_CLICK =
            com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents.giftRankLastHourGroupClick;
    /**
     * These voice card keys are non-final with no initializer, so they stay null until assigned
     * elsewhere.
     */
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_SUBMIT_SUCCESS;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_GUEST_PLAY;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_PREVIEW_PLAY;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_PREVIEW_PLAY_NO_CARD;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_RECORD;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_DELETE;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_RESET_VOICE;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_MODIFY;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_CHANGE_PASSAGE;
}
