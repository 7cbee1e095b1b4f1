// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.data;

public class KuqunChatMessage {
    public KuqunChatMessage() {
    }
    public KuqunChatMessage(int a0, int a1, java.lang.String a2) {
    }
}
