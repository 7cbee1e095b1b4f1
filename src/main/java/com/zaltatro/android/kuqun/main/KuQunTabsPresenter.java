/*
 * Loads the main page's classify tabs and decides when to show H5 ad dialogs for a KuQunMainView.
 * loadTabs fetches tabs on an IO thread, caches successful results in HistoryCache, falls back to
 * that cache on failure, and then delivers the tabs on the main thread. The ad paths (loadAdH5,
 * loadAdForAction and the two EventBus callbacks) read and reset state held in the
 * KuqunAdH5Manager singleton, and fetch ad data only when it is not already valid or a reload is
 * forced. Every Rx subscription goes into one SubscriptionManager; release() drops the view,
 * clears those subscriptions and unregisters from EventBus.
 */
package com.zaltatro.android.kuqun.main;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Helper;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Manager;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Result;
import com.zaltatro.android.kuqun.adh5.AdH5Event;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunTabsResult;
import com.zaltatro.android.kuqun.main.mykuqun.MyKuQunEvent;
import com.zaltatro.android.kuqun.main.network.ClassifyTabsFetcher;
import com.zaltatro.android.kuqun.search.request.SearchResultParser;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 该类实现首页涉及的业务逻辑
 */
public class KuQunTabsPresenter {

  /**
   * Last tab list produced by loadTabs, holding whatever the fetch or the cache returned; it is
   * written on the IO thread inside map.
   */
  private ArrayList<KuQunClassifyTabInfo> tabs;

  private KuQunMainView view;
  /**
   * Collects every subscription started here so release() can clear them together.
   */
  private SubscriptionManager subscriptions = SubscriptionManager.create();

  KuQunTabsPresenter(KuQunMainView view) {
    this.view = view;
  }

  /**
   * Guards UI callbacks: false once release() has nulled the view or the view reports it is no
   * longer alive.
   */
  private boolean isViewAlive() {
    return view != null && view.isAlive();
  }

  /**
   * Requires both a connected network and EnvManager reporting online; if either check fails, the
   * result is false.
   */
  private boolean isNetworkAvailable() {
    if (!DisplayUtils.isNetworkConnected(KGCommonApplication.getContext())) {
      return false;
    }

    if (!EnvManager.isOnline()) {
      return false;
    }

    return true;
  }

