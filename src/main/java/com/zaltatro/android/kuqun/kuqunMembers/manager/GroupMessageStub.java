/*
 * Hands each non-empty batch of message-center entities to KuqunMsgParserUtil under one class-wide
 * lock, so batches from concurrent callers are dispatched one at a time.
 */
package com.zaltatro.android.kuqun.kuqunMembers.manager;

import android.os.RemoteException;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.framework.common.utils.CollectionUtils;

public class GroupMessageStub extends MsgListener {
    private static final Object lock = new Object();

    /**
     * Returns 1 only when dispatch reports the batch handled; a null, empty or unhandled batch
     * gives 0.
     */
    public int checkMessages(MsgEntity[] msgs, boolean flag, int type) throws
            RemoteException {

        if (!CollectionUtils.isNotEmpty(msgs)) {
            return 0;
        }

        synchronized (lock) {
            if (KuqunMsgParserUtil.dispatchMessages(msgs)) {
                return 1;
            }
        }

        return 0;
    }
}
