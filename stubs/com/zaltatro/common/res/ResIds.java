// Stand-in for the host app's ResIds: the host is not part of this module; only what the module calls.
package com.zaltatro.common.res;

public class ResIds {
    public ResIds() {
    }
    public static final int comm_volley_view_tag = com.zaltatro.android.kuqun.R.id.comm_volley_view_tag;
}
