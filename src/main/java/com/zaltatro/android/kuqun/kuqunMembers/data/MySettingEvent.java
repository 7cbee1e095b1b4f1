package com.zaltatro.android.kuqun.kuqunMembers.data;

/**
 * The signed-in member's own setting in the group (role, nickname) was loaded. succeed is false
 * when a signed-in user got no role back; firstLoad marks the first post after the manager starts.
 */
public class MySettingEvent {
    private boolean succeed;
    private boolean firstLoad;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }
}
