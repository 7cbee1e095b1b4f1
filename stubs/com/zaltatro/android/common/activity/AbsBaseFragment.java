// Stand-in for the host app's AbsBaseFragment: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.activity;

public class AbsBaseFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
    public AbsBaseFragment() {
    }
}
