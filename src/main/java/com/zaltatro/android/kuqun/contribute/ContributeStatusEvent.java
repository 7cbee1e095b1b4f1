/*
 * Carries a group id over the event bus after a contribution fails with errcode 2040.
 */
package com.zaltatro.android.kuqun.contribute;

/**
 * 状态改变广播
 */

public class ContributeStatusEvent {

    public int groupId;

    public ContributeStatusEvent(int groupId) {
        this.groupId = groupId;
    }
}
