/*
 * Opens a group's live room when an entry in a category list is picked, but only after the entry,
 * the network and the login state pass their checks. Subclasses can take over the launch through
 * shouldIntercept and can fill in the empty paging and request hooks. The constructor creates a
 * subscription holder, and release clears it, so owners should call release when the screen goes
 * away.
 */
package com.zaltatro.android.kuqun.main.category;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.rx.SubscriptionManager;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.recentLive.listener.RecentLiveListener;
import com.zaltatro.android.kuqun.main.recentLive.view.CategoryView;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.common.environment.EnvironmentHelper;

public abstract class BaseCategoryPresenter implements RecentLiveListener {

    protected DelegateFragment fragment;
    protected CategoryView recentLiveView;
    /**
     * Created in the constructor. Subclasses can add subscriptions to it, and release clears them.
     */
    protected SubscriptionManager resourceHolder;

    public BaseCategoryPresenter(CategoryView view, DelegateFragment fragment) {
        this.recentLiveView = view;
        this.fragment = fragment;
        this.resourceHolder = SubscriptionManager.create();
    }

    @Override
    public void enterLive(GroupMemberEntity memberEntity, String reflex) {

        // A groupId of 0 counts as no group, so there is nothing to open and the call does
        // nothing.
        if (memberEntity == null || memberEntity.groupId == 0) {
            return;
        }

        // 检测网络
        if (!KuqunUtils2.checkNetwork(fragment.getContext())) {
            return;
        }

        // 检测是否已登录
        if (!EnvironmentHelper.isLogin()) {
            // Opens the login screen and stops here. Nothing in this method resumes the launch
            // once login finishes.
            KGSystemUtil.startLoginFragment(fragment.getContext(), "", "酷群");
            return;
        }

        // 子类拦截时不走默认处理
        if (!shouldIntercept(memberEntity)) {
            // 默认处理方式
            KuQunLauncher.launch(fragment, memberEntity.groupId, memberEntity.groupName, reflex, -1);
        }
    }

    protected void applyRequestInfo(RequestInfo requestInfo) {
    }

    /** A list that pages: its first page (again). */
    public void refresh(RequestInfo requestInfo) {
    }

    /** A list that pages: the page after the one in requestInfo. */
    public void loadMore(RequestInfo requestInfo) {
    }

    /**
     * shouldIntercept is asked only after the entry, network and login checks pass. Returning true
     * skips KuQunLauncher, so the subclass must open the room itself.
     */
    public boolean shouldIntercept(GroupMemberEntity memberEntity) {
        return false;
    }

    /**
     * resourceHolder is set in the constructor. The null check only guards subclasses that clear
     * the field.
     */
    public void release() {
        if (resourceHolder != null) {
            resourceHolder.clear();
        }
    }
}
