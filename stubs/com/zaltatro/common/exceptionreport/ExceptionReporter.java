// Stand-in for the host app's ExceptionReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.exceptionreport;

public class ExceptionReporter {
    public ExceptionReporter() {
    }
    private static com.zaltatro.common.exceptionreport.ExceptionReporter sInstance;
    public static synchronized com.zaltatro.common.exceptionreport.ExceptionReporter getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.exceptionreport.ExceptionReporter();
        }
        return sInstance;
    }
    public java.lang.Object report(int a0, java.lang.String a1) {
        return null;
    }
}
