/*
 * Batches chat entities with a change type and an adapter type for KuqunMsgAdapter.applyChange,
 * where 1 announces insertions and 2 announces updates whose payload the adapter type selects.
 * Setters return this for chaining.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter2;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

import java.util.ArrayList;
import java.util.List;

public class MsgChangeSet {
    final List<KuqunMsgEntityForUI> messages = new ArrayList<>();

    /**
     * Stays 0 unless set; applyChange only logs that value.
     */
    int changeType = 0;//1-增加消息 2-更新消息数据

    private int adapterType;

    public static MsgChangeSet of(List<KuqunMsgEntityForUI> msgs) {
        MsgChangeSet changeSet = create();
        changeSet.messages.addAll(msgs);
        return changeSet;
    }

    public static MsgChangeSet create() {
        return new MsgChangeSet();
    }

    public MsgChangeSet addMessages(List<KuqunMsgEntityForUI> msgs) {
        if (msgs != null && msgs.size() > 0)
            this.messages.addAll(msgs);

        return this;
    }

    /**
     * Skips null and messages already present, unlike of and addMessages, which add each entry
     * given.
     */
    public MsgChangeSet addMessage(KuqunMsgEntityForUI msg) {
        if (msg == null)
            return this;

        if (!messages.contains(msg))
            messages.add(msg);

        return this;
    }

    /**
     * Private; instances come from create or of.
     */
    private MsgChangeSet() {
    }

    public List<KuqunMsgEntityForUI> getMessages() {
        return messages;
    }

    public MsgChangeSet setChangeType(int type) {
        this.changeType = type;
        return this;
    }

    public int getChangeType() {
        return changeType;
    }

    public MsgChangeSet setAdapterType(int adapterType) {
        this.adapterType = adapterType;
        return this;
    }

    public int getAdapterType() {
        return adapterType;
    }
}
