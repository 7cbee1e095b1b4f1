/*
 * Hosts the cool group main screen: a title bar with back, search and create actions over a swipe
 * pager of three child tabs (mine, discovery, category), kept in subFragments in the same order as
 * TAB_TAGS. onActivityCreated builds or restores the tabs, picks the start tab and then starts the
 * tab presenter. The resume, pause and skin callbacks are forwarded to the tabs, and resume and
 * pause go only to the tab that currentTab indexes. Tab switches arrive through onTabSelected,
 * which pauses the old tab before recording the new one. The create action runs StartupCheckTask
 * off the UI thread to check the creation limit, phone binding and real-name status before opening
 * the name step.
 */
package com.zaltatro.android.kuqun.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.delegate.ViewPagerDelegate;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.CreateKuqunNameFragment;
import com.zaltatro.android.kuqun.create.auth.KuqunBuildCountLoader;
import com.zaltatro.android.kuqun.main.category.CoolGroupCategoryFragment;
import com.zaltatro.android.kuqun.main.discovery.KuqunDiscoveryFragment;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.framework.KqMainFragment;
import com.zaltatro.android.kuqun.main.mykuqun.CoolGroupMineFragment;
import com.zaltatro.android.kuqun.main.recentLive.RecentLiveHolder;
import com.zaltatro.android.kuqun.search.fragment.SearchHotWordFragment;
import com.zaltatro.android.monthlyproxy.MonthlyProxyManager;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.business.unicom.proxy.UnicomProxyManager;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.useraccount.entity.RealNameStatus;
import com.zaltatro.common.useraccount.protocol.PhoneBindProtocol;
import com.zaltatro.common.useraccount.protocol.RealNameStatusProtocol;
import com.zaltatro.common.utils.AssertUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.module.service.ServiceLocator;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoolGroupMainFragment extends KqMainFragment implements ViewPagerDelegate.OnPageChangeListener, TitleBarDelegate.OnSearchClickListener, CoolGroupSubFragmentBase.SubFragmentHost, KuQunMainView, CoolGroupMainCallback {
   /**
    * Fragment tags for the three tabs, in tab order; on restore, the child fragments are found
    * again by these tags.
    */
   private final String[] TAB_TAGS = new String[]{"cool_group_mine_fragment", "cool_groupdiscovery_fragment", "cool_groupcategory_fragment"};
   /**
    * Index of the selected tab. It is -1 until onActivityCreated calls selectTab, and the
    * lifecycle forwarders below use it to index subFragments.
    */
   private int currentTab = -1;

    private long startTime;
    private PopMessageDialog popDialog;
    private KuQunTabsPresenter tabsPresenter;

   /**
    * Tab fragments indexed like TAB_TAGS: 0 is mine, 1 is discovery and 2 is category. After a
    * restore an entry is null if its tag is not found, so callers null-check it.
    */
   private CoolGroupSubFragmentBase[] subFragments = new CoolGroupSubFragmentBase[3];
   private SwipeViewPage viewPager;

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      startTime = System.currentTimeMillis();
      return inflater.inflate(R.layout.a5, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
   }

   @Override
   public void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      this.enableTitleDelegate();
      this.enableSwipeDelegate(this);
      this.initDelegates();
      this.initSwipeTabs(bundle);
      this.getTitleDelegate().setBackVisible(true);
      this.getTitleDelegate().setOnSearchClickListener(this);
      this.getTitleDelegate().setSearchVisible(true);
      this.getTitleDelegate().setCreateVisible(true);
      this.getTitleDelegate().setTitle(this.getContext().getString(R.string.vo));
      this.getTitleDelegate().setOnCreateClickListener(new TitleBarDelegate.OnCreateClickListener() {
         public void onCreateClick(View view) {
            // Creation goes ahead only when MusicStoreUtil.checkAvailable passes. A user id of 0
            // sends the user to login, tagged with the create path, instead of running the checks.
            if (MusicStoreUtil.checkAvailable(CoolGroupMainFragment.this.getContext())) {
               BackgroundServiceUtil.trace(new EasyTraceTask(CoolGroupMainFragment.this.getContext(), EasyTraceKeys.KUQUN_CREATE_CLICK));
               if (UserEnvironment.getUserId() == 0) {
                  KGSystemUtil.startLoginFragment(CoolGroupMainFragment.this.getContext(), "/酷群/创建", false);
               } else {
                  CoolGroupMainFragment.checkAndCreateKuqun(CoolGroupMainFragment.this);
               }

            }
         }
      });
       // Maps the optional pre-select argument to the start tab: 0 selects tab 0, while 1, a
       // missing argument (-1) or any other value selects tab 1.
       int pretab = this.getArguments() == null ? -1 : this.getArguments().getInt("kuqun_discovery_pre_select_tab", -1);
       this.selectTab((pretab == 0 ? 1 : pretab == 1 ? 0 : 0) != 0 ? 0 : 1);
       // selectTab only records the index and refreshes that tab, so the pager itself is moved
       // here, without animation, and only when tab 1 was chosen.
       if (currentTab == 1){
           getSwipeDelegate().setCurrentItem(currentTab, false);
       }

       ServiceLocator.getInstance().getService(MonthlyProxyManager.class).init(getContext());
       UnicomProxyManager.getInstance(getContext()).refresh();
       // The presenter is created after the tabs and registered on EventBus before its first ad
       // load; onDestroy releases it.
       tabsPresenter = new KuQunTabsPresenter(this);
       EventBus.getDefault().register(tabsPresenter);
       tabsPresenter.loadAdH5(1, false);
   }

   public void showClassifyTabs(ArrayList<KuQunClassifyTabInfo> tabs) {
   }

   public DelegateFragment getDelegateFragment() {
      return this;
   }

   /**
    * The order of the addTab calls fixes the tab indices that subFragments and TAB_TAGS rely on,
    * and each create helper fills its subFragments slot as a side effect.
    */
   private void initSwipeTabs(Bundle bundle) {
      SwipeDelegate.TabConfig tabs = new SwipeDelegate.TabConfig();
      tabs.addTab(this.createMineFragment(bundle), this.getString(R.string.aal), TAB_TAGS[0]);
      tabs.addTab(this.createDiscoveryFragment(bundle), this.getString(R.string.vd), TAB_TAGS[1]);
      tabs.addTab(this.createCategoryFragment(bundle), this.getString(R.string.vb), TAB_TAGS[2]);
      this.getSwipeDelegate().setTabs(tabs);
      this.viewPager = (SwipeViewPage)this.findViewById(R.id.aii);
      this.viewPager.setVisibility(View.VISIBLE); // a5's pager starts hidden: the group battle layout shares a5
   }

   private DelegateFragment createDiscoveryFragment(Bundle bundle) {
      // On restore (a non-null bundle), the child fragment already held by the fragment manager is
      // looked up by tag instead of being created. A newly created one shares this fragment's
      // arguments, and the mine and category helpers work the same way.
      if (bundle != null) {
         this.subFragments[1] = (CoolGroupSubFragmentBase)this.getChildFragmentManager().findFragmentByTag(TAB_TAGS[1]);
      } else {
         this.subFragments[1] = new KuqunDiscoveryFragment();
         this.subFragments[1].setArguments(this.getArguments());
      }

      return this.subFragments[1];
   }

   private DelegateFragment createMineFragment(Bundle bundle) {
      if (bundle != null) {
         this.subFragments[0] = (CoolGroupSubFragmentBase)this.getChildFragmentManager().findFragmentByTag(TAB_TAGS[0]);
      } else {
         this.subFragments[0] = new CoolGroupMineFragment();
         this.subFragments[0].setArguments(this.getArguments());
      }

      return this.subFragments[0];
   }

   private DelegateFragment createCategoryFragment(Bundle bundle) {
      if (bundle != null) {
         this.subFragments[2] = (CoolGroupSubFragmentBase)this.getChildFragmentManager().findFragmentByTag(TAB_TAGS[2]);
      } else {
         this.subFragments[2] = new CoolGroupCategoryFragment();
         this.subFragments[2].setArguments(this.getArguments());
      }

      return this.subFragments[2];
   }

   /**
    * Accepts only indices 0 to 2 and only an actual change of tab. It stores the new index and
    * asks that tab to refresh, without moving the pager or pausing the old tab.
    */
   private void selectTab(int index) {
      if (index == 1 || index == 0 || index == 2) {
         if (index != this.currentTab) {
            if (this.subFragments == null || index < 0 || index >= this.subFragments.length) {
               AssertUtil.fail();
               return;
            }

            this.currentTab = index;
            CoolGroupSubFragmentBase fragment = this.subFragments[index];
            if (fragment != null) {
               fragment.refreshTab();
            }
         }
      }

   }

   /**
    * Forwards resume to the selected tab only. This relies on onActivityCreated having set
    * currentTab, because -1 is not a valid array index.
    */
   @Override
   public void onResume() {
      super.onResume();
      CoolGroupSubFragmentBase current = this.subFragments[this.currentTab];
      if (current != null) {
         current.onResume();
      }

   }

   @Override
   public void onFragmentResume() {
      super.onFragmentResume();
      CoolGroupSubFragmentBase current = this.subFragments[this.currentTab];
      if (current != null) {
         current.onFragmentResume();
         current.onTabVisible();
      }
      if (tabsPresenter != null) {
         tabsPresenter.loadAdForAction();
      }

      // On the mine tab with no logged-in user (id 0), the tab is refreshed again on every resume,
      // in addition to the onTabVisible call above.
      if (this.currentTab == 0 && UserEnvironment.getUserId() == 0 && current != null) {
         current.refreshTab();
      }

   }

   @Override
   public void onFragmentPause() {
      super.onFragmentPause();
      CoolGroupSubFragmentBase current = this.subFragments[this.currentTab];
      if (current != null) {
         current.onFragmentPause();
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      CoolGroupSubFragmentBase current = this.subFragments[this.currentTab];
      if (current != null) {
         current.onPause();
      }

   }

   /**
    * Ignores out-of-range indices and the tab that is already current. Otherwise it pauses and
    * deselects the old tab, then resumes and shows the new one. currentTab is not changed here.
    */
   private void switchSubFragment(int index) {
      if (index < 0 || index >= this.subFragments.length || index == this.currentTab) {
         if (KGLog.DEBUG) {
            KGLog.d("BLUE", "DiscoveryMainFragment switching to a unknown tab");
         }

      } else {
         if (index != this.currentTab) {
            // Failures while pausing the old tab are swallowed, so the new tab is still resumed.
            try {
               if (this.subFragments[this.currentTab] != null) {
                  this.subFragments[this.currentTab].onFragmentPause();
                  this.subFragments[this.currentTab].onTabDeselected();
               }
            } catch (Exception e) {
            }

            if (this.subFragments[index] != null) {
               this.subFragments[index].onFragmentResume();
               this.subFragments[index].onTabVisible();
            }
         }

      }
   }

   @Override
   protected void onSkinAllChanged() {
      super.onSkinAllChanged();
      // Every tab gets the skin change, not just the visible one; entries missing after a
      // restore are skipped.
      if (this.subFragments[1] != null) {
         this.subFragments[1].onSkinAllChanged();
      }
      if (this.subFragments[0] != null) {
         this.subFragments[0].onSkinAllChanged();
      }
      if (this.subFragments[2] != null) {
         this.subFragments[2].onSkinAllChanged();
      }
   }

   /**
    * switchSubFragment must run before selectTab because it reads currentTab as the old tab. Once
    * selectTab has stored the new index, the switch would see no change and skip the pause and
    * resume.
    */
   public void onTabSelected(int index) {
      this.switchSubFragment(index);
      this.selectTab(index);
   }

   public void onPageSelected(int position) {
   }

   public void onSearchClick(View view) {
      BackgroundServiceUtil.trace(new EasyTraceTask(this.getContext(), EasyTraceKeys.KUQUN_SEARCH_CLICK));
      Bundle args = new Bundle(1);
      args.putInt("from_where", 3);
      this.startFragment(SearchHotWordFragment.class, args);
   }

   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public void onPageScrollStateChanged(int state) {
   }

   /**
    * Saves the selected tab index under start_kuqun in KuqunPreference each time the fragment
    * stops.
    */
   @Override
   public void onFragmentStop() {
      super.onFragmentStop();
      KuqunPreference.getInstance().putInt("start_kuqun", this.currentTab);
   }

   /**
    * Runs StartupCheckTask on a single-use worker thread. Calling shutdown right after execute
    * still lets the queued task run, and then the thread ends.
    */
   public static void checkAndCreateKuqun(DelegateFragment fragment) {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      executor.execute(new StartupCheckTask(fragment));
      executor.shutdown();
   }

   /**
    * Checks, in order, the creation count limit, phone binding and real-name status, then routes
    * the user to the limit dialog, an authentication page or the group name step. Blocking
    * requests run on the worker thread, and UI steps are posted through runOnUITread, most of them
    * rechecking judgeFragmentAlive before acting.
    */
   private static class StartupCheckTask implements Runnable {
     /**
      * The reference is weak so that a pending check does not keep a closed fragment alive; a
      * cleared reference ends the task at its start.
      */
     private WeakReference<DelegateFragment> fragmentRef;
     public StartupCheckTask (DelegateFragment pFragment){
        fragmentRef = new WeakReference<DelegateFragment>(pFragment);
     }

      public void run(){
         /**
          * 校验是否能创建
          */

         final DelegateFragment fragment = fragmentRef.get();
         if (fragment == null || !fragment.isAlive()) {
            return;
         }
         // Shows the progress dialog on the UI thread unless one is already showing; the worker
         // carries on without waiting for it.
         fragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
               if (AbsFrameworkFragment.judgeFragmentAlive(fragment) && !fragment.isProgressDialogShowing()) {
                  fragment.showProgressDialog(true);
               }
            }
         });

         // Runs on the worker thread. The result may be null, and a status of 0 is handled the
         // same way as a null result.
         final KuqunBuildCountLoader.BuildCountResult result = new KuqunBuildCountLoader(fragment.getContext()).getBuildCount();
         if (AbsFrameworkFragment.judgeFragmentAlive(fragment)){
            if (result == null || result.status == 0) {
               fragment.showToast("网络异常，请重试");
            } else {
               // The limit counts as reached when count meets or exceeds topLimit. For example,
               // count 5 with topLimit 5 shows the dialog, while 4 with a limit of 5 goes on to
               // the phone-binding check.
               if (result.count >= result.topLimit) {
                  // 创建数达到限制 - 弹框
                  fragment.runOnUITread(new Runnable() {
                     @Override
                     public void run() {
                        // On this path the task's fragment must be a CoolGroupMainFragment,
                        // because the cast reaches showMemberLimitDialog, which is declared there.
                        fragment.dismissProgressDialog();
                        ((CoolGroupMainFragment)fragment).showMemberLimitDialog(result.topLimit);
                     }
                  });
               } else {
                  // 请求获取用户手机绑定信息
                  final PhoneBindProtocol.Result phoneBind = new PhoneBindProtocol().request(fragment.getContext());
                  // Each request is followed by an alive check because the fragment may have
                  // closed while the request ran.
                  if (!AbsFrameworkFragment.judgeFragmentAlive(fragment)){
                     return;
                  }
                  if (phoneBind == null || phoneBind.error) {
                     fragment.showToast("获取手机绑定信息失败");
                  } else {
                     // Without a bound phone, the real-name status decides the page: authState 1
                     // opens the authenticated page, and any other value opens the real-name
                     // authentication page.
                     if (!phoneBind.authed) {
                        final RealNameStatusProtocol loader = new RealNameStatusProtocol();
                        final RealNameStatus userInfo = loader.request();
                        if (!AbsFrameworkFragment.judgeFragmentAlive(fragment)){
                           return;
                        }
                        if (userInfo == null || userInfo.status == 0) {
                           fragment.showToast("网络异常，请重试");
                        } else {
                           if (userInfo.authState == 1) {
                              fragment.runOnUITread(new Runnable() {
                                 @Override
                                 public void run() {
                                    if (AbsFrameworkFragment.judgeFragmentAlive(fragment)) {
                                       KuqunNavigator.showAuthenticated(fragment);
                                    }
                                 }
                              });
                           } else {
                              fragment.runOnUITread(new Runnable() {
                                 @Override
                                 public void run() {
                                    if (AbsFrameworkFragment.judgeFragmentAlive(fragment)) {
                                       KuqunNavigator.showRealNameAuth(fragment);
                                    }
                                 }
                              });
                           }
                        }
                     } else {
                        // A bound phone skips the real-name lookup and goes straight to the name
                        // step of creation.
                        if (!AbsFrameworkFragment.judgeFragmentAlive(fragment)){
                           return;
                        }
                        fragment.runOnUITread(new Runnable() {
                           @Override
                           public void run() {
                              if (AbsFrameworkFragment.judgeFragmentAlive(fragment)) {
                                 fragment.startFragment(CreateKuqunNameFragment.class, null);
                              }
                           }
                        });
                     }
                  }
               }
            }
            // Closes the progress dialog shown at the start of the task, provided the fragment is
            // still alive.
            fragment.runOnUITread(new Runnable() {
               @Override
               public void run() {
                  if (AbsFrameworkFragment.judgeFragmentAlive(fragment)) {
                     fragment.dismissProgressDialog();
                  }
               }
            });
         }
      }
   }

    /**
     * Shows the dialog telling the user that the creation limit has been reached.
     *
     * @param maxNum
     */
    private void showMemberLimitDialog(int maxNum) {
        // Reuses a single dialog: an existing one is dismissed and then reconfigured rather than
        // replaced, and show is called only if it is not already showing.
        if (popDialog != null) {
            popDialog.dismiss();
        }
        if (popDialog == null) {
            popDialog = new PopMessageDialog(getActivity());
        }
        popDialog.setTitle("");
        popDialog.setTitleVisible(false);
        popDialog.setDismissOnClickView(true);
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setButtonMode(0);
        // The message formats maxNum into R.string.album_buy_live_share_create_group_max_num, and
        // the click listener is cleared.
        popDialog.setMessage(getResources().getString(R.string.album_buy_live_share_create_group_max_num, maxNum));
        popDialog.setNegativeHint("我知道了");
        popDialog.setOnDialogClickListener(null);
        if (!popDialog.isShowing()) {
            popDialog.show();
        }
    }
    /**
     * Releases RecentHistoryManager and clears RecentLiveHolder along with this view, so the next
     * RecentHistoryManager.getInstance builds a fresh manager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecentHistoryManager.getInstance().release();
        RecentLiveHolder.clearInstance();
    }

    /**
     * Releases the tab presenter created in onActivityCreated; the null check covers a fragment
     * destroyed before that step.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabsPresenter != null) {
            tabsPresenter.release();
        }
    }
}
