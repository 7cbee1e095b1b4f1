// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

public class KuqunStateProtocol {
    public KuqunStateProtocol() {
    }
    public com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils query(int a0, int a1) {
        return null;
    }
    public com.zaltatro.android.kuqun.kuqunchat.entities.KuqunMemberInfo requestState(int a0, int a1) {
        return null;
    }
}
