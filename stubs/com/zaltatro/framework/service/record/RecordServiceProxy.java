// Stand-in for the host app's RecordServiceProxy: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.record;

public class RecordServiceProxy {
    public RecordServiceProxy() {
    }
    private static com.zaltatro.framework.service.record.RecordServiceProxy sInstance;
    public static synchronized com.zaltatro.framework.service.record.RecordServiceProxy getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.service.record.RecordServiceProxy();
        }
        return sInstance;
    }
    public java.lang.Object reset() {
        return null;
    }
    public java.lang.Object init() {
        return null;
    }
    public java.lang.Object setAudioFormat(int a0, int a1) {
        return null;
    }
    public java.lang.Object start() {
        return null;
    }
}
