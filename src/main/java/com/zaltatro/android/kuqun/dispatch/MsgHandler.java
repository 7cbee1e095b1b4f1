/*
 * The contract for dispatch handlers: MsgDispatcher calls handle only when accepts returns true,
 * and the handler can reach the dispatcher's executor through this shared reference.
 */
package com.zaltatro.android.kuqun.dispatch;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

public abstract class MsgHandler {
    protected final MsgDispatcher dispatcher;

    public MsgHandler(MsgDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract boolean accepts(MsgEntity msg);

    public abstract void handle(MsgEntity msg);

}
