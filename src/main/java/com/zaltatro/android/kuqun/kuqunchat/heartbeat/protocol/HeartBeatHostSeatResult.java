/*
 * Network result whose data field holds a list of HeartBeatResult.SelectResult entries, exposed
 * through a plain getter and setter; the list may be null.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Description:心动麦主类选中数据回调
 *
 */
public final class HeartBeatHostSeatResult extends KuqunNetResult {

    @Nullable
    private List<HeartBeatResult.SelectResult> data;


    @Nullable
    public final List<HeartBeatResult.SelectResult> getData() {
        return this.data;
    }

    public final void setData(@Nullable List<HeartBeatResult.SelectResult> data) {
        this.data = data;
    }
}
