/*
 * Holds the result of a stream address lookup: status, error code and text, the address list,
 * mode, timestamps and the APM stats of the request. The address response parser fills it through
 * the setters, and callers read it through isSuccess, isLiveMode and getFirstUrl.
 */
package com.zaltatro.android.kuqun.player.entity;

import android.text.TextUtils;

import com.zaltatro.common.apm.core.stats.ApmStats;

import java.util.List;

public class RtmpInfo {

    /**
     * 状态码，1-获取成功
     */
    public int status;
    /**
     * 可能有的报错文字
     */
    public String error;
    /**
     * 错误码
     */
    public int errcode;
    private int mode;
    /**
     * 地址列表
     */
    private List<String> urls;

    private ApmStats stats;

    private long timestamp;
    private long effectiveTime;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    /**
     * Mode is only set when the response carried an info object, so otherwise it stays 0, which is
     * not live.
     */
    public boolean isLiveMode() {
        return mode == 1;
    }

    /**
     * Skips null and empty entries and returns the first usable one, so a list of "" and "a"
     * yields "a"; a null, empty or all-blank list yields null.
     */
    public String getFirstUrl() {
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "RTMPInfo{" +
            "status=" + status +
            ", error='" + error + '\'' +
            ", errcode=" + errcode +
            ", timestamp=" + timestamp +
            ", urls=" + urls +
            '}';
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStats(ApmStats stats) {
        this.stats = stats;
    }

    public ApmStats getStats() {
        return stats;
    }
}
