/*
 * EventBus payload for member events that ManageLinkHelper.handleMemberEvent posts on the default
 * bus. The two package-private factories fill different fields: user events set userId, and count
 * events set num. The field a factory does not set stays 0, so subscribers should read it
 * according to getType.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import de.greenrobot.event.EventBus;

public class ManageLiveEvent {

    private int type;
    private long userId;
    private int eventVal;
    private int num;
    private long operatorId;

    /**
     * Used for event type 1, where a specific user is affected; num is left at 0.
     */
    static void postUserEvent(int type, long userId, int val, long operator) {
        ManageLiveEvent evt = new ManageLiveEvent();
        evt.type = type;
        evt.userId = userId;
        evt.eventVal = val;
        evt.operatorId = operator;
        EventBus.getDefault().post(evt);
    }

    static void postNumEvent(int type, int val, int num, long operator) {
        ManageLiveEvent evt = new ManageLiveEvent();
        evt.type = type;
        evt.eventVal = val;
        evt.num = num;
        evt.operatorId = operator;
        EventBus.getDefault().post(evt);
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public int getEventVal() {
        return eventVal;
    }

    public int getNum() {
        return num;
    }

    public long getOperatorId() {
        return operatorId;
    }
}
