package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the user's remark in the group changes.
 */
public class RemarkChangeEvent {
    private final String remark;

    public RemarkChangeEvent(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
