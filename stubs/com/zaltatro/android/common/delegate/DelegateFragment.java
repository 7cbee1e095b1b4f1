// Stand-in for the host app's DelegateFragment: the host is not part of this module; only what the module calls.
// The module's screens extend it: title bar, toasts, progress dialog and navigation go to the host activity.
package com.zaltatro.android.common.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Gives the module's fragments a base whose members mostly do nothing or return null, false or 0;
 * the rest pass dialogs and toasts to the AbsBaseActivity from getActivity, find views under
 * getView, post runnables to the main looper, and scan the fragment container for the screen
 * below. onStart, onStop, onDestroyView and onDestroy push events into lifeEvents, which
 * bindUntilEvent watches. onFragmentFirstStart tells presenters added through addLifeCycleObserver
 * and wakes threads waiting on firstStartLock in waitForFragmentFirstStart. enableTitleDelegate
 * must run before initDelegates or getTitleBarForHost, which otherwise make no bar. ignoredViews
 * keeps each view once.
 */
public class DelegateFragment extends com.zaltatro.common.base.AbsFrameworkFragment implements com.zaltatro.common.base.page.LoadingContract.LoadingView {
    @Override
    public com.zaltatro.android.common.activity.AbsBaseActivity getContext() {
        return (com.zaltatro.android.common.activity.AbsBaseActivity) getActivity();
    }
    public DelegateFragment() {
    }
    private boolean fragmentInitDone;
    /** The host runs the fragment's init once, when it first joins its activity, before its view is made. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!fragmentInitDone) {
            fragmentInitDone = true;
            onFragmentInit();
        }
    }
    public java.lang.Object l;
    public java.lang.Object b;
    public void showProgressDialog() {
        showProgressDialog(true);
    }
    public void dismissProgressDialog() {
        com.zaltatro.android.common.activity.AbsBaseActivity a = getContext();
        if (a != null) {
            a.dismissProgressDialog();
        }
    }
    public java.lang.Object getPageKey() {
        return null;
    }
    public void showLoading() {
    }
    public void hideLoading() {
    }
    /** The screen below this one in the host's stack (the top screen for one that is not on the stack). */
    public com.zaltatro.common.base.AbsFrameworkFragment getLastFragment() {
        Activity a = getActivity();
        if (a instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
            com.zaltatro.common.base.AbsFrameworkActivity host = (com.zaltatro.common.base.AbsFrameworkActivity) a;
            java.util.List<android.support.v4.app.Fragment> stack = new java.util.ArrayList<>();
            for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f != null && f.getId() == host.getFragmentContainerId() && !f.isRemoving()) {
                    stack.add(f);
                }
            }
            int at = stack.indexOf(this);
            if (at >= 0) {
                android.support.v4.app.Fragment below = at > 0 ? stack.get(at - 1) : null;
                return below instanceof com.zaltatro.common.base.AbsFrameworkFragment ? (com.zaltatro.common.base.AbsFrameworkFragment) below : null;
            }
            android.support.v4.app.Fragment f = host.getTopFragment();
            return f instanceof com.zaltatro.common.base.AbsFrameworkFragment ? (com.zaltatro.common.base.AbsFrameworkFragment) f : null;
        }
        return null;
    }
    public void runOnUITread(java.lang.Runnable runnable) {
        runOnUIThread(runnable);
    }
    public boolean isProgressDialogShowing() {
        com.zaltatro.android.common.activity.AbsBaseActivity a = getContext();
        return a != null && a.isProgressDialogShowing();
    }
    public void showToastCenter(java.lang.String text) {
        showToast(text);
    }
    public void showProgressDialog(boolean cancelable) {
        com.zaltatro.android.common.activity.AbsBaseActivity a = getContext();
        if (a != null) {
            a.showProgressDialog(cancelable);
        }
    }
    public java.lang.Object addIgnoredView(android.view.View view) {
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
        return null;
    }
    /**
     * The host's first start arrives on the first resume (see AbsFrameworkFragment): a background thread
     * waits here until it has come (at most ten seconds); the main thread does not wait.
     */
    public void waitForFragmentFirstStart() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            return;
        }
        long end = System.currentTimeMillis() + 10000;
        synchronized (firstStartLock) {
            while (!isFragmentFirstStartInvoked() && System.currentTimeMillis() < end) {
                try {
                    firstStartLock.wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
    private final Object firstStartLock = new Object();
    public void showToast(int resId) {
        Context c = getActivity();
        if (c != null) {
            showToast(c.getString(resId));
        }
    }
    /** The host's player page: its plain page, titled 正在播放, with the song that the group player plays. */
    public java.lang.Object showPlayerFragment(boolean a0) {
        com.zaltatro.android.common.entity.KGMusic song = com.zaltatro.framework.service.util.PlaybackServiceUtil.getKuqunCurSong();
        Bundle args = new Bundle();
        args.putString(com.zaltatro.android.app.HostPlainPageFragment.ARG_TITLE, "正在播放");
        if (song != null) {
            args.putString("song", song.getDisplayName());
            args.putString("singer", song.getSingerName());
            args.putString("hash", song.getHash());
        }
        startFragment(com.zaltatro.android.app.HostPlainPageFragment.class, args);
        return null;
    }
    public void hideSoftInput() {
        Activity a = getActivity();
        if (a != null && a.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        }
    }
    public void onScreenStateChanged(int a0) {
    }
    public boolean hasMenu() {
        return false;
    }
    public void enableTitleDelegate() {
        titleEnabled = true;
        getTitleDelegate();
    }
    /** Makes the enabled delegates' views; the host shows the title bar above this fragment. */
    public void initDelegates() {
        Activity a = getActivity();
        if (titleEnabled && a != null) {
            titleDelegate.getView(a);
            if (a instanceof com.zaltatro.common.base.AbsFrameworkActivity
                    && ((com.zaltatro.common.base.AbsFrameworkActivity) a).getTopFragment() == this) {
                ((com.zaltatro.common.base.AbsFrameworkActivity) a).refreshTitleBar();
            }
        }
    }
    public TitleBarDelegate getTitleDelegate() {
        if (titleDelegate == null) {
            titleDelegate = new TitleBarDelegate(this);
        }
        return titleDelegate;
    }
    /** The host activity passes key presses to the fragment on top first. */
    public boolean onKeyDown(int a0, android.view.KeyEvent a1) {
        return false;
    }
    public void showToastLong(java.lang.String msg) {
        com.zaltatro.common.app.KGCommonApplication.showLongMsg(msg);
    }
    public void enableTitleDelegate(java.lang.Object a0) {
        enableTitleDelegate();
    }
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        for (com.zaltatro.common.kuqunapp.presenter.BasePresenter observer : new java.util.ArrayList<>(lifecycleObservers)) {
            observer.onLifecycleChanged(new com.zaltatro.common.base.lifecycle.LifecycleEvent());
        }
        synchronized (firstStartLock) {
            firstStartLock.notifyAll();
        }
    }
    protected void onSkinAllChanged() {
    }
    public void enableRxLifeDelegate() {
    }
    /** Swipe tabs in this fragment's view; the listener hears of tab and page changes. */
    public void enableSwipeDelegate(java.lang.Object listener) {
        swipeDelegate = new SwipeDelegate(this, listener);
    }
    public com.zaltatro.android.common.delegate.SwipeDelegate getSwipeDelegate() {
        if (swipeDelegate == null) {
            swipeDelegate = new SwipeDelegate(this, this);
        }
        return swipeDelegate;
    }
    public boolean hasPlayingBar() {
        return false;
    }
    public void onPageSelected(int a0) {
    }
    public void onPageScrolled(int a0, float a1, int a2) {
    }
    public void onPageScrollStateChanged(int a0) {
    }
    public void onPageScrollCompleted(int a0) {
    }
    public void onInitSoftInputMode() {
    }
    /** Sets the listener as the click listener of each view. */
    public java.lang.Object $K(java.lang.Object listener, android.view.View... views) {
        for (android.view.View v : views) {
            if (v != null && listener instanceof android.view.View.OnClickListener) {
                v.setOnClickListener((android.view.View.OnClickListener) listener);
            }
        }
        return null;
    }
    public void startAnimation() {
    }
    public void postOnUiThread(java.lang.Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
    public void stopAnimation(boolean a0) {
    }
    public void onAuthResult(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
    }
    public java.lang.Object $K(java.lang.Object listener, android.view.View view, android.view.View a2, android.view.View a3, android.view.View a4, android.view.View a5, android.view.View a6) {
        return $K(listener, new android.view.View[]{view, a2, a3, a4, a5, a6});
    }
    public java.lang.Object $K(java.lang.Object listener, com.zaltatro.common.widget.KGTransButton button) {
        return $K(listener, new android.view.View[]{button});
    }
    public void showFailToast(java.lang.String text) {
        showToast(text);
    }
    public boolean getDisallowMenuCardIntercept() {
        return false;
    }
    public int getStatusBarActionType() {
        return 0;
    }
    public void showCardList(java.lang.Object a0) {
    }
    public void showMineCards(java.lang.Object a0) {
    }
    public void showModifyCard(java.lang.Object a0) {
    }
    public void showPassage(java.lang.Object a0) {
    }
    public void onDeleteResult(java.math.BigInteger a0, boolean a1, java.lang.String a2) {
    }
    public void onSubmitResult(java.lang.Object a0, java.lang.String a1) {
    }
    public void showCardsView() {
    }
    public void showEmptyView() {
    }
    public void showErrorView() {
    }
    public void onImageSaved(boolean a0, java.lang.String a1) {
    }
    public com.zaltatro.android.common.delegate.DelegateFragment getDelegateFragment() {
        return null;
    }
    public java.lang.Object takePic() {
        return null;
    }
    public void runOnUiThread(java.lang.Runnable runnable) {
        runOnUIThread(runnable);
    }
    protected java.lang.String getAddPictureTitle() {
        return null;
    }
    protected void onCoverBitmapReady(android.graphics.Bitmap a0) {
    }
    protected void onImageLoadFailed() {
    }
    protected boolean isTitleBarBlank() {
        return false;
    }
    /** The host lets a page slide (swipe) unless the page says it may not. */
    public boolean canSlide() {
        return true;
    }
    public java.lang.Object getTopParentFragment() {
        return null;
    }
    public com.zaltatro.android.common.delegate.DelegateFragment getHostFragment() {
        return null;
    }
    public void showContent() {
    }
    public void showEmpty() {
    }
    public void showError() {
    }
    public void onPlayStarted(java.lang.Object a0, boolean a1) {
    }
    public void onPlayStopped(java.lang.Object a0, boolean a1, java.lang.String a2) {
    }
    public void onGroupIdLoaded(int a0) {
    }
    /** The host's current page: the top of its stack. */
    public com.zaltatro.common.base.AbsFrameworkFragment getCurrentFragment() {
        Activity a = getActivity();
        android.support.v4.app.Fragment f = a instanceof com.zaltatro.common.base.AbsFrameworkActivity
                ? ((com.zaltatro.common.base.AbsFrameworkActivity) a).getTopFragment() : null;
        return f instanceof com.zaltatro.common.base.AbsFrameworkFragment ? (com.zaltatro.common.base.AbsFrameworkFragment) f : null;
    }
    public java.lang.String getSourcePath() {
        Bundle args = getArguments();
        String source = args == null ? null : args.getString("key_custom_identifier");
        return source == null ? "酷群" : source;
    }
    public boolean isLoading;
    public int pageIndex;
    public boolean destroyed;
    public void onTabSelected(int a0) {
    }
    public void onTabReselected(int a0) {
    }
    public void onTabScrolled(int a0, float a1, int a2) {
    }
    public void onTabScrollStateChanged(int a0) {
    }
    public void onVisible() {
    }
    public boolean updateRankType(boolean a0, int a1) {
        return false;
    }
    public int getCurrentType() {
        return 0;
    }
    public void onDataLoaded(java.lang.Object a0, int a1) {
    }
    public void showLoadingView() {
    }
    public void showErrorView(int a0) {
    }
    public void showNetError(int a0) {
    }
    public void setInitialLoad(boolean a0) {
    }
    public void initList() {
    }
    public void updateListState() {
    }
    public void loadFromNetwork() {
    }
    public void refreshData() {
    }
    public int rankType;
    public void loadData(int a0, boolean a1) {
    }
    public void loadCityList(java.util.ArrayList<java.lang.String> a0) {
    }
    public void reload(int a0) {
    }
    public void setData(java.lang.Object a0, int a1) {
    }
    public java.lang.Object headerMenu;
    public void notifyRankChanged(int a0) {
    }
    public java.lang.Object emptyText;
    public void showError(int a0) {
    }
    public void onItemClick2(int a0) {
    }
    protected void initProvinceView() {
    }
    protected void onScrollStopped() {
    }
    protected void onScrollStarted() {
    }
    public void initTitleDelegate() {
    }
    public boolean isFragmentFirstStartInvoked() {
        return super.isFragmentFirstStartInvoked();
    }
    public boolean hasKuqunMiniBar() {
        return false;
    }
    public boolean hasFakeNavigationBar() {
        return false;
    }
    public java.lang.Object onTabShow() {
        return null;
    }
    public java.lang.Object requestLoad() {
        return null;
    }
    public void showEmpty(int a0) {
    }
    public void onListItemClick(int a0) {
    }
    public java.lang.Object initArgs() {
        return null;
    }
    public java.lang.Object showOffline(int a0) {
        return null;
    }
    public void onRankItemClick(int a0) {
    }
    public java.lang.Object startFragment(java.lang.Class a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object contentView;
    public int selectedType;
    public java.lang.Object showToast(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object showLoadingDialog(boolean a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object enableDelegates() {
        return null;
    }
    public void showLoadingPage() {
    }
    public void showEmptyPage() {
    }
    public void showErrorPage() {
    }
    public void showListPage() {
    }
    public void showLoadMore() {
    }
    public void hideLoadMore() {
    }
    public int getSongCount() {
        return 0;
    }
    public void showSoftInput() {
        Activity a = getActivity();
        if (a != null && a.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(a.getCurrentFocus(), 0);
        }
    }
    public void showSearching() {
    }
    public void initFooter() {
    }
    public void onSearchRetry() {
    }
    public void onSearchEmpty() {
    }
    public void onSearchFinished() {
    }
    public void onSearchReset() {
    }
    public void onSearchCancel() {
    }
    public int getResultCount() {
        return 0;
    }
    public com.zaltatro.android.common.delegate.DelegateFragment asDelegateFragment() {
        return null;
    }
    public void clearSuggestions() {
    }
    public void showProgressDialogWithText(boolean cancelable, java.lang.String a1) {
        showProgressDialog(cancelable);
    }
    public java.lang.Object e;
    public boolean hasFinishAnim() {
        return false;
    }
    public java.lang.Object g;
    public java.lang.Object notifyPlaybackPaused() {
        return null;
    }
    public java.lang.Object addIgnoredView(java.lang.Object a0) {
        return null;
    }
    private final java.util.List<com.zaltatro.common.kuqunapp.presenter.BasePresenter> lifecycleObservers = new java.util.ArrayList<>();
    /** A presenter that hears of the page's lifecycle: told when the page first starts. */
    public java.lang.Object addLifeCycleObserver(java.lang.Object observer) {
        if (observer instanceof com.zaltatro.common.kuqunapp.presenter.BasePresenter) {
            lifecycleObservers.add((com.zaltatro.common.kuqunapp.presenter.BasePresenter) observer);
        }
        return null;
    }
    public void onSlideAfterAnimationCallback(boolean a0) {
    }
    public void onSlideCallback(boolean a0) {
    }
    public java.util.ArrayList searchResults;
    public android.widget.EditText searchEditText;
    public java.lang.Object searchIcon;
    public android.view.View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }
    public android.widget.TextView tipText;
    public void onMembersLoaded(java.util.ArrayList<com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember> a0) {
    }
    public void onLoadFailed() {
    }
    protected void onFragmentInit() {
    }
    public void onHistoryCleared() {
    }
    public android.content.Context getApplicationContext() {
        return com.zaltatro.common.app.KGCommonApplication.getContext();
    }
    public java.lang.Object setFixInputManagerLeakEnable(boolean a0) {
        return null;
    }
    public java.lang.String getPreviousSourcePath() {
        return null;
    }
    public void onDataLoaded(java.lang.Object a0) {
    }
    public void onLoadFinished() {
    }
    public java.lang.Object addIgnoredView(com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView a0) {
        return null;
    }
    public void showToastMessage(java.lang.String text) {
        showToast(text);
    }
    public java.lang.Object detachView() {
        return null;
    }
    public boolean updatePlayState(boolean a0) {
        return false;
    }
    public java.lang.Object postRunnable(java.lang.Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
        return null;
    }
    public void showSongResult(java.lang.Object a0) {
    }
    public int getSelectMode() {
        return 0;
    }
    public com.zaltatro.common.musicfees.MusicFeesDelegate getPlaybackController() {
        return null;
    }
    public java.lang.Object getKuqunPlayer() {
        return null;
    }
    public void showMusicWrapper(com.zaltatro.framework.service.entity.KGMusicWrapper a0) {
    }
    public void onMusicUnavailable(java.lang.Object a0) {
    }
    public void onNetworkError(java.lang.Object a0) {
    }
    public void onFragmentRestart() {
    }
    public void onFragmentStop() {
    }
    public java.lang.Object enableSongSourceDelegate() {
        return null;
    }
    public void startVoiceAnimation() {
    }
    public void stopVoiceAnimation(boolean a0) {
    }
    public void showVoiceRecord(java.lang.String a0, java.lang.String a1) {
    }
    public void onLoadFailed(java.lang.String a0) {
    }
    public void setCurrentCity(java.lang.String a0) {
    }
    public void onAvatarResult(boolean a0, android.graphics.Bitmap a1) {
    }
    public void onDataRestored() {
    }
    public void onAddFailed(java.lang.Object a0) {
    }
    public void downloadMusicWithSelector(com.zaltatro.android.common.entity.KGSong a0, java.lang.String a1) {
    }
    public java.lang.Object dismissProgress() {
        return null;
    }
    public void showProgress() {
    }
    public java.lang.Object postToUi(java.lang.Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
        return null;
    }
    public boolean isMenuOpen() {
        return false;
    }
    public java.lang.Object onUpdateSkin() {
        return null;
    }
    public java.lang.Object notifyFragmentInit() {
        return null;
    }
    protected void initAdapter() {
    }
    public java.lang.Object coolGroupAdapter;
    protected void requestData(java.lang.Object a0) {
    }
    protected void updateHeaderText() {
    }
    public java.lang.Object headerText;
    protected java.lang.String buildNavigationPath() {
        return null;
    }
    protected int getTabIndex() {
        return 0;
    }
    public void onNewItem(java.lang.Object a0) {
    }
    public void onRecBgLoaded(java.lang.Object a0) {
    }
    public void showEmptyState() {
    }
    public void onProcessing(boolean a0) {
    }
    public void onPackPropResult(java.lang.Object a0, boolean a1, boolean a2, java.lang.String a3) {
    }
    public void onRoomBgUpdated(long a0) {
    }
    public void onRefresh() {
    }
    public void onRecBgResult(java.lang.Object a0, boolean a1, boolean a2, java.lang.String a3) {
    }
    public void onOperationError(int a0, java.lang.String a1) {
    }
    public void onBgUseResult(java.lang.Object a0) {
    }
    public void onItemSelected(java.lang.Object a0, boolean a1) {
    }
    public void onApplyBackground() {
    }
    public boolean isPageShowing() {
        return false;
    }
    /** The page's root view, when it is a layout that views can be laid over. */
    public android.view.ViewGroup getRootLayout() {
        return getView() instanceof android.view.ViewGroup ? (android.view.ViewGroup) getView() : null;
    }
    public java.lang.Object judgeLoadMoreWhenDelete() {
        return null;
    }
    protected void initData() {
    }
    protected void loadData(java.lang.Object a0) {
    }
    protected void onPreLoad(java.lang.Object a0) {
    }
    protected void onEmptyData() {
    }
    public java.lang.Object emptyHintText;
    protected java.lang.String getSourceName() {
        return null;
    }
    public void onFollowSuccess(java.lang.Object a0) {
    }
    protected java.lang.String getTipText() {
        return null;
    }
    protected int getListType() {
        return 0;
    }
    public java.lang.Object setTipVisible(boolean a0) {
        return null;
    }
    public void showToastText(java.lang.String text) {
        showToast(text);
    }
    public int getTabType() {
        return 0;
    }
    public void onTabSelected() {
    }
    public void onFragmentDetach() {
    }
    public android.widget.ListView getTabListView() {
        return null;
    }
    public void onRefreshRequested() {
    }
    public void showRefreshLayout() {
    }
    public void onPageLoaded(int a0) {
    }
    public void onPageError(int a0) {
    }
    public void onPageUpdated(int a0) {
    }
    public void onChildListLoaded(java.lang.Object a0, int a1) {
    }
    public void onChildListAppended(java.lang.Object a0, int a1) {
    }
    public void updatePageState(boolean a0, int a1) {
    }
    public void onTagsLoaded(java.util.ArrayList a0) {
    }
    public void onCitySelected(java.lang.Object a0) {
    }
    public java.lang.String tabTitle;
    public void onDataEvent(com.zaltatro.common.event.DataEvent a0) {
    }
    public void onBannersLoaded(java.util.List a0) {
    }
    public java.lang.String getTabName() {
        return null;
    }
    public boolean stopped;
    public boolean isShowing(boolean a0) {
        return false;
    }
    public boolean userVisible;
    public java.lang.Object sourceTabName;
    public boolean isPageShowing;
    public void onInfo(com.zaltatro.svplayer.IVideoPlayer a0, int a1, int a2) {
    }
    public void onBufferingStart(com.zaltatro.svplayer.IVideoPlayer a0, int a1, int a2) {
    }
    public void onBufferingEnd(com.zaltatro.svplayer.IVideoPlayer a0, int a1) {
    }
    public void onBufferingUpdate(com.zaltatro.svplayer.IVideoPlayer a0, int a1) {
    }
    public void onCompletion(com.zaltatro.svplayer.IVideoPlayer a0) {
    }
    public boolean onError(com.zaltatro.svplayer.IVideoPlayer a0, int a1, int a2) {
        return false;
    }
    public void onPrepared(com.zaltatro.svplayer.IVideoPlayer a0) {
    }
    public void onFirstFrameRender(com.zaltatro.svplayer.IVideoPlayer a0) {
    }
    public void onSeekComplete(com.zaltatro.svplayer.IVideoPlayer a0) {
    }
    public void onStopped(com.zaltatro.svplayer.IVideoPlayer a0) {
    }
    public void onFirstFrameDemux(com.zaltatro.svplayer.IVideoPlayer a0) {
    }
    public void onSurfaceUpdate() {
    }
    public void onSurfaceDestory() {
    }
    public void onSurfaceAvailable() {
    }
    @SuppressWarnings("unchecked")
    public <T extends android.view.View> T $(int id) {
        android.view.View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }
    public void onLoadResult(boolean a0, java.lang.Object a1, int a2) {
    }
    public void setHasMore(boolean a0) {
    }
    public void onPlayStart(java.lang.Object a0, boolean a1) {
    }
    public void onPlayEnd(java.lang.Object a0, boolean a1, java.lang.String a2) {
    }
    public java.lang.Object getListFragment() {
        return null;
    }
    public void onTabReselected() {
    }
    public com.zaltatro.common.base.AbsFrameworkFragment getFrameworkFragment() {
        return null;
    }
    public java.lang.String currentTabName;
    public void refresh() {
    }
    public java.lang.Object setScrollEnable(boolean a0, boolean a1) {
        return null;
    }
    public android.widget.ListView getScrollListView() {
        return null;
    }
    public void showNetError() {
    }
    public void onMyGroupsLoaded(java.lang.Object a0) {
    }
    public void onAppliedGroupsLoaded(java.lang.Object a0) {
    }
    public void onFollowedGroupsLoaded(java.lang.Object a0, int a1, boolean a2, boolean a3) {
    }
    public void onFollowedGroupsRefreshed(java.lang.Object a0, int a1, boolean a2) {
    }
    public void onJoinedGroupsLoaded(java.lang.Object a0) {
    }
    public void onFamilyInfoLoaded(java.lang.Object a0) {
    }
    public void onGroupChosen(java.lang.Object a0) {
    }
    public void onGroupStateChanged(int a0) {
    }
    public void onGroupDisabled(int a0, boolean a1) {
    }
    public void setAppliedCount(int a0) {
    }
    public void onRoomCreated(java.lang.Object a0) {
    }
    public void setFamilyRequestCount(long a0) {
    }
    public void setFamilyMessageCount(long a0) {
    }
    public void onMemberInfoLoaded(java.lang.Object a0) {
    }
    public int getGroupId() {
        return 0;
    }
    public java.lang.String getGroupDescription() {
        return null;
    }
    public void checkResultCode(int a0, java.lang.Object a1) {
    }
    public int getMyFamilyId() {
        return 0;
    }
    protected void onReceiveMsgs(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0) {
    }
    public void onResultCode(int a0, int a1) {
    }
    public void onTabPositionChanged(int a0) {
    }
    public void showRedirectTip(boolean a0, java.lang.String a1) {
    }
    public java.lang.Object runOnResume(java.lang.Runnable a0) {
        return null;
    }
    public void enterMyRoom(int a0) {
    }
    public void hideRedirectTip() {
    }
    public void finishIfFromRadio() {
    }
    public java.lang.Object onMsgRead(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0) {
        return null;
    }
    public java.lang.Object onHostResume() {
        return null;
    }
    public java.lang.Object tabIndex;
    public java.lang.Object pageType;
    public java.lang.Object pageSort;
    public boolean isInBackground;
    public java.lang.Object loadPage(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object getScrollTracker() {
        return null;
    }
    public java.lang.Object reportExposure(java.util.List a0) {
        return null;
    }
    public long getChildTabId() {
        return 0L;
    }
    public java.lang.Object loadLocationPage(java.lang.Object a0, boolean a1, boolean a2) {
        return null;
    }
    public java.lang.Object loadHeader() {
        return null;
    }
    public java.lang.Object headerContainer;
    public boolean isUserVisible;
    public java.lang.Object onTabLeave(java.lang.String a0) {
        return null;
    }
    public boolean hasLocation() {
        return false;
    }
    public java.lang.Object updateHeaderState(boolean a0) {
        return null;
    }
    public java.lang.Object onTabSwitched() {
        return null;
    }
    public int classifyTabId;
    public long lastRefreshTime;
    public boolean strictLocation;
    public java.lang.Object showLocationFailed() {
        return null;
    }
    public boolean isLocationReady() {
        return false;
    }
    public java.lang.Object refreshPage(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object post(java.lang.Runnable runnable) {
        postOnUiThread(runnable);
        return null;
    }
    public java.lang.Object locationParams;
    public boolean isBannerVisible(boolean a0) {
        return false;
    }
    public java.lang.Object bannerBean;
    public java.lang.Object traceSource;
    public boolean skipExposureReport;
    public android.os.Bundle buildResultArguments() {
        return null;
    }
    public void setLoading(boolean a0) {
    }
    public int getJumpRoomType() {
        return 0;
    }
    public void onLiveStartRequested(boolean a0) {
    }
    public void onTypeSelected(int a0) {
    }
    public void loadBackground(java.util.List<java.lang.String> a0, java.util.List<java.lang.String> a1) {
    }
    public void onCategoriesLoaded(java.lang.Object a0) {
    }
    public com.zaltatro.common.base.AbsFrameworkFragment asFragment() {
        return null;
    }
    public static java.lang.Object selectedLabelId;
    /**
     * The host's download: each song from its play address on the backend (KGMusicWrapper.getPlayUrl) into the folder
     * a1, as "<its name>.wav", off the main thread; a song that the billing service does not answer free is not bought,
     * so not downloaded, and the user is told so.
     */
    public java.lang.Object downloadMusicWithSelector(com.zaltatro.android.common.entity.KGMusic[] a0, java.lang.String a1) {
        for (com.zaltatro.android.common.entity.KGMusic m : a0 == null || a1 == null ? new com.zaltatro.android.common.entity.KGMusic[0] : a0) {
            String url = new com.zaltatro.framework.service.entity.KGMusicWrapper(m).getPlayUrl();
            new Thread(() -> {
                com.zaltatro.common.fees.model.entity.FeeAuthResult fees = url == null ? null : new com.zaltatro.framework.musicfees.FeeQueryManager().query(
                        java.util.Collections.singletonList(new com.zaltatro.common.fees.model.entity.FeeAuthRequest().setHash(m.getHashValue())), null, null, 0, null);
                if (fees != null && fees.goodsList != null && !fees.goodsList.isEmpty()
                        && com.zaltatro.framework.musicfees.MusicFeesUtils.isFreeSong((com.zaltatro.common.fees.model.entity.FeeSong) fees.goodsList.get(0))) {
                    com.zaltatro.common.filemanager.entity.KGFile file = new com.zaltatro.common.filemanager.entity.KGFile();
                    file.setDownloadUrl(url);
                    file.setFileHash(m.getHashValue());
                    file.setFilePath(new java.io.File(a1, (m.getDisplayName() == null ? m.getHashValue() : m.getDisplayName()) + ".wav").getPath());
                    com.zaltatro.common.filemanager.service.client.FileManagerClient.download(file, null, false);
                } else if (fees != null && fees.goodsList != null && !fees.goodsList.isEmpty()) {
                    com.zaltatro.common.app.KGCommonApplication.showMsg("该歌曲需要购买后才能下载");
                }
            }, "host-download").start();
        }
        return null;
    }
    public void showNetworkError() {
    }
    public void showPackProps(java.lang.Object a0) {
    }
    public void retryLoad() {
    }
    public void updateCountdown(long a0) {
    }
    public void onUseResult(java.lang.Object a0, boolean a1, java.lang.String a2) {
    }
    public void onCancelResult(java.lang.Object a0, boolean a1, java.lang.String a2) {
    }
    /** The page's last life event: STARTED on start, then FragmentEvent.STOP, FragmentLifeEvent.UNBIND (its view gone), FragmentEvent.DESTROY. */
    private final rx.subjects.BehaviorSubject<java.lang.Object> lifeEvents = rx.subjects.BehaviorSubject.create();
    private static final java.lang.Object STARTED = "STARTED";
    @Override
    public void onStart() {
        super.onStart();
        lifeEvents.onNext(STARTED);
    }
    @Override
    public void onStop() {
        super.onStop();
        lifeEvents.onNext(com.zaltatro.framework.lifecycle.event.FragmentEvent.STOP);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifeEvents.onNext(com.zaltatro.framework.lifecycle.event.FragmentLifeEvent.UNBIND);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        lifeEvents.onNext(com.zaltatro.framework.lifecycle.event.FragmentEvent.DESTROY);
    }
    /** Ties a stream to the page's life: it completes, without emitting more, when the page reaches a0 or is destroyed (at once if it has). */
    public <T> rx.Observable.Transformer<T, T> bindUntilEvent(final java.lang.Object a0) {
        return new rx.Observable.Transformer<T, T>() {
            @Override
            public rx.Observable<T> call(rx.Observable<T> source) {
                return source.takeUntil(lifeEvents.filter(new rx.functions.Func1<java.lang.Object, java.lang.Boolean>() {
                    @Override
                    public java.lang.Boolean call(java.lang.Object e) {
                        return e == a0 || e == com.zaltatro.framework.lifecycle.event.FragmentEvent.DESTROY;
                    }
                }));
            }
        };
    }
    /** Opens a screen right above a0 (the host activity closes the screens between): back from it leads to a0. */
    public void startFragmentWithTarget(com.zaltatro.common.base.AbsFrameworkFragment a0, java.lang.Class<? extends android.support.v4.app.Fragment> fragmentClass, android.os.Bundle bundle) {
        if (getActivity() instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
            ((com.zaltatro.common.base.AbsFrameworkActivity) getActivity()).startFragmentWithTarget(a0, fragmentClass, bundle);
        } else {
            startFragment(fragmentClass, bundle);
        }
    }
    public java.lang.Object setActivity(com.zaltatro.common.base.AbsFrameworkActivity a0) {
        return null;
    }
    public java.lang.Object retryLoadIfNeeded() {
        return null;
    }
    public java.lang.Object refreshCurrent() {
        return null;
    }
    public boolean needRedirect;
    public java.lang.Object updateDelegateState(boolean a0, java.lang.Object a1) {
        return null;
    }
    private TitleBarDelegate titleDelegate;
    private boolean titleEnabled;
    private SwipeDelegate swipeDelegate;
    /** The host asks for the bar of the fragment on top; null when this fragment enabled none. */
    public View getTitleBarForHost(Context context) {
        return titleEnabled ? getTitleDelegate().getView(context) : null;
    }
    public void showToast(java.lang.CharSequence text) {
        showToast(text == null ? null : text.toString());
    }
    /** Views where the host's swipe-back gesture does not start (lists, seek bars...). */
    private final java.util.List<android.view.View> ignoredViews = new java.util.ArrayList<>();
    public void removeIgnoredView(android.view.View view) {
        ignoredViews.remove(view);
    }
    public void clearIgnoredViews() {
        ignoredViews.clear();
    }
    public void dismissLoading() {
        hideLoading();
    }
    public void onCardsLoaded(java.util.List<com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean> a0, boolean a1) {
    }
}
