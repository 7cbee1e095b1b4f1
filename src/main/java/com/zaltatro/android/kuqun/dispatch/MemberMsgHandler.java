/*
 * Schedules a group-info refresh when MsgDispatcher passes it a member-related message.
 */
package com.zaltatro.android.kuqun.dispatch;

import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

public class MemberMsgHandler extends MsgHandler {


    public MemberMsgHandler(MsgDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public boolean accepts(MsgEntity msg) {
        // message types after which the group info is refreshed
        return (null != msg) && (msg.msgtype == 102 || msg.msgtype == 103 || msg.msgtype == 104 ||
                              msg.msgtype == 131 || msg.msgtype == 106) && (msg.mode == 0);
    }

    @Override
    public void handle(MsgEntity msg) {
        // The refresh runs on the dispatcher's thread pool, so dispatch returns at once. Each
        // accepted message queues its own refresh, and nothing merges them.
        dispatcher.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GroupStatusManager.getInstance().refreshGroupInfo();
            }
        });
    }
}
