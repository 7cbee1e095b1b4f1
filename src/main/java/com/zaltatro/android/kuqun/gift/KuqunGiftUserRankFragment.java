/*
 * Shows the fans ranking tab of the gift rank screen: a FansRankPresenter fetches members page by
 * page and this fragment shows them through a ContributionAdapter. loadIfReady must run before
 * loadFirstPage, loadPage, reloadData or resetPage, because it is where the presenter is created.
 * Results come back through onDataLoaded and are shown only for the current tab. A change of
 * province in reloadData clears the presenter's cache and refetches the current tab, or shows the
 * offline view when there is no network. Tapping a member opens that member's user page.
 */
package com.zaltatro.android.kuqun.gift;

import android.os.Bundle;

import com.zaltatro.android.kuqun.contribution.adapter.ContributionAdapter;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.gift.presenter.FansRankPresenter;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

public class KuqunGiftUserRankFragment extends KuqunGiftRankSubFragment {
    private ContributionAdapter adapter;
    private FansRankPresenter presenter;

    @Override
    public void loadIfReady(boolean z) {
        if (presenter == null) {
            presenter = new FansRankPresenter(this);
        }
        // The current province code and name reach the presenter only when z is true; with false
        // the presenter is created but keeps its earlier region.
        if (z) {
            presenter.setAdcode(this.provinceCode);
            presenter.setRegion(this.provinceName);
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new ContributionAdapter(getContext(), 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void clearList() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFirstPage() {
        presenter.fetchFans(0, false);
    }

    @Override
    public void reloadData() {
        // Nothing happens when the province code matches the presenter's, so repeated calls do not
        // refetch.
        if (!provinceCode.equals(presenter.getAdcode())) {
            presenter.clearCache(-1);
            presenter.setAdcode(provinceCode);
            presenter.setRegion(provinceName);

            // Without a network the current tab shows the offline view and nothing is fetched.
            if (!MusicStoreUtil.isNetworkAvailable(getContext())) {
                showOffline(currentType);
            } else {
                presenter.fetchFans(currentType, false);
            }
        }
    }

    @Override
    public void loadPage(int i, boolean loadLocal) {
        presenter.showFans(i, loadLocal);
    }

    @Override
    public void resetPage(int page) {
        presenter.clearCache(page);
    }

    @Override
    public void onDataLoaded(Object list, int page) {
        ArrayList<Member> fans = (ArrayList<Member>) list;
        // Results for a tab that is no longer current are ignored. An empty result for the current
        // tab still completes the refresh and clears the shown members.
        if (page == currentType) {
            refreshList.onRefreshComplete();
            adapter.setMembers(CollectionUtils.isNotEmpty(fans) ? fans : new ArrayList<Member>());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void traceTab(int page) {
        if (page == 0) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_GIFT_USER_RANK_TAB_FIRST));
        } else {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_GIFT_USER_RANK_TAB_OTHER));
        }
    }

    @Override
    public void showTitle(int page) {
        // The title is the same for every page.
        headerText.setText(getString(2131821881));
    }

    @Override
    public void onItemClick4(int position) {
        // Positions count the list's header rows: with one header, the first member at position 1
        // maps to index 0, and an out-of-range position such as a tap on the header does nothing.
        int index = position - listView.getHeaderViewsCount();

        if (index >= 0 && index < adapter.getCount()) {
            Member item = (Member) adapter.getItem(index);
            // Only a member with an id above 0 opens the user page, but the click is traced for
            // any row in range.
            if (item != null && item.getMember_id() > 0) {
                Bundle data = new Bundle();
                data.putInt("guest_user_id", item.getMember_id());
                data.putInt("source", 0);
                data.putString("guest_pic", item.getImg());
                data.putString("guest_nick_name", item.getName());

                FragmentRouter.getInstance().open("kugou@common@NewestUserCenterMainFragment", data);
            }

            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_GIFT_USER_RANK_ITEM_CLICK));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null here if loadIfReady never ran.
        if (presenter != null) presenter.release();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        adapter.updateSkin();
    }

}
