// Stand-in for the host app's CollectJavaWebExternal: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view.web;

public class CollectJavaWebExternal {
    public CollectJavaWebExternal() {
    }
    public java.lang.String superCall(int a0, java.lang.String a1) {
        return null;
    }
}
