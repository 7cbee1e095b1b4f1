package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A room status tip (the voice live started or ended).
 */
public class StatusMessage extends KuQunOnlineMsgTip {
    public StatusMessage(String name, String content) {
        super(name, content);
    }
}
