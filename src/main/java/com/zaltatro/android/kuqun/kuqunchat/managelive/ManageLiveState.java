/*
 * Mutable settings snapshot with public fields; each constructor sets a different subset and
 * leaves the rest at false or 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

/**
 * 管理直播控制器当前的设置信息
 *
 */

public class ManageLiveState {

    public boolean enabled;
    public boolean locked;
    public int count;
    public int limit;

    public ManageLiveState(boolean enabled, boolean locked) {
        this.enabled = enabled;
        this.locked = locked;
    }

    public ManageLiveState(boolean enabled, int count, int limit) {
        this.enabled = enabled;
        this.count = count;
        this.limit = limit;
    }

    /**
     * Only count is set; enabled and locked stay false and limit stays 0.
     */
    public ManageLiveState(int count) {
        this.count = count;
    }
}
