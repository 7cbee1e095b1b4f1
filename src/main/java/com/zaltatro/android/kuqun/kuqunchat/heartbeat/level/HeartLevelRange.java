package com.zaltatro.android.kuqun.kuqunchat.heartbeat.level;

/**
 * The heart levels the confession view shows (an index into HeartImages.levelImages()).
 */
public class HeartLevelRange {

    public static final int minLevel = 0;

    public static final int maxLevel = 3;
}
