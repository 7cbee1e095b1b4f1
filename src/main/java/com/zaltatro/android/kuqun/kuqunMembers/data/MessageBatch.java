/*
 * Wraps a total count, an optional message array and a bit mask; each isFlag method tests one bit,
 * so flags 5 makes isFlagOne and isFlagFour true and isFlagTwo false.
 */
package com.zaltatro.android.kuqun.kuqunMembers.data;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

public class MessageBatch {
    private int flags = 0;
    public MsgEntity[] messages;
    public int total;

    /**
     * Leaves messages null.
     */
    public MessageBatch(int total, int flags) {
        this.total = total;
        this.flags = flags;
    }

    public MessageBatch(int total, MsgEntity[] messages, int flags) {
        this.total = total;
        this.messages = messages;
        this.flags = flags;
    }

    public boolean isFlagOne() {
        return (this.flags & 1) > 0;
    }

    public boolean isFlagTwo() {
        return (this.flags & 2) > 0;
    }

    public boolean isFlagFour() {
        return (this.flags & 4) > 0;
    }
}
