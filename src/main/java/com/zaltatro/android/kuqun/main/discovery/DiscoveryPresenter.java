package com.zaltatro.android.kuqun.main.discovery;

import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.main.ChildBeanList;
import com.zaltatro.android.kuqun.main.KuqunMainStub;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.gifts.TopGiftLoader;
import com.zaltatro.android.kuqun.main.recentLive.RecentLiveDataSource;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The discovery tab's presenter: the discovery list delegate in the form the tab fragment drives
 * it (bind, init, load, lifecycle), plus the list headers the tab adds above the groups.
 */
public class DiscoveryPresenter extends KuqunDiscoveryDelegate {
    private View rootView;
    private int type;
    private boolean loadStarted;
    private LinearLayout firstHeader;
    private LinearLayout secondHeader;
    private LinearLayout tipsView;
    private TextView topGiftsText;
    private final TopGiftLoader topGiftLoader = new TopGiftLoader(this);

    public DiscoveryPresenter(DelegateFragment owner, boolean searchMode, int sourceType) {
        super(owner, searchMode, sourceType);
    }

    public void init() {
        loadStarted = false;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void bindView(View view) {
        rootView = view;
    }

    public void initViews() {
        resolveHostFragment();
        initViews(rootView);
        updateTabTitles();
    }

    public void initAdapter() {
        registerPlayStateReceiver();
    }

    public void initListeners() {
        bindSelectListeners();
    }

    /**
     * The first header shows the top gift senders, the second is kept for the tab's own rows; both
     * stay above the banner and tips headers that events add later.
     */
    public void initHeaders() {
        firstHeader = new LinearLayout(rootView.getContext());
        firstHeader.setOrientation(LinearLayout.VERTICAL);
        topGiftsText = new TextView(rootView.getContext());
        topGiftsText.setVisibility(View.GONE);
        firstHeader.addView(topGiftsText);
        secondHeader = new LinearLayout(rootView.getContext());
        secondHeader.setOrientation(LinearLayout.VERTICAL);
    }

    public View getFirstHeaderView() {
        return firstHeader;
    }

    public View getSecondHeaderView() {
        return secondHeader;
    }

    public View getTipsView() {
        if (tipsView == null) {
            tipsView = new LinearLayout(rootView.getContext());
            tipsView.setOrientation(LinearLayout.VERTICAL);
        }
        return tipsView;
    }

    /**
     * The list header state: 0 when the banner header was added or removed.
     */
    public void updateHeader(int state) {
        if (secondHeader != null) {
            secondHeader.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first call sets up the handlers; every call loads the list for the cached location, from
     * its first page, and the groups live now for the tab's 最新开播 banner (posted as a
     * ChildBeanList, or KuqunMainStub when none is live).
     */
    public void loadData() {
        if (!loadStarted) {
            initAndLoad();
            loadStarted = true;
        }
        resetPaging();
        loadLocationFromCache();
        topGiftLoader.loadTopGifts();
        Observable.just(getRequestInfo()).subscribeOn(Schedulers.io()).subscribe(new Action1<RequestInfo>() {
            @Override
            public void call(RequestInfo info) {
                ArrayList<ChildBean> lives = new RecentLiveDataSource().fetch(info).items;
                EventBus.getDefault().post(lives.isEmpty() ? new KuqunMainStub() : new ChildBeanList(lives));
            }
        });
    }

    public void firstLoad(boolean fromUser) {
        traceModeSwitch(fromUser);
    }

    public void refresh(boolean force) {
        if (loadStarted) {
            resetPaging();
            loadLocationFromCache();
        }
    }

    public void showTopGifts(ArrayList<String> names) {
        if (topGiftsText == null) {
            return;
        }
        if (names == null || names.isEmpty()) {
            topGiftsText.setVisibility(View.GONE);
        } else {
            topGiftsText.setText(android.text.TextUtils.join("  ", names));
            topGiftsText.setVisibility(View.VISIBLE);
        }
    }

    public Parcelable getCategory() {
        return getRequestInfo();
    }

    public DelegateFragment getFragment() {
        return getHostFragment();
    }

    public void onResume() {
        collapseTabsOnResume();
    }

    public void onFragmentResume() {
    }

    public void onStart() {
    }

    public void onPause() {
        collapseTabs();
    }

    public void onHide() {
        collapseTabs();
    }

    public void onSkinAllChanged() {
        refreshSkin();
    }

    // The search result page (search.fragment.SearchResultFragment) drives the same list in search mode.
    private boolean requesting;

    public void initList() {
        initViews();
        initAdapter();
    }

    public void prepareLoad() {
        if (!loadStarted) {
            initAndLoad();
            loadStarted = true;
        }
        resetPaging();
    }

    /** true: a location request will start the first search. */
    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    /** Without a location request under way (offline) the first search starts now. */
    public void onActivityCreated() {
        if (!requesting) {
            requestRefresh();
        }
    }

    public void search() {
        requestRefresh();
    }

    public void clearResult() {
        resetPaging();
    }

    public void dismissPopup() {
        collapseTabs();
    }

    public void onFragmentPause() {
        collapseTabs();
    }

    public void onSkinChanged() {
        refreshSkin();
    }

    public void release() {
        onDestroyView();
    }

    public void onDestroyView() {
        topGiftLoader.release();
        if (loadStarted) {
            releaseResources();
        }
    }
}
