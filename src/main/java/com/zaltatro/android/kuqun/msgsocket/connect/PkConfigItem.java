// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.msgsocket.connect;

public class PkConfigItem {
    public PkConfigItem() {
    }
    public PkConfigItem(java.lang.String a0) {
    }
    public java.lang.String address;
}
