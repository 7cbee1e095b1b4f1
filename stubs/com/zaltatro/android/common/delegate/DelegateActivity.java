// Stand-in for the host app's DelegateActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class DelegateActivity extends com.zaltatro.android.common.activity.AbsBaseActivity {
    public DelegateActivity() {
    }
}
