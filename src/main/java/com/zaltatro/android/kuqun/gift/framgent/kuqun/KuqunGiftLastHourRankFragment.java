/*
 * Shows the previous round's gift rank as a single list with no header. Both rank fields are fixed
 * to 2, and data loads through a GiftRankLoader that setInitialLoad creates once. After each load,
 * a layout check adds a small footer spacer when the last row ends right at the list's bottom
 * edge. While the view exists, the fragment listens on EventBus for chat events and zeroes the
 * hourly figures of the user named in the event.
 */
package com.zaltatro.android.kuqun.gift.framgent.kuqun;

import android.os.Bundle;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.adapter.GiftRankAdapter;
import com.zaltatro.android.kuqun.gift.entity.GiftRankItem;
import com.zaltatro.android.kuqun.gift.loader.GiftRankLoader;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunChatEvent;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@FragmentInfo(id = 292764766)
public class KuqunGiftLastHourRankFragment extends KuqunGiftBaseKuqunRankFragment {
    /**
     * Spacer inside the list footer. initListeners builds it once and hides it, and
     * updateFooterVisibility toggles it after each load.
     */
    private Space footerSpace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so a recreated view registers this instance
        // only once; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        // Both rank fields are set before initArgs and initDelegates run, so they already hold 2
        // during those calls.
        subRankType = 2;
        currentType = 2;
        initArgs();
        initDelegates();
        getTitleDelegate().setTitle("上轮热榜");
        getTitleDelegate().setTitleVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public int getStatusBarActionType() {
        return 3;
    }

    @Override
    protected void initHeader() {
    }

    @Override
    protected void loadIfReady() {
        // The login receiver is registered on every call. Offline, the screen shows error 2 and no
        // request is made.
        registerLoginReceiver();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(2);
        } else {
            loadFromNetwork();
        }
    }

    @Override
    public void setInitialLoad(boolean initialLoad) {
        if (presenter == null) {
            presenter = new GiftRankLoader(this, true);
        }
    }

    @Override
    public void initList() {
        adapter = new GiftRankAdapter(getContext(), false);
        initListeners();
        listView.setAdapter(adapter);
    }

    @Override
    public void updateListState() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFromNetwork() {
        // Uses the same (1, 10) arguments that loadData passes to refreshPage.
        presenter.loadPage(1, 10, false);
    }

    @Override
    public void onDataLoaded(Object data, int requestType) {
        // The base class handles the data first, so the adapter count and list layout reflect it
        // before the footer check.
        super.onDataLoaded(data, requestType);
        updateFooterVisibility();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void loadData(int type, boolean manually) {
        // The type argument is ignored; every call refreshes with the same (1, 10) arguments.
        presenter.refreshPage(1, 10, manually);
    }

    @Override
    public void reload(int operateType) {
        presenter.reload(operateType);
    }

    @Override
    public void notifyRankChanged(int subRankType) {
        errorText.setText(getString(2131625746));
    }

    @Override
    public boolean updateRankType(boolean isReloadOperation, int requestType) {
        // Returns false only when a reload is requested while offline; any other case returns
        // true.
        if (isReloadOperation && !NetworkUtils.isNetworkAvailable(getContext())) {
            return false;
        }
        return true;
    }

    @Override
    public String getSourcePath() {
        return "/电台/酷群/礼物榜/上一小时榜";
    }

    public void onEventMainThread(KuqunChatEvent chatEvent) {
        if (adapter != null) {
            // The copy is shallow, so resetting fields changes the same item objects that getDatas
            // returned, and notifyDataSetChanged redraws them.
            ArrayList<GiftRankItem> datas = new ArrayList<>(adapter.getDatas());
            for (int i = 0; i < datas.size(); i++) {
                GiftRankItem item = datas.get(i);
                if (item.userId == chatEvent.userId) {
                    item.hourCount = 0;
                    item.hourGift = 0;
                    item.hourRank = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initListeners() {
        // The null guard means repeated initList calls never add a second footer.
        if (footerSpace == null) {
            FrameLayout footerSpaceWrapper = new FrameLayout(getContext());
            footerSpaceWrapper.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footerSpace = new Space(getContext());
            // The spacer height is three touch slops; with a slop of 24 px it is 72 px.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, (int) (ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3f));
            footerSpace.setLayoutParams(layoutParams);
            footerSpaceWrapper.addView(footerSpace);
            listView.addFooterView(footerSpaceWrapper);
            footerSpace.setVisibility(View.GONE);
        }
    }

    // Shows a footer spacer when the list content exactly fits the screen, so it can still be scrolled
    private void updateFooterVisibility() {
        // Posted so the check runs after the list has laid out the new data and the visible
        // positions are current.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && listView != null) {
                    int lastDataIndex = adapter.getCount() - 1;
                    int lastVisibleIndex = listView.getLastVisiblePosition();
                    // The footer hides when the last data row is not on screen or the list is
                    // already scrolled away from the top.
                    if (lastVisibleIndex < lastDataIndex || listView.getFirstVisiblePosition() != 0) {
                        footerSpace.setVisibility(View.GONE);
                    } else {
                        // The first visible position is 0 here, so the child index equals the
                        // adapter position.
                        View view = listView.getChildAt(listView.getLastVisiblePosition());
                        int delta = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        // With a height of 1000 and a slop of 24, a bottom edge between 976 and
                        // 1024 shows the spacer; 960 hides it.
                        if (view != null && view.getBottom() <= listView.getHeight() + delta && view.getBottom() >= listView.getHeight() - delta) {
                            if (DebugLog.isEnabled()) {
                                DebugLog.logDebug("kqdev-scroll", "检测到出现屏幕刚好无法滚动的情况");
                            }
                            footerSpace.setVisibility(View.VISIBLE);
                        } else {
                            footerSpace.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}
