// Stand-in for the host app's WebLogicCallBack: the host is not part of this module; only what the module calls.
package com.zaltatro.common.web;

public class WebLogicCallBack {
    public WebLogicCallBack() {
    }
    public java.lang.Object OnDestory() {
        return null;
    }
    public java.lang.Object OnCreate() {
        return null;
    }
    public java.lang.String superCall(int a0) {
        return null;
    }
    public java.lang.String superCall(int a0, java.lang.String a1) {
        return null;
    }
}
