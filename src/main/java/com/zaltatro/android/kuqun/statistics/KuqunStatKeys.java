// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.statistics;

public class KuqunStatKeys {
    public KuqunStatKeys() {
    }
    public static java.lang.Object APPLY_LIVE_DIALOG_SHOW;
    public static java.lang.Object KAOLA_REAL_NAME_DIALOG_SHOW;
    public static java.lang.Object REAL_NAME_DIALOG_SHOW;
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys CREATE_KUQUN =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(17207, "酷群", "点击", "创建酷群");
    public static final com.zaltatro.framework.statistics.easytrace.EasyTraceKeys LIVE_SWITCH =
            new com.zaltatro.framework.statistics.easytrace.EasyTraceKeys(17208, "酷群", "设置", "直播开关");
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask LIVE_CANCEL_LINK;
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask MANAGER_CANCEL_LINK;
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask MANAGER_APPROVE_LINK;
    public static com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask LIVE_APPROVE_LINK;
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys VOICE_CARD_GUIDE_CLICK;
    public static java.lang.Object GUIDE_SONG_TIP_CLICK;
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
