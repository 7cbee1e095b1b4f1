// Stand-in for the host app's KGLocationClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class KGLocationClient {
    public KGLocationClient() {
    }
    private static com.zaltatro.common.utils.KGLocationClient sInstance;
    public static com.zaltatro.common.utils.KGLocationClient getInstance() {
        return null;
    }
    public java.lang.Object setLocateMode(int a0) {
        return null;
    }
    public java.lang.Object startLocation(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object stopLocation() {
        return null;
    }
}
