// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.data;

public class KuqunMemberEvent {
    public KuqunMemberEvent() {
    }
    public KuqunMemberEvent(com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember a0, boolean a1) {
    }
    public KuqunMemberEvent(com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember a0, boolean a1, boolean a2) {
    }
}
