// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.event;

public class KuqunChatEvent {
    public KuqunChatEvent() {
    }
    public int type;
    public java.lang.Object userId;
    public java.lang.Object groupId;
    public java.lang.Object tabId;
}
