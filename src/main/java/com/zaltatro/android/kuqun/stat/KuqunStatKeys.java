// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.stat;

/**
 * Holds trace events as public static fields that are never assigned in this class, so each one
 * reads as null until something else sets it.
 */
public class KuqunStatKeys {
    /**
     * This constructor does nothing; every member is static and is used without an instance.
     */
    public KuqunStatKeys() {
    }
    // main guide and trial room (my-groups part)
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent GUIDE_JUMP_CLICK;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent GUIDE_OPEN_CLICK;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent GUIDE_PAGE_SHOW;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent TRIAL_ROOM_REDIRECT_CLICK;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent TRIAL_ROOM_SHOW;
    /**
     * This field's type is the common.statistics TraceEvent, while every other field uses the
     * framework easytrace TraceEvent. It cannot be passed where the other type is expected.
     */
    public static com.zaltatro.common.statistics.model.event.TraceEvent APPLY_LINK_SEAT;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent KUQUN_SEAT_QUIET;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent KUQUN_SEAT_LOCK;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent SLIDE_SWITCH;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent ACTIVENESS_DETAILS_SHOW;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent ACTIVENESS_OPEN_APP;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent GENDER_FILTER_CLICK;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent VOICE_CARD_ENTER_GROUP;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent VOICE_CARD_SHOW;
    public static com.zaltatro.framework.statistics.easytrace.TraceEvent MY_VOICE_CARD_CLICK;
}
