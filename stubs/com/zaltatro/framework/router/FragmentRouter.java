// Stand-in for the host app's FragmentRouter: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router;

public class FragmentRouter {
    public FragmentRouter() {
    }
    public static com.zaltatro.framework.router.FragmentRouter getInstance() {
        return null;
    }
    public java.lang.Object startFragment(java.lang.String a0, android.os.Bundle a1) {
        return null;
    }
    public java.lang.Object startActivity(android.app.Activity a0, java.lang.String a1, android.os.Bundle a2) {
        return null;
    }
    public java.lang.Object startFragment(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String a1, android.os.Bundle a2) {
        return null;
    }
    public java.lang.Object navigate(java.lang.String a0, android.os.Bundle a1) {
        return null;
    }
    public java.lang.Object open(java.lang.String a0, android.os.Bundle a1) {
        return null;
    }
    public java.lang.Object registerModule(java.lang.Object a0, java.util.Map a1, java.util.Map a2, java.lang.Object a3) {
        return null;
    }
}
