// Stand-in for the host app's BaseViewHolderAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.adapter;

public class BaseViewHolderAdapter<T> {
    public BaseViewHolderAdapter() {
    }
    public java.lang.Object setSelectedIndex(int a0) {
        return null;
    }
    public java.lang.Object notifyDataSetChanged() {
        return null;
    }
    public int[] getFindViewByIDs(int a0) {
        return null;
    }
    public android.view.View getLayout(android.view.LayoutInflater a0, int a1) {
        return null;
    }
    public void renderData(int a0, android.view.View a1, com.zaltatro.ktv.android.common.adapter.ViewHolder a2) {
    }
    public java.lang.Object getItemT(int a0) {
        return null;
    }
    public java.lang.Object mContext;
}
