// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunMemberActions {
    public KuqunMemberActions() {
    }
}
