// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main;

public class KuqunConfigManager {
    public KuqunConfigManager() {
    }
    public static com.zaltatro.android.kuqun.main.KuqunConfigManager getInstance() {
        return null;
    }
    public int getInt(java.lang.String a0, int a1) {
        return 0;
    }
    public java.lang.Object setBoolean(java.lang.String a0, boolean a1) {
        return null;
    }
}
