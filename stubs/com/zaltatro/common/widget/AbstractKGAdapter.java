// Stand-in for the host app's AbstractKGAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public abstract class AbstractKGAdapter<T> extends android.widget.BaseAdapter {
    public AbstractKGAdapter() {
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
    public java.util.ArrayList getDatas() {
        return null;
    }
    public java.lang.Object MemberRoleUtils;
    public java.lang.Object g;
    public java.lang.Object ActionsHelper;
    public java.lang.Object clearData() {
        return null;
    }
    public void setData(java.lang.Object a0) {
    }
    public java.lang.Object KuqunUtils2;
    public java.lang.Object setGuessCount(int a0) {
        return null;
    }
    public java.lang.Object setData(java.util.ArrayList a0) {
        return null;
    }
    public java.lang.Object KuqunViewUtils;
    public java.lang.Object SongInfo;
    public java.lang.Object SongInfoEvent;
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
    public java.lang.Object KuqunRoleUtils;
    public java.lang.Object addData(java.util.List a0) {
        return null;
    }
    public java.lang.Object KuQunUtils;
    public java.lang.Object addData(java.util.ArrayList a0) {
        return null;
    }
    public java.lang.Object getDataArray() {
        return null;
    }
    public java.lang.Object PackagePropTypes;
    public java.lang.Object mDatas;
}
