// Stand-in for the host app's AbsFrameworkActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class AbsFrameworkActivity extends android.support.v4.app.FragmentActivity {
    public AbsFrameworkActivity() {
    }
    public java.lang.Object getActivity() {
        return null;
    }
}
