// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.recentLive.view;

/**
 * Every method has an empty default, so an implementer overrides only the callbacks its list uses.
 * Calls to the rest do nothing.
 */
public interface CategoryView {
    default void showLoadFailed() {
    }
    default void onFollowChanged(com.zaltatro.android.kuqun.main.entity.GroupMemberEntity member) {
    }
    default void showList(java.util.ArrayList<com.zaltatro.android.kuqun.main.entity.GroupMemberEntity> members) {
    }
    default void showEmpty() {
    }
    default void finishLoading() {
    }
    default void showErrorView() {
    }
    /**
     * The parameter is an untyped list, so an implementer must cast the items it reads.
     */
    default void onLoadFailed(java.util.ArrayList a0) {
    }
    default void showLoadingMore() {
    }
    default void showEmptyView() {
    }
    /**
     * An untyped list like the one onLoadFailed takes, so the caller and implementer must agree on
     * what the items are.
     */
    default void appendData(java.util.ArrayList a0) {
    }
    default void onFollowSuccess(com.zaltatro.android.kuqun.main.entity.GroupMemberEntity member) {
    }
}
