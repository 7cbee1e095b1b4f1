// Stand-in for the host app's AbstractKGAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public abstract class AbstractKGAdapter<T> extends android.widget.BaseAdapter {
    public AbstractKGAdapter() {
    }
    public java.util.ArrayList getDatas() {
        return null;
    }
    public java.lang.Object g;
    public java.lang.Object clearData() {
        return null;
    }
    public void setData(java.lang.Object a0) {
    }
    public java.lang.Object setGuessCount(int a0) {
        return null;
    }
    public java.lang.Object setData(java.util.ArrayList a0) {
        return null;
    }
    public java.lang.Object d_2;
    public java.lang.Object setData(java.util.List a0) {
        return null;
    }
    public java.lang.Object setData(java.lang.String[] a0) {
        return null;
    }
    public java.lang.Object setSelectMode(boolean a0) {
        return null;
    }
    public java.lang.Object setOnMemberClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSearchMode(boolean a0) {
        return null;
    }
    public java.lang.Object addData(java.util.List a0) {
        return null;
    }
    public java.lang.Object addData(java.util.ArrayList a0) {
        return null;
    }
    public java.lang.Object getDataArray() {
        return null;
    }
    public java.lang.Object mDatas;
}
