package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A song request tip (request passed, refused, song switched).
 */
public class KuqunTipInfo extends KuQunOnlineMsgTip {
    public KuqunTipInfo(String name, String content) {
        super(name, content);
    }
}
