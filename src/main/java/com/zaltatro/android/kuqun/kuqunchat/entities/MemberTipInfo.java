package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A member tip (entered the room, role changed).
 */
public class MemberTipInfo extends KuQunOnlineMsgTip {
    public MemberTipInfo(String name, String content) {
        super(name, content);
    }
}
