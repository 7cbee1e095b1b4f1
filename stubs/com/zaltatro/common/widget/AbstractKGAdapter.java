// Stand-in for the host app's AbstractKGAdapter: the host is not part of this module; only what the module calls.
// A list adapter over an ArrayList of items; subclasses make the views.
package com.zaltatro.common.widget;

public abstract class AbstractKGAdapter<T> extends android.widget.BaseAdapter {
    // the list behind the adapter, as the host's list adapters keep it
    protected java.util.ArrayList<T> mDatas = new java.util.ArrayList<T>();
    private Class<?> componentType;
    public AbstractKGAdapter() {
    }
    public AbstractKGAdapter(T[] data) {
        if (data != null) {
            componentType = data.getClass().getComponentType();
            java.util.Collections.addAll(mDatas, data);
        }
    }
    public AbstractKGAdapter(java.util.List<T> data) {
        setData(data);
    }
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
    @Override
    public T getItem(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public java.util.ArrayList<T> getDatas() {
        return mDatas;
    }
    public void clearData() {
        mDatas.clear();
    }
    public void setData(java.util.List<T> data) {
        mDatas = new java.util.ArrayList<T>();
        if (data != null) {
            mDatas.addAll(data);
        }
    }
    public void setData(T[] data) {
        mDatas = new java.util.ArrayList<T>();
        if (data != null) {
            componentType = data.getClass().getComponentType();
            java.util.Collections.addAll(mDatas, data);
        }
    }
    public void addData(java.util.List<T> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
    }
    public void addData(T item) {
        mDatas.add(item);
    }
    @SuppressWarnings("unchecked")
    public void addData(int index, java.lang.Object item) {
        mDatas.add(index, (T) item);
    }
    public void removeData(int index) {
        if (index >= 0 && index < mDatas.size()) {
            mDatas.remove(index);
        }
    }
    public void removeData(T item) {
        mDatas.remove(item);
    }
    /** The items as an array of their own type (the constructor's array type, else the first item's class). */
    @SuppressWarnings("unchecked")
    public T[] getDataArray() {
        Class<?> type = componentType;
        if (type == null) {
            type = mDatas.isEmpty() ? Object.class : mDatas.get(0).getClass();
        }
        return mDatas.toArray((T[]) java.lang.reflect.Array.newInstance(type, mDatas.size()));
    }
}
