// Stand-in for the host app's KuqunNetResult: the host is not part of this module; only what the module calls.
// The common part of the servers' answers: status 1 is success; error is the server's message.
package com.zaltatro.common.kuqunapp.bean;

public class KuqunNetResult {
    public KuqunNetResult() {
    }
    /** The server answered status 1. */
    public boolean isNetSucceed() {
        return status == 1;
    }
    /** The server answered status 1 with no error code. */
    public static boolean isNetSuceed(com.zaltatro.common.kuqunapp.bean.KuqunNetResult a0) {
        return a0 != null && a0.status == 1 && a0.errcode == 0;
    }
    public static boolean isNetSuceed(java.lang.Object a0) {
        return a0 instanceof KuqunNetResult && ((KuqunNetResult) a0).isNetSucceed();
    }
    public static boolean isErrorAvailable(java.lang.Object a0) {
        return a0 instanceof KuqunNetResult && isErrorAvailable((KuqunNetResult) a0);
    }
    public java.lang.String error;
    public static boolean isErrorAvailable(com.zaltatro.common.kuqunapp.bean.KuqunNetResult a0) {
        return a0 != null && a0.error != null && a0.error.length() > 0;
    }
    public int status;
    public int errcode;
}
