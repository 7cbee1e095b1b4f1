// Stand-in for the host app's AbstractKGAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public abstract class AbstractKGAdapter<T> extends android.widget.BaseAdapter {
    public AbstractKGAdapter() {
    }
    // the list behind the adapter, as the host's list adapters keep it
    protected java.util.ArrayList<T> mDatas = new java.util.ArrayList<T>();
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
    public java.lang.Object getItem(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }
    public long getItemId(int position) {
        return position;
    }
    public java.util.ArrayList<T> getDatas() {
        return mDatas;
    }
    public java.lang.Object[] getDataArray() {
        return mDatas.toArray();
    }
    public void setData(java.util.List<T> a0) {
        mDatas = new java.util.ArrayList<T>();
        if (a0 != null) {
            mDatas.addAll(a0);
        }
    }
    @SuppressWarnings("unchecked")
    public void setData(T[] a0) {
        setData(a0 == null ? null : java.util.Arrays.asList(a0));
    }
    public void addData(java.util.List<T> a0) {
        if (a0 != null) {
            mDatas.addAll(a0);
        }
    }
    public void addData(T a0) {
        mDatas.add(a0);
    }
    @SuppressWarnings("unchecked")
    public void addData(int index, java.lang.Object a0) {
        mDatas.add(index, (T) a0);
    }
    public void removeData(int index) {
        if (index >= 0 && index < mDatas.size()) {
            mDatas.remove(index);
        }
    }
    public void removeData(T a0) {
        mDatas.remove(a0);
    }
    public void clearData() {
        mDatas.clear();
    }
    private Class<?> componentType;
    public AbstractKGAdapter(T[] a0) {
        if (a0 != null) {
            componentType = a0.getClass().getComponentType();
            java.util.Collections.addAll(mDatas, a0);
        }
    }
    public AbstractKGAdapter(java.util.List<T> a0) {
        setData(a0);
    }
}
