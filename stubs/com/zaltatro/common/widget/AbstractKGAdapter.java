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
    public java.lang.Object KuqunMemberItem;
    public java.lang.Object KuqunQueueSongView;
    public java.lang.Object KGMusicFavWrapper;
    public java.lang.Object KuqunTransImageView;
    public java.lang.Object KuqunNotifyEntityBase;
    public java.lang.Object RankItem;
    public java.lang.Object GiftGroup;
    public java.lang.Object ListItemEntity;
    public static java.lang.Object ViewHolder;
    public java.lang.Object MemberDataSource;
    public java.lang.Object CircleImageView;
    public java.lang.Object SongCheckState;
    public java.lang.Object KuqunMember;
    public java.lang.Object PackagePropItem;
    public java.lang.Object MemberRoleUtils;
    public java.lang.Object g;
    public java.lang.Object ActionsHelper;
    public java.lang.Object KuqunUtils2;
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
    public java.lang.Object KuqunViewUtils;
    public java.lang.Object SongInfo;
    public java.lang.Object SongInfoEvent;
    public java.lang.Object d_2;
    public java.lang.Object setSelectMode(boolean a0) {
        return null;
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
    public java.lang.Object KuqunRoleUtils;
    public java.lang.Object KuQunUtils;
    public java.lang.Object PackagePropTypes;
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
}
