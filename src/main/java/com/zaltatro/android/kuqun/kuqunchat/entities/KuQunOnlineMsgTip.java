package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A room tip from a message: the content is shown, the name in it highlighted.
 */
public class KuQunOnlineMsgTip extends OnlineTipEntity {
    public KuQunOnlineMsgTip(String name, String content) {
        super(content, name);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name='" + getSubTitle() + "', content='" + getTitle() + "'}";
    }
}
