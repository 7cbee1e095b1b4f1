// Stand-in for the host app's PageRouter: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router;

public class PageRouter {
    public PageRouter() {
    }
    public static com.zaltatro.framework.router.PageRouter getInstance() {
        return null;
    }
    public java.lang.Object startFragment(java.lang.String a0, android.os.Bundle a1) {
        return null;
    }
    public java.lang.Object startActivity(android.app.Activity a0, java.lang.String a1, android.os.Bundle a2) {
        return null;
    }
}
