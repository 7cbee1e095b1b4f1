package com.zaltatro.android.kuqun.kuqunchat.adapter2;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

import java.util.List;

/**
 * The messages a chat list shows, as KuqunMsgUtil reads and redraws them (KuqunMsgAdapter gives them).
 */
public interface MessageListSource {
    List<KuqunMsgEntityForUI> getMessageList();

    int getMessageCount();

    /** Sorts the rows again and redraws them. */
    void resortMessages();
}
