// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.recentLive.view;

public interface CategoryView {
    default java.lang.Object showLoadFailed() {
        return null;
    }
    default java.lang.Object onFollowChanged(com.zaltatro.android.kuqun.main.entity.GroupMemberEntity a0) {
        return null;
    }
    default java.lang.Object showList(java.util.ArrayList<com.zaltatro.android.kuqun.main.entity.GroupMemberEntity> a0) {
        return null;
    }
    default java.lang.Object showEmpty() {
        return null;
    }
    default java.lang.Object finishLoading() {
        return null;
    }
    default java.lang.Object showErrorView() {
        return null;
    }
    default java.lang.Object onLoadFailed(java.util.ArrayList a0) {
        return null;
    }
    default java.lang.Object showLoadingMore() {
        return null;
    }
    default java.lang.Object showEmptyView() {
        return null;
    }
    default java.lang.Object appendData(java.util.ArrayList a0) {
        return null;
    }
    default java.lang.Object onFollowSuccess(com.zaltatro.android.kuqun.main.entity.GroupMemberEntity a0) {
        return null;
    }
}
