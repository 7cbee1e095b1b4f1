/*
 * Group tab of the gift rank screen, built on the base sub-fragment. A GiftPresenter is created
 * lazily and is given the province code and name. The presenter is asked to fetch or show pages by
 * type, and it returns lists through onDataLoaded, which fills the RankAdapter. When the province
 * changes, reloadData clears the cache and fetches again. Tapping a row opens that group's chat,
 * either directly with the unread count or through the parent delegate.
 */
package com.zaltatro.android.kuqun.gift;

import android.support.v4.app.Fragment;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.adapter.RankAdapter;
import com.zaltatro.android.kuqun.gift.entity.RankItem;
import com.zaltatro.android.kuqun.gift.presenter.GiftPresenter;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

/**
 * 礼物排行榜 - 酷群榜
 *
 */
public class KuqunGiftKuqunRankFragment extends KuqunGiftRankSubFragment {
    private RankAdapter adapter;

    private GiftPresenter presenter;

    /**
     * Resolved on first need. It is the parent fragment when that parent is a DelegateFragment,
     * and otherwise this fragment itself.
     */
    private DelegateFragment parentDelegate;

    public void resolveParentDelegate() {
        // 获取父fragment的delegate来打开聊天窗口
        if (parentDelegate == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof DelegateFragment) {
                parentDelegate = (DelegateFragment) getParentFragment();
            } else {
                parentDelegate = this;
            }
        }
    }

    @Override
    public void loadIfReady(boolean viewReady) {
        // loadIfReady runs from both onViewCreated and activate, so the presenter is created only
        // on the first call and reused afterwards.
        if (presenter == null) {
            presenter = new GiftPresenter(this);
        }
        // The province fields are copied only once the view exists, because the base class fills
        // provinceCode and provinceName from the arguments in onViewCreated.
        if (viewReady) {
            presenter.setAdcode(provinceCode);
            presenter.setRegion(provinceName);
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new RankAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void clearList() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFirstPage() {
        presenter.fetchGifts(0, false);
    }

    @Override
    public void reloadData() {
        // Nothing happens when the code matches what the presenter already holds. For example,
        // choosing the same province twice does not trigger a refetch.
        if (!provinceCode.equals(presenter.getAdcode())) {
            // The value -1 is what the base class passes to resetPage on login or logout to reset
            // every type. Here it drops the cached lists before the region changes.
            presenter.clearCache(-1);
            presenter.setAdcode(provinceCode);
            presenter.setRegion(provinceName);
            // When offline, onStart(currentType) shows the base class's error view for the visible
            // type instead of fetching.
            if (!MusicStoreUtil.checkNetwork(getContext())) {
                // 网络不可用，显示错误界面
                onStart(currentType);
            } else {
                // 加载当前类别数据
                presenter.fetchGifts(currentType, false);
            }
        }
    }

    @Override
    public void loadPage(int type, boolean isLoadMore) {
        // Loading a page is handed to the presenter's showGifts with the same type and load-more
        // flag.
        presenter.showGifts(type, isLoadMore);
    }

    @Override
    public void resetPage(int type) {
        presenter.clearCache(type);
    }

    @Override
    public void onDataLoaded(final Object data, int type) {
        final ArrayList<RankItem> datas = (ArrayList<RankItem>) data;

        // Empty lists and lists for a type other than the one on screen are dropped. For example,
        // type 1 data arriving while currentType is 0 is ignored, and the pull-to-refresh is not
        // completed by that result.
        if (!CollectionUtils.isNotEmpty(datas) || type != currentType) {
            return;
        }

        // Completing the refresh here ends the pull spinner that RefreshHandler started.
        refreshList.onRefreshComplete();

        adapter.setData(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTitle(int type) {
        // The same header text is used for both types.
        headerText.setText(getString(R.string.kuqun_gift_rank_no_kuqun));
    }

    @Override
    public void onItemClick4(int arg2) {
        // 通过点击进入群聊
        int position = arg2 - listView.getHeaderViewsCount();
        // The base class adds one header view to the list, so a tapped position of 1 maps to
        // adapter index 0. Positions outside the adapter are ignored.
        if (position >= 0 && position < adapter.getCount()) {
            RankItem item = (RankItem) adapter.getItem(position);
            // Rows without a positive group id do nothing and are not traced.
            if (item != null && item.groupId > 0) {
                // Members go straight into the chat with the pending count for that group's tag.
                // Non-members are routed through the parent delegate together with the source
                // path.
                if (item.isMember) {
                    // 查询待处理的消息条数
                    int msgCount = MsgCenterManager.getUnreadCount(MsgIdUtil.getGroupTag(item.groupId), false);
                    KuqunNavigator.openChat(this, item.groupId, msgCount, item.name, item.img, getSourcePath());
                } else {
                    resolveParentDelegate();
                    KuqunNavigator.openChatWithSource(parentDelegate, item.groupId, getSourcePath());
                }
                // Every handled click is traced with the group id as text.
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_RANK_ITEM_CLICK)
                        .setIvar4(String.valueOf(item.groupId)));
            }
        }
    }

    @Override
    public void traceTab(int type) {
        // Type 0 is traced as the first tab, and every other value as the second.
        if (type == 0) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_RANK_TAB_FIRST));
        } else {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_RANK_TAB_SECOND));
        }
    }

    @Override
    public String getSourcePath() {
        // This source path is passed along whenever a chat is opened from this list.
        return "/电台/酷群/礼物榜/酷群榜";
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // The adapter exists here because the base onViewCreated calls setupAdapter.
        adapter.updateSkin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter can still be null if loadIfReady never ran.
        if (presenter != null) {
            presenter.release();
        }
    }

}
