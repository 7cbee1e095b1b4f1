/*
 * Drives a three-tab main screen inside KqMainFragment. showTab maps a tab index to a
 * child-fragment tag id, and showFragment either reuses or creates that tab's DelegateFragment,
 * then shows it and hides the others in one transaction. fragmentsByTab caches those fragments and
 * is shared by showFragment, hideOtherFragments and updateSkin. readArguments loads guide state,
 * which decides what extras the first tab gets and whether the new-user guide page starts after
 * onUserVisible. The next onResume then shows KqMainGuide, and tab 1 opens when it finishes.
 */
package com.zaltatro.android.kuqun.main.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.main.userguide.KqMainGuide;
import com.zaltatro.android.kuqun.main.framework.tabs.TabController;
import com.zaltatro.android.kuqun.main.guide.newuser.KuqunNewUserGuideFragment;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.android.kuqun.main.mykuqun.CoolGroupNewMineFragment;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardListFragment;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.common.anim.LoadingAnimator;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KqMainFragmentDelegate implements MainFragmentDelegate {
    private final KqMainFragment mainFragment;
    private final FragmentActivity activity;
    /**
     * Keyed by the tag id passed to showFragment (R.id.a8, R.id.a9 or R.id.a_), not by tab index.
     * hideOtherFragments also locks the map while iterating, because the synchronized wrapper does
     * not guard iteration on its own.
     */
    private final Map<Integer, DelegateFragment> fragmentsByTab = Collections.synchronizedMap(new HashMap<Integer, DelegateFragment>(3));
    private TabController tabController;
    private View tabBar;
    private View tabContent;
    private FrameLayout pageContainer;
    private KuqunCommonPageView pageView;
    private AbsFrameworkFragment currentFragment;
    private Handler mainHandler;
    /**
     * -1 means no tab has been shown yet, so the first showTab call for any index, including 0,
     * goes ahead.
     */
    private int currentTab = -1;
    private KqMainGuide newUserPresenter;

    /**
     * Set once the new-user guide page has been started, and consumed by the next onResume, which
     * then posts the KqMainGuide overlay.
     */
    private boolean newUserGuidePending;
    // 引导类型
    private int guideType = 0;
    // 引导信息
    private GuideResult.GuideData guideData;
    // 酷群id
    private int groupId;
    /**
     * Becomes true on the first onUserVisible and is never reset here; it gates
     * showNewUserGuideIfNeeded.
     */
    private boolean resumed = false;
    /**
     * Stays false until readArguments runs, and becomes true there when the key is absent. It is
     * cleared after the guide page starts, so that page is launched at most once per delegate.
     */
    private boolean showNewUserGuide = false;//用于选择是否要显示用户引导

    /**
     * The activity is taken from the fragment here, so the fragment must already be attached.
     * Refresh-view clicks are handled by the fragment itself.
     */
    public KqMainFragmentDelegate(KqMainFragment fragment, View view) {
        mainFragment = fragment;
        activity = fragment.getActivity();
        tabController = new TabController(activity, this, view);
        tabBar = view.findViewById(R.id.a88);
        tabContent = view.findViewById(R.id.a4r);
        pageContainer = (FrameLayout) view.findViewById(R.id.a4u);
        pageView = (KuqunCommonPageView) view.findViewById(R.id.a4t);
        pageView.getRefreshView().setOnClickListener(fragment);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void readArguments() {
        Bundle arguments = mainFragment.getArguments();
        if (arguments != null) {
            guideType = arguments.getInt("guide_type", 0);
            guideData = arguments.getParcelable("guide_data");
            // The type is forced back to 0 when no guide_data parcel is present, so a nonzero
            // guide type never exists without its data.
            if (guideData == null)
                guideType = 0;
            // The key is read as "grouid", and 0 is used when it is missing.
            groupId = arguments.getInt("grouid");
            showNewUserGuide = arguments.getBoolean("show_new_user_enter_main_guide", true);
        }
    }

    @Override
    public boolean showTab(int tabIndex) {
        tabBar.setVisibility(View.GONE);
        // Selecting the current tab again returns false and leaves the fragments alone. Otherwise
        // the new index is recorded before anything else changes.
        if (currentTab == tabIndex) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("kqlog KqMainFragmentDele", "showTab --- 已经是当前tab:" + tabIndex);
            }
            return false;
        } else {
            currentTab = tabIndex;
        }

        // Maps the index to the child fragment's tag id: 0 gives R.id.a8, 1 gives R.id.a9 and 2
        // gives R.id.a_. Any other index falls back to R.id.a8 but is still stored as currentTab.
        int id = R.id.a8;
        switch (tabIndex) {
            case 0:
                id = R.id.a8;
                break;
            case 1:
                id = R.id.a9;
                break;
            case 2:
                id = R.id.a_;
                break;
        }
        tabController.setSelectedTab(tabIndex);
        showContent(true);
        // Returns true only when the tab's fragment was created by this call, and false when an
        // existing one was shown again.
        return showFragment(R.id.a4r, id);
    }

    @Override
    public void onUserVisible() {
        resumed = true;
        showNewUserGuideIfNeeded();
    }

    @Override
    public void onPause() {
        if (currentFragment != null && currentFragment.isActivityCreated())
            currentFragment.onFragmentPause();
    }

    @Override
    public void onResume() {
        if (currentFragment != null && currentFragment.isActivityCreated())
            currentFragment.notifyOnfragmentResume();
        // The guide is posted 300 ms later on the main looper. The presenter is created lazily and
        // kept, so isGuideShowing can query it later.
        if (newUserGuidePending) {
            newUserGuidePending = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (newUserPresenter == null)
                        newUserPresenter = new KqMainGuide(mainFragment);
                    newUserPresenter.showGuide(new GuideHost.GuideListener() {
                        @Override
                        public void onGuideFinish() {
                            showTab(1);
                        }
                    });
                }
            }, 300);
        }

    }

    @Override
    public void onNewBundle(Bundle bundle) {
        if (currentFragment != null && currentFragment.isActivityCreated()) {
            // The new extras are merged into the current fragment's existing arguments before the
            // bundle is forwarded to it.
            currentFragment.getArguments().putAll(bundle);
            currentFragment.onNewBundle(bundle);
        }
    }

    @Override
    public boolean isGuideShowing() {
        return newUserPresenter != null && newUserPresenter.isShowing();
    }

    @Override
    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public AbsFrameworkFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void showNewUserGuideIfNeeded() {
        // All five conditions must hold: the arguments allow the guide, onUserVisible has run,
        // guideType is 3, and both the preference and the feature switch are on. With no network
        // nothing happens and showNewUserGuide stays true, so a later call can retry.
        if (showNewUserGuide && resumed && isNewUserGuide() && KuqunPreferences.shouldShowNewUserEnterMainGuide() && KuqunUtils.isMvFeatureOn()) {
            if (SystemUtils.isNetworkAvailable(mainFragment.getContext())) {
                newUserGuidePending = true;
                Bundle bd = new Bundle();
                bd.putBoolean("iscontious", true);
                bd.putBoolean("viewpager_framework_delegate_open_two_fragment", true);
                bd.putString("source", mainFragment.getSourcePath());
                mainFragment.startFragment(KuqunNewUserGuideFragment.class, bd, false);
                showNewUserGuide = false;
            }
        }
    }

    @Override
    public void showContent(boolean showTab) {
        setTabBarVisible(showTab);
        pageView.setVisibility(View.GONE);
        LoadingAnimator.getInstance().with(pageView.getRefreshView()).prepare().stop();
        tabBar.setVisibility(showTab ? View.GONE : View.VISIBLE);
        // When showTab is true the tab content is visible and the page container is hidden; when
        // false, the reverse. In both cases the page view is hidden and its loading animation is
        // stopped.
        tabContent.setVisibility(showTab ? View.VISIBLE : View.GONE);
        pageContainer.setVisibility(!showTab ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRefreshState() {
        setTabBarVisible(false);
        pageView.showRefresh();
        // Starts the refresh view's loading animation, which showContent stops again. Tab content
        // and the page container are both hidden.
        LoadingAnimator.getInstance().with(pageView.getRefreshView()).prepare().start();
        tabBar.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.GONE);
        pageContainer.setVisibility(View.GONE);
    }

    @Override
    public void showErrorState() {
        setTabBarVisible(false);
        pageView.showError();
        tabBar.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.GONE);
        // Unlike the refresh state, the error state leaves the page container visible.
        pageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSkin() {
        // Only live cached fragments receive the skin update. The tab controller is updated even
        // when the cache is empty.
        if (CollectionUtils.isNotEmpty(fragmentsByTab)) {
            for (Iterator<Integer> iterator = fragmentsByTab.keySet().iterator(); iterator.hasNext(); ) {
                Integer id = iterator.next();
                DelegateFragment fragment = fragmentsByTab.get(id);
                if (fragment != null && fragment.isAlive())
                    fragment.onUpdateSkin();
            }
        }
        tabController.updateSkin();
    }
    @Override
    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    @Override
    public void setGuideData(GuideResult.GuideData data) {
        guideData = data;
    }

    @Override
    public int getGuideType() {
        return guideType;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public GuideResult.GuideData getGuideData() {
        return guideData;
    }

    @Override
    public boolean isInGuideFlow() {
        // Types 1, 2 and 4 count as the guide flow. Type 3 is the new-user guide, and 0 is set
        // when no guide data came with the arguments.
        return guideType == 1 || guideType == 2 || guideType == 4;
    }

    @Override
    public boolean isGuideTypeFour() {
        return guideType == 4;
    }

    @Override
    public boolean isNewUserGuide() {
        return guideType == 3;
    }

    private boolean showFragment(int parentId, int id) {
        // Does nothing and returns false once the host activity is finishing.
        if (mainFragment.getActivity().isFinishing())
            return false;

        FragmentManager fm = mainFragment.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments the child manager already holds under a tab tag, but which are missing from
        // the cache, are added first so that hideOtherFragments hides them too.
        for (int tabId : new int[]{R.id.a8, R.id.a9, R.id.a_}) {
            DelegateFragment restored = findFragmentByTab(tabId);
            if (restored != null && !fragmentsByTab.containsKey(tabId))
                fragmentsByTab.put(tabId, restored);
        }
        DelegateFragment fragment = findFragmentByTab(id);
        boolean created = false;
        if (fragment == null) {
            fragment = createFragmentByTab(id);
            fragment.setActivity((AbsFrameworkActivity)activity);
            // A new fragment gets a copy of the host arguments plus "source". Only the first tab
            // (R.id.a8) also receives guide_type and, when present, guide_data.
            Bundle arguments = mainFragment.getArguments() != null ? new Bundle(mainFragment.getArguments()) : new Bundle();
            arguments.putString("source", mainFragment.getSourcePath());
            fragment.setArguments(arguments);
            if(id == R.id.a8) {
                arguments.putInt("guide_type", guideType);
                if(guideData != null) {
                    arguments.putParcelable("guide_data", guideData);
                }
                fragment.setArguments(arguments);
            }
            fragment.notifyFragmentInit();
            fragment.setInvokeFragmentFirstStartBySelf();
            // The tag is the id's decimal string, which is what findFragmentByTab looks up.
            ft.add(parentId, fragment, String.valueOf(id));
            fragmentsByTab.put(id, fragment);
            created = true;
        } else {
            ft.show(fragment);
        }
        currentFragment = fragment;
        // Visibility is signalled before the commit. hideOtherFragments then hides every other
        // cached fragment in the same transaction.
        notifyFragmentVisible(fragment);
        hideOtherFragments(ft, id);
        try {
            // commitAllowingStateLoss lets the switch proceed even after state has been saved, and
            // executePendingTransactions applies it at once. Any exception is only logged, and the
            // return value still reports whether the fragment was created.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (Exception e) {
            if (DebugLog.ENABLED) {
                DebugLog.logException(e);
            }
        }
        return created;
    }

    /**
     * If the fragment's activity is not created yet, the resume callback is retried once on a
     * later main-looper message. It is dropped if the activity is still not created then.
     */
    private void notifyFragmentVisible(final AbsFrameworkFragment fragment) {
        if (fragment.isActivityCreated())
            fragment.notifyOnfragmentResume();
        else
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean activityCreated = fragment.isActivityCreated();
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("kqlog KqMainFragmentDele", "run --- activityCreated:" + activityCreated);
                    }
                    if (activityCreated)
                        fragment.notifyOnfragmentResume();
                }
            });
    }

    private void hideOtherFragments(FragmentTransaction ft, int id) {
        if (fragmentsByTab.size() > 0) {
            synchronized (fragmentsByTab) {
                for (Map.Entry<Integer, DelegateFragment> entry : fragmentsByTab.entrySet()) {
                    // The Integer key is unboxed against the int id, so the comparison is by
                    // value.
                    if (entry.getKey() == id) {
                        continue;
                    }
                    AbsFrameworkFragment fragment = entry.getValue();
                    if (fragment != null) {
                        ft.hide(fragment);
                        // Every other fragment is hidden, but only those whose activity is created
                        // get the covered and pause callbacks.
                        if (fragment.isActivityCreated()) {
                            fragment.onFragmentPreCovered();
                            fragment.notifyOnFragmentPause();
                        }
                    }
                }
            }
        }
    }

    private DelegateFragment createFragmentByTab(int id) {
        DelegateFragment delegateFragment;
        // Any id other than R.id.a8 or R.id.a9 yields the mine fragment.
        if (id == R.id.a8) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("kqlog KqMainFragmentDele", "createFragmentByID --- 创建TAB1");
            }
            delegateFragment = createMainTabFragment();
        } else if (id == R.id.a9) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("kqlog KqMainFragmentDele", "createFragmentByID --- 创建TAB2");
            }
            delegateFragment = createVoiceCardFragment();
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("kqlog KqMainFragmentDele", "createFragmentByID --- 创建TAB3");
            }
            delegateFragment = createMineFragment();
        }
        return delegateFragment;
    }

    private DelegateFragment createMainTabFragment() {
        return new CoolGroupMainFragment();
    }

    private DelegateFragment createVoiceCardFragment() {
        return new KuqunVoiceCardListFragment();
    }

    private DelegateFragment createMineFragment() {
        return new CoolGroupNewMineFragment();
    }

    private DelegateFragment findFragmentByTab(int tabIndex) {
        // Callers pass the tag id used in showFragment. The result is null when nothing is
        // registered under its decimal string.
        return (DelegateFragment)mainFragment.getChildFragmentManager().findFragmentByTag(String.valueOf(tabIndex));
    }

    private void setTabBarVisible(boolean visible) {
        // Does nothing when the tab controller has no view.
        if (tabController.getView() != null)
            tabController.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
