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
    public static boolean isNetSuceed(com.zaltatro.common.kuqunapp.bean.KuqunNetResult result) {
        return result != null && result.status == 1 && result.errcode == 0;
    }
    public static boolean isNetSuceed(java.lang.Object result) {
        return result instanceof KuqunNetResult && ((KuqunNetResult) result).isNetSucceed();
    }
    public static boolean isErrorAvailable(java.lang.Object result) {
        return result instanceof KuqunNetResult && isErrorAvailable((KuqunNetResult) result);
    }
    public java.lang.String error;
    public static boolean isErrorAvailable(com.zaltatro.common.kuqunapp.bean.KuqunNetResult result) {
        return result != null && result.error != null && result.error.length() > 0;
    }
    public int status;
    public int errcode;
}
