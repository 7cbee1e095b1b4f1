// Stand-in for the host app's MyOpusListFragment: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.song.activity;

public class MyOpusListFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
    public MyOpusListFragment() {
    }
}
