// Stand-in for the host app's AbstractKGAdapter: the host is not part of this module; only what the module calls.
// A list adapter over an ArrayList of items; subclasses make the views.
package com.zaltatro.common.widget;

public abstract class AbstractKGAdapter<T> extends android.widget.BaseAdapter {
    protected java.util.ArrayList<T> mDatas = new java.util.ArrayList<T>();
    private Class<?> componentType;
    public AbstractKGAdapter() {
    }
    public java.util.ArrayList getDatas() {
        return null;
    }
    public java.lang.Object g;
    public java.lang.Object clearData() {
        return null;
    public AbstractKGAdapter(T[] a0) {
        if (a0 != null) {
            componentType = a0.getClass().getComponentType();
            java.util.Collections.addAll(mDatas, a0);
        }
    }
    public AbstractKGAdapter(java.util.List<T> a0) {
        setData(a0);
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }
    public java.lang.Object setGuessCount(int a0) {
        return null;
    @Override
    public T getItem(int a0) {
        return a0 >= 0 && a0 < mDatas.size() ? mDatas.get(a0) : null;
    }
    @Override
    public long getItemId(int a0) {
        return a0;
    }
    public java.lang.Object d_2;
    public java.lang.Object setData(java.util.List a0) {
        return null;
    public java.util.ArrayList<T> getDatas() {
        return mDatas;
    }
    public void clearData() {
        mDatas.clear();
    }
    public void setData(java.util.List<T> a0) {
        mDatas.clear();
        if (a0 != null) {
            mDatas.addAll(a0);
        }
    }
    public void setData(T[] a0) {
        mDatas.clear();
        if (a0 != null) {
            java.util.Collections.addAll(mDatas, a0);
        }
    }
    public void addData(java.util.List<T> a0) {
        if (a0 != null) {
            mDatas.addAll(a0);
        }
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
    @SuppressWarnings("unchecked")
    public T[] getDataArray() {
        Class<?> type = componentType;
        if (type == null) {
            type = mDatas.isEmpty() ? Object.class : mDatas.get(0).getClass();
        }
        return mDatas.toArray((T[]) java.lang.reflect.Array.newInstance(type, mDatas.size()));
    }
}