  /**
   * 加载分类标签
   */
  void loadTabs() {
    // Observable.just(null) only acts as a trigger so the fetch runs on the IO scheduler; the
    // emitted value is ignored.
    Subscription subscription = Observable.just((Object) null)
        .subscribeOn(Schedulers.io())
        .map(new Func1<Object, ArrayList<KuQunClassifyTabInfo>>() {
          @Override
          public ArrayList<KuQunClassifyTabInfo> call(Object o) {
            KuQunTabsResult tabsResult = new ClassifyTabsFetcher().fetchTabs();
            // Only status 1 counts as success; a null result or any other status falls through to
            // the cache.
            if (tabsResult != null && tabsResult.status == 1) {
              tabs = tabsResult.tabs;
              // 缓存
              cacheTabs(tabsResult);
            } else {
              // 网络失败，加载缓存
              tabs = loadCachedTabs();
            }
            return tabs;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<KuQunClassifyTabInfo>>() {
          @Override
          public void call(ArrayList<KuQunClassifyTabInfo> tabs) {
            // 显示标签
            if (isViewAlive()) {
              // Both view calls run on the main thread because of observeOn; a view released in
              // the meantime receives nothing.
              view.hideLoading();
              view.showClassifyTabs(tabs);
            }
          }
        });
    subscriptions.add(subscription);
  }

  /**
   * 加载H5广告
   *
   * @param action 触发广告的动作
   * @param force  强制加载
   */
  void loadAdH5(final int action, boolean force) {
    // 无网不触发
    if (!isNetworkAvailable()) {
      return;
    }

    // The back flag is reset before any ad is shown, so a later loadAdForAction sees it only if
    // something sets it again.
    KuqunAdH5Manager.getInstance().setShowH5Back(false);

    // Valid ad data is reused unless force is true; a forced call always goes back to
    // fetchAdH5Result.
    if (KuqunAdH5Manager.getInstance().isDataValid() && !force) {
      // H5详情数据已经加载
      if (DebugLog.enabled) {
        DebugLog.log("kwang_h5_ad", "首页 getKuqunAdH5Data 广告已加载 action = " + action);
      }
      if (view != null && view.isAlive()) {
        KuqunAdH5Helper.showAdH5Dialog(view.getDelegateFragment(), action);
      }
    } else {
      // H5详情数据未加载
      Subscription subscription = KuqunAdH5Helper.fetchAdH5Result()
          .subscribe(new Subscriber<KuqunAdH5Result>() {
            @Override
            public void onCompleted() {
            }

            // Fetch errors are swallowed, so a failed load simply shows no dialog.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(KuqunAdH5Result
                                   result) {
              if (DebugLog.enabled) {
                DebugLog.log("kwang_h5_ad", "首页 getKuqunAdH5Data 广告初次加载 action = " + action);
              }
              // Same liveness check as isViewAlive, because the view may be released before the
              // fetch completes.
              if (view != null && view.isAlive()) {
                KuqunAdH5Helper.showAdH5Dialog(view.getDelegateFragment(), action);
              }
            }
          });
      subscriptions.add(subscription);
    }
  }

  /**
   * 根据返回时记录的状态加载H5广告
   */
  void loadAdForAction() {
    // The back flag takes priority and maps to action 2. Otherwise only a stored back type of 1 or
    // 2 triggers a load: type 1 calls loadAdH5(1, false), while type 0 or 3 shows nothing.
    if (KuqunAdH5Manager.getInstance().isShowH5Back()) {
      loadAdH5(2, false);
    } else {
      int backType = KuqunAdH5Manager.getInstance().getBackShowType();
      if (backType == 1 || backType == 2) {
        loadAdH5(backType, false);
      }
    }
    // The back type is cleared on every call, so one recorded return leads to at most one ad
    // attempt.
    KuqunAdH5Manager.getInstance().setBackShowType(0);
  }


  /**
   * Must be called when the screen goes away; after it, the UI callbacks of pending work see a
   * null view and do nothing.
   */
  public void release() {
    view = null;
    subscriptions.clear();
    EventBus.getDefault().unregister(this);
  }


  /**
   * 广告H5事件回调
   */
  public void onEventMainThread(AdH5Event event) {
    // 防空防崩溃
    if (event == null) {
      return;
    }
    DelegateFragment df = view.getDelegateFragment();
    if (df != null && df.isAlive()) {
      AbsFrameworkFragment f = df.getCurrentFragment();
      if (f != null && f.getDelegate() != null) {
        // 当前页面已存在该代理时不显示广告
        if (f.getDelegate().findDelegate(KuQunLauncher.AD_POPUP_DELEGATE) != null) {
          return;
        }
        showAdForEvent(event, df);
      }
    }
  }

  /**
   * 我的酷群事件回调
   */
  public void onEventMainThread(MyKuQunEvent event) {
    // A refresh event forces a fresh fetch with action 1, bypassing the isDataValid shortcut.
    if (event != null && event.shouldRefresh()) {
      DelegateFragment df = view.getDelegateFragment();
      if (df != null && df.isAlive()) {
        loadAdH5(1, true);
      }
    }
  }

  private void showAdForEvent(AdH5Event event, DelegateFragment df) {
    // Action 3 is shown directly. For other actions, the manager's next show type picks the
    // dialog, and the event's extra is passed only when the event action equals that type. For
    // example, event action 2 with next type 2 passes the extra, event action 1 with next type 2
    // passes "", and next type 0 shows nothing.
    if (event.getAction() == 3) {
      KuqunAdH5Helper.showAdH5Dialog(df, 3);
    } else {
      int backType = KuqunAdH5Manager.getInstance().getNextShowType();
      if (backType == 1
          || backType == 2) {
        String eventData = event.getAction() == backType ? event.getExtra() : "";
        KuqunAdH5Helper.showAdH5DialogForAction(df, backType, eventData);
      }
    }
  }

  /**
   * Only non-empty lists are written, so an empty successful response leaves the previous cache in
   * place.
   */
  private void cacheTabs(KuQunTabsResult tabsResult) {
    if (tabsResult != null
        && tabsResult.tabs != null
        && tabsResult.tabs.size() > 0) {
      JSONArray array = SearchResultParser.toJson(tabsResult.tabs);
      HistoryCache.getInstance(KGCommonApplication.getContext())
          .putJsonArray("kuqun_tabs_cache", array);

    }
  }

  /**
   * Reads the array stored under the same key by cacheTabs and parses it back into tab objects.
   */
  private ArrayList<KuQunClassifyTabInfo> loadCachedTabs() {
    JSONArray array = HistoryCache.getInstance(KGCommonApplication.getContext())
        .getJsonArray("kuqun_tabs_cache");
    return SearchResultParser.parseClassifyTabs(array);
  }
}
