package com.zaltatro.android.kuqun.kuqunchat.adapter.extra;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

/**
 * A change of one part of a message row (its type says which part), handed to the row's adapter
 * as a payload so that only that part is bound again.
 */
public class ExtraMsgHolder {

    private final int type;
    private final KuqunMsgEntityForUI entity;

    public ExtraMsgHolder(int type, KuqunMsgEntityForUI entity) {
        this.type = type;
        this.entity = entity;
    }

    public int getType() {
        return type;
    }

    public int getChangeType() {
        return type;
    }

    public KuqunMsgEntityForUI getEntity() {
        return entity;
    }
}
