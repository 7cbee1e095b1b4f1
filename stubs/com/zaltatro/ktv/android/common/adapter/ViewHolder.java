// Stand-in for the host app's ViewHolder: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.adapter;

public class ViewHolder {
    public ViewHolder() {
    }
}
