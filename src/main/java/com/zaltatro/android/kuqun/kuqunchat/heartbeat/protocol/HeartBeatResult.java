package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol;

import com.zaltatro.android.common.entity.INotObfuscateEntity;

/**
 * Results of a heartbeat round; SelectResult is one entry of HeartBeatHostSeatResult's "data",
 * (no caller reads its fields yet).
 */
public final class HeartBeatResult {

    public static final class SelectResult implements INotObfuscateEntity {
    }
}
