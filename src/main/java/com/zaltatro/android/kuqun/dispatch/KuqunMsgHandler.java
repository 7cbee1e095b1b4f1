/*
 * Reacts to incoming message-center entries of five specific types in mode 0 by refreshing the
 * song queue and the group info. accepts filters messages, and handle runs both refreshes on the
 * dispatcher's executor instead of the calling thread.
 */
package com.zaltatro.android.kuqun.dispatch;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

public class KuqunMsgHandler extends MsgHandler {

    public KuqunMsgHandler(MsgDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public boolean accepts(MsgEntity msg) {
        // A null message is rejected instead of being dereferenced.
        if (msg == null) {
            return false;
        }
        // playlist and group update messages, only in mode 0
        return (msg.msgtype == 102
                || msg.msgtype == 103
                || msg.msgtype == 104
                || msg.msgtype == 131
                || msg.msgtype == 106) && msg.mode == 0;
    }

    @Override
    public void handle(MsgEntity msg) {
        // The same two refreshes run for each accepted type, in this order, without reading any
        // other field of the message.
        dispatcher.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                KuqunSongManager.getInstance().requestQueueUpdate(true);
                KuqunGroupStatusManager.getInstance().refreshGroupInfo();
            }
        });
    }
}
