// Stand-in for the host app's ExceptionReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.exceptionreport;

public class ExceptionReporter {
    public ExceptionReporter() {
    }
    public static com.zaltatro.common.exceptionreport.ExceptionReporter getInstance() {
        return null;
    }
    public java.lang.Object report(int a0, java.lang.String a1) {
        return null;
    }
}
