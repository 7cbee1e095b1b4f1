// Stand-in for the host app's FailureReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.failure;

public class FailureReporter {
    public FailureReporter() {
    }
    private static com.zaltatro.common.failure.FailureReporter sInstance;
    public static synchronized com.zaltatro.common.failure.FailureReporter getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.failure.FailureReporter();
        }
        return sInstance;
    }
    public com.zaltatro.common.failure.FailureReporter with(java.lang.Object a0) {
        return this;
    }
    public com.zaltatro.common.failure.FailureReporter tab(int a0) {
        return this;
    }
    public com.zaltatro.common.failure.FailureReporter build() {
        return this;
    }
    public java.lang.Object showToast(java.lang.String a0) {
        return null;
    }
    public void showFailure() {
    }
}
