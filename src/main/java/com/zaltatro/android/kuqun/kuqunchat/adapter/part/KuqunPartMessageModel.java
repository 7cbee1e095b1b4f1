package com.zaltatro.android.kuqun.kuqunchat.adapter.part;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.extra.ExtraMsgHolder;

/**
 * The bubble part of a text row (type 2): its content is the message itself.
 */
public class KuqunPartMessageModel extends ExtraMsgHolder {

    public KuqunPartMessageModel(int type, KuqunMsgEntityForUI message) {
        super(type, message);
    }

    public KuqunMsgEntityForUI getContent() {
        return getEntity();
    }
}
