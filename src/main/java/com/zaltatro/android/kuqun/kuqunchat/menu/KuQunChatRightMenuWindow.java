/*
 * A dialog of chat-group actions whose grid of items depends on the current member's role and on
 * the live, management and mic state. Each build reads member and group state from the two manager
 * singletons, turns it into a bit mask, and fills the grid adapter with numbered items. A single
 * click listener routes those item ids to launchers, EventBus posts, playback toggles or mic
 * requests. The stored role and mask act as a snapshot: showMenu, updateForState and
 * refreshIfChanged compare it with fresh state and rebuild only on a difference. EventBus
 * registration is tied to visibility: registered in showMenu and released in dismiss.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.ItemListAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.ListItemEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.HostActionHelper;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.KuqunSetGroupHostFragment;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.HostFlags;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageDispatcher;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.GuessUpdateEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkEndEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.RoomEnterEvent;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.ZegoDownloadUtilForKuqun;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.android.zego.ZegoHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.profile.SkinProfileUtil;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.statusbar.StatusBarUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.loader.KtvPluginLoader;
import com.zaltatro.ktv.bridge.IKtvLinker;
import com.zaltatro.ktv.bridge.KtvLinkerFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class KuQunChatRightMenuWindow extends VolumeKeyBaseDialog implements HostActionHelper.ToggleCallback {

   /**
    * Bit values OR-ed together by computePermissionFlags, so each flag is tested independently;
    * for example live host plus on mic gives 1 | 4 = 5.
    */
   private final int FLAG_NONE = 0;
   private final int FLAG_HOST = 1; //直播标记
   private final int FLAG_ADMIN = 2; //管理标记
   private final int FLAG_MIC = 4; //上麦标记

   private KuQunChatFragment chatFragment;
   private ItemListAdapter adapter;
   private GridView gridView;
   /**
    * Starts from the fragment's showLiveAudible and is replaced by updateForState when the caller
    * passes a different value; it gates the mode-switch item and the mic item.
    */
   private boolean chatFlag;
   /**
    * Set while the plugin load or linker lookup for the property page is in flight, so repeated
    * taps cannot start a second one; every success and failure path clears it again.
    */
   private boolean loadingKtv = false;
   private HostActionHelper dialogHelper;
   /**
    * Mute state captured at dismiss time, compared on the next showMenu to tell whether the mute
    * item's label has gone stale.
    */
   private boolean lastMusicMuted;

   /**
    * Role and permission mask as of the last successful buildMenuItems; refreshIfChanged and
    * updateForState compare fresh values against them.
    */
   private int role; //角色
   private int permissionFlags = FLAG_NONE;            //权限标记，直播，管理，上麦标记

   public KuQunChatRightMenuWindow(final KuQunChatFragment kuQunChatFragment) {
      super(kuQunChatFragment.getContext());
      this.chatFragment = kuQunChatFragment;
      chatFlag = kuQunChatFragment.showLiveAudible;
      // Taken before the first build so the snapshot is valid even when buildMenuItems returns
      // early for a member without permission.
      permissionFlags = computePermissionFlags();

      setCanceledOnTouchOutside(true);
      setHeaderView(null);
      setTitleVisible(false);
      setButtonText("关闭");

      View contentView = LayoutInflater.from(kuQunChatFragment.getContext())
              .inflate(R.layout.fp, null);

      bindGridView(contentView);

      // Must run before buildMenuItems, which fills this adapter and may override the column count
      // chosen here.
      setupAdapter(kuQunChatFragment.getContext());

      buildMenuItems();

      setBodyView(contentView);
      resizeLayoutForMiui12();

      refreshBackground();
      getButtonTextView().setTextColor(kuQunChatFragment.getResources().getColor(R.color.b0));
      findViewById(R.id.b6_).setVisibility(View.GONE);//隐藏backbtn
   }

   /**
    * Looks up the grid in the inflated body view and sets its row spacing; the other methods use
    * the gridView field for columns and the adapter.
    */
   private void bindGridView(View contentView) {
      gridView = contentView.findViewById(R.id.a6c);
      gridView.setVerticalSpacing(DisplayUtils.dip2px(20.0F));
   }

   public void refreshBackground() {
      getLayout().setBackground(KuqunThemeUtils.getRoundedDrawable());
   }

   /**
    * Creates the grid adapter and the click router for all menu items; the column count set here
    * (5 for managers, otherwise 4) stays for managers, while buildMenuItems resets it for everyone
    * else.
    */
   private void setupAdapter(Context context) {
      MemberRoleUtils currentMember = KuQunMembersManager.getInstance().getMySetting();
      if (currentMember != null && MemberRoleUtils.isAdminRole(currentMember.role)) {
         gridView.setNumColumns(5);
      } else {
         gridView.setNumColumns(4);
      }

      adapter = new ItemListAdapter(context);
      gridView.setAdapter(adapter);

      // Item ids here match the ids created in buildMenuItems and addChatModeItem; ids with no
      // case fall to default and do nothing.
      adapter.setOnItemClickListener(new ItemListAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(ListItemEntity item) {
            if (item == null) {
               return;
            }

            int itemId = item.getId();
            switch (itemId) {
               // Opens the announcement editor only when both the member setting and group info
               // exist; the dialog stays open.
               case 1: {
                  //发布公告
                  //统计
                  MemberRoleUtils currentMember = KuQunMembersManager.getInstance().getMySetting();
                  KunQunChatGroupInfo groupInfo = KuqunGroupStatusManager.getInstance().getGroupInfo();
                  if (currentMember != null && groupInfo != null) {
                     Bundle bundle = new Bundle();
                     bundle.putLong("memid", currentMember.memberId); //用户的酷群id
                     bundle.putInt("grouid", groupInfo.getGroupId()); //酷群id
                     KuQunLauncher.startPublishNotice(chatFragment, bundle);
                     reportClick(item.getReportKey());
                  }
                  break;
               }

               case 2: {
                  //我的唱豆
                  enterMyProperty("KuQunChatRightMenuWindow.java#onClick");
                  dismiss();
                  reportClick(item.getReportKey());
                  break;
               }

               // Reports the click only when the launcher says the song library was actually
               // opened.
               case 3: {
                  MemberRoleUtils currentMember = KuQunMembersManager.getInstance().getMySetting();
                  KunQunChatGroupInfo groupInfo = KuqunGroupStatusManager.getInstance().getGroupInfo();
                  if (KuQunLauncher.startSongLibrary(chatFragment, groupInfo, currentMember)) {
                     reportClick(item.getReportKey());
                  }
                  break;
               }

               // Admin settings are limited to the host role; the bundle carries the guest switch
               // as a boolean (true only when the field equals 1) plus the role and entry mode.
               case 4: {
                  //管理设置
                  MemberRoleUtils memberRoleUtils = KuQunMembersManager.getInstance().getMySetting();
                  KunQunChatGroupInfo chatGroupInfo = KuqunGroupStatusManager.getInstance().getGroupInfo();
                  if (memberRoleUtils != null && chatGroupInfo != null && MemberRoleUtils.isHostRole(memberRoleUtils.role)) {
                     Bundle bundle = new Bundle();
                     bundle.putInt("grouid", chatGroupInfo.getGroupId());
                     bundle.putBoolean("guest_switch", chatGroupInfo.guestSwitch == 1);
                     bundle.putInt("role", memberRoleUtils.role);
                     bundle.putInt("inmode", chatGroupInfo.inMode);
                     KuQunLauncher.startAdminSetting(chatFragment, bundle);
                     dismiss();
                     reportClick(item.getReportKey());
                  }

                  break;
               }
               case 5: {
                  //黑名单
                  if (!LoginChecker.checkLogin(chatFragment.getContext())) {
                     return;
                  }
                  KunQunChatGroupInfo chatGroupInfo = KuqunGroupStatusManager.getInstance().getGroupInfo();

                  if (chatGroupInfo == null)
                     return;

                  KuQunLauncher.startBlackList(chatFragment, chatGroupInfo.getGroupId());
                  break;
               }
               case 6: {
                  KuqunUtils.shareGroup(chatFragment, KuqunGroupStatusManager.getInstance().getGroupInfo(),
                          KuQunMembersManager.getInstance().getMySetting());
                  KuqunUtils2.onShareClick();
                  dismiss();
                  break;
               }
               // Opens the backpack only while the fragment is alive and group info is known.
               case 7: {
                  KunQunChatGroupInfo backpackGroupInfo = KuqunGroupStatusManager.getInstance().getGroupInfo();
                  if (chatFragment.isAlive() && backpackGroupInfo != null) {
                     int groupId = backpackGroupInfo.getGroupId();
                     KuQunLauncher.startBackpack(chatFragment, groupId, true);
                  }
                  break;
               }

               // Flips the playback mute state and relabels this same entity in place, so no
               // rebuild is needed; for example unmuted before gives muted now, with the muted
               // icon and label.
               case 8: {
                  boolean mutedBefore = KuqunPlaybackHelper.isMuted();
                  KuqunPlaybackHelper.setMuted(!mutedBefore);
                  item.setIcon(!mutedBefore ? R.drawable.fg : R.drawable.hi);
                  item.setText(!mutedBefore ? "静音中" : "开麦中");
                  adapter.notifyDataSetChanged();
                  break;
               }
               // Game start and end are only broadcast as events; the dialog closes right after.
               case 13: {
                  EventBus.getDefault().post(new PkStartEvent());
                  dismiss();
                  break;
               }

               case 14: {
                  EventBus.getDefault().post(new PkEndEvent());
                  dismiss();
                  break;
               }

               case 10: {
                  switchChatMode();
                  break;
               }
               case 11: {
                  chatFragment.startFragment(KuqunSetGroupHostFragment.class, null);
                  break;
               }
               case 12: {
                  toggleMic();
                  break;
               }
               default:
                  break;
            }
         }
      });
   }


   /**
    * Rebuilds the whole item list from current state, or leaves the adapter as it is when the
    * member has no manage permission. Managers get announcement, library, beans, settings, share,
    * backpack and the conditional mute, host and game items. Others get blacklist, share and mic
    * items based on role and flags. Item order matters, because updateForState expects the mode
    * item at index 0.
    */
   private void buildMenuItems() {
      MemberRoleUtils currentMember = KuQunMembersManager.getInstance().getMySetting();
      if (!hasManagePermission(currentMember)) {
         return;
      }
      role = currentMember.role;
      // Refreshes the snapshot together with role, so later comparisons start from the state this
      // list was built from.
      permissionFlags = computePermissionFlags();
      boolean chatRole = hasMicFlag(); //是否有上麦权限
      // Live-audio features count as available to the host role or to anyone currently on the mic.
      boolean audibleRole = MemberRoleUtils.isHostRole(role) || chatRole; //是否具备直播权限
      ArrayList<ListItemEntity> itemList = new ArrayList<>();
      if (audibleRole) {
         itemList.add(new ListItemEntity(1, "发布公告", R.drawable.eu));
         if (MemberRoleUtils.isHostRole(role)) {
            itemList.add(new ListItemEntity(3, "曲库", R.drawable.j4));
         }
      }
      //直播辅助功能
      addChatModeItem(itemList);

      //管理
      if (MemberRoleUtils.isAdminRole(role)) {
         // Index 1 makes this the second entry: after the mode-switch item when one was inserted
         // at 0, otherwise after the announcement item; the first one when there is neither (a
         // manager off the mic).
         itemList.add(Math.min(1, itemList.size()), new ListItemEntity(2, KuqunUtils2.convertText("我的唱豆"), R.drawable.et));
         itemList.add(new ListItemEntity(4, "管理设置", R.drawable.j1));
         itemList.add(new ListItemEntity(6, "分享", R.drawable.du));
         itemList.add(new ListItemEntity(7, "包裹", R.drawable.hl));

         // The mute item only makes sense while on stage with music playing; its label and icon
         // reflect the mute state at build time.
         if (canShowMuteItem()) {
            boolean isMuted = KuqunPlaybackHelper.isMuted();
            itemList.add(new ListItemEntity(8, isMuted ? "静音中"
                    : "开麦中", isMuted ? R.drawable.fg : R.drawable.hi));
         }
         if (KuqunGroupStatusManager.getInstance().isLiveHost()) {
            KuqunGroupStatusManager.getInstance().getLiveStatus();
            itemList.add(new ListItemEntity(11,
                    chatFragment.getResources().getString(R.string.bt), R.drawable.ga));
         }
         if (KuqunGroupStatusManager.getInstance().isGuessEnabled()) {
            itemList.add(new ListItemEntity(13, "游戏", R.drawable.h2));
         }
      } else {
         //主播或者连麦者或者管理员
         if (MemberRoleUtils.isHostRole(role) || chatRole) {
            itemList.add(new ListItemEntity(5, "黑名单", R.drawable.ew));
            itemList.add(new ListItemEntity(6, chatFragment.getResources().getString(R.string.cj), R.drawable.du));
         } else if (hasAdminFlag()) {
            itemList.add(new ListItemEntity(6, chatFragment.getResources().getString(R.string.cj), R.drawable.du));
         }
         // The mic item needs the admin or mic flag, live audio shown and mic-link support; its
         // text and icon switch between leaving and taking the mic depending on the mic flag.
         if ((hasAdminFlag() || chatRole) && chatFlag && KuqunUtils.isMicLinkSupported()) {
            int iconId;
            String content = chatFragment.getResources().getString(chatRole ? R.string.menu_mic_down : R.string.c3);
            if (chatRole) {
               iconId = R.drawable.g9; // 当连麦状态时，更新上麦按钮
            } else {
               iconId = R.drawable.ga;
            }
            itemList.add(new ListItemEntity(12, content, iconId));
         }

         // Non-manager grids use one column per item up to four, for example 3 items give 3
         // columns and 6 give 4; an empty list leaves the count unchanged.
         int columnNum = itemList.size();
         if (columnNum >= 4) {
            gridView.setNumColumns(4);
         } else if (columnNum > 0) {
            gridView.setNumColumns(columnNum);
         }

      }
      adapter.setData(itemList);
      adapter.notifyDataSetChanged();
   }

   /**
    * 管理
    * 发布公告
    * 我的唱豆
    * 我的曲库
    * 分享
    */
   private void reportClick(String reportKey) {
      MemberRoleUtils memberRoleUtils = KuQunMembersManager.getInstance().getMySetting();
      if (memberRoleUtils != null && MemberRoleUtils.isAdminRole(memberRoleUtils.role)) {
         StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.ownerChatMoreDialogClick)
                 .setSvar1(reportKey));
         return;
      }
   }

   /**
    * Opens the property page inside the plugin, loading the plugin first if needed. The login
    * check and the in-flight flag both exit early. A progress dialog covers the wait, and on
    * plugin load failure it is dismissed and the flag cleared.
    */
   private void enterMyProperty(String source) {
      if (!LoginChecker.checkLogin(chatFragment.getContext())) {
         return;
      }
      if (loadingKtv) {
         return;
      }

      loadingKtv = true;
      chatFragment.showProgressDialog();
      if (KtvPluginLoader.isLoaded()) {
         openMyProperty(source);
      } else {
         KtvPluginLoader.setShowLoading(true);
         KtvPluginLoader.load(getContext(), "KuqunMoreEntryDialog.loadKtvAndEnterBean", new KtvPluginLoader.LoadCallback() {
            @Override
            public void onSuccess() {
               openMyProperty(source);
            }

            @Override
            public void onFail(String message) {
               chatFragment.dismissProgressDialog();
               loadingKtv = false;
            }
         });
      }
   }


   /**
    * Asks the linker for a plugin target and starts the property fragment on tab 0. It then
    * reapplies the skin's status bar style to the host window. Both callbacks dismiss the progress
    * dialog and clear loadingKtv.
    */
   private void openMyProperty(String source) {
      KtvLinkerFactory.create(source).subscribe(new Action1<IKtvLinker>() {
         @Override
         public void call(IKtvLinker iKtvLinker) {
            chatFragment.dismissProgressDialog();
            //跳转
            Bundle bundle = new Bundle();
            bundle.putInt("tab_index", 0);
            bundle.putString("extra_portal", "7");
            iKtvLinker.getKtvTarget().startFragment("MyPropertyFragment", bundle);

            StatusBarUtil.applyStyle(chatFragment.getActivity().getWindow(), SkinProfileUtil.getStatusBarStyle());
            loadingKtv = false;
         }
      }, new Action1<Throwable>() {
         @Override
         public void call(Throwable throwable) {
            chatFragment.dismissProgressDialog();
            net.jaltador.small.a.f.a();
            loadingKtv = false;
         }
      });
   }

   /**
    * Shared by build, show and dismiss, so the mute item appears and is tracked only while on
    * stage with music playing.
    */
   private boolean canShowMuteItem() {
     return KuQunMembersManager.getInstance().isOnStage() && KuqunPlaybackHelper.isMusicPlaying();
   }

   /**
    * 显示菜单内容，有状态变化时本方法请务必调用，否则展示看可能不对
    *
    * @param isShowLiveAudible 是否直播,是否显示直播辅助
    */
   public void showMenu(boolean isShowLiveAudible) {

      // Showing first means isShowing() is already true inside updateForState, so the background
      // refresh there runs.
      super.show();
      updateForState(isShowLiveAudible); //刷新菜单

      if (adapter != null) {
         //刷新竞猜数
         refreshGuessCount();
         //刷新静音项
         if (canShowMuteItem() && lastMusicMuted != KuqunPlaybackHelper.isMuted()) {
            List<ListItemEntity> dataList = adapter.getDatas();
            if (CollectionUtils.isNotEmpty(dataList)) {
               for (ListItemEntity entity : dataList) {
                  if (entity.getId() == 8) {
                     entity.setText(!lastMusicMuted ? "静音中" : "开麦中");
                     entity.setIcon(!lastMusicMuted ? R.drawable.fg : R.drawable.hi);
                     break;
                  }
               }
            }
         }
         adapter.notifyDataSetChanged();

      }
      getButtonTextView().setTextColor(chatFragment.getResources().getColor(R.color.b0));
      // Paired with the unregister in dismiss, so events only arrive while the menu is shown.
      EventBus.getDefault().register(this);
   }

   /**
    * Called on the main thread by EventBus for GuessUpdateEvent. The badge shows the number of
    * guess songs, and only while guessing is enabled and the member is on stage.
    */
   public void onEventMainThread(GuessUpdateEvent event) {
      //竞猜是麦上成员才有的
      if (KuqunGroupStatusManager.getInstance().isGuessEnabled() && KuQunMembersManager.getInstance().isOnStage()) {
         int votingNum = GuessSongManager.getInstance().getSongs().size();
         adapter.setBadgeCount(votingNum);
         adapter.notifyDataSetChanged();
      }
   }


   /**
    * 刷新竞猜
    */
   private void refreshGuessCount() {
      MemberRoleUtils memberRoleUtils = KuQunMembersManager.getInstance().getMySetting();
      //管理员才拥有竞猜
      if ((memberRoleUtils != null) && MemberRoleUtils.isAdminRole(memberRoleUtils.role) &&
              KuqunGroupStatusManager.getInstance().isGuessEnabled()) {
         int votingNum = GuessSongManager.getInstance().getSongs().size();
         adapter.setBadgeCount(votingNum);
      }

   }

   @Override
   public void dismiss() {
      // Records the mute state for the next showMenu, or false when the mute item would not be
      // shown, then leaves EventBus.
      super.dismiss();
      lastMusicMuted = false;
      if (canShowMuteItem()) {
         lastMusicMuted = KuqunPlaybackHelper.isMuted();
      }
      EventBus.getDefault().unregister(this);
   }

   /**
    * 有变化需要刷新返回true
    */
   public boolean refreshIfChanged() {
      MemberRoleUtils currentMember = KuQunMembersManager.getInstance().getMySetting();
      if (!hasManagePermission(currentMember)) {
         dismiss();
         return true;
      }
      int flags = computePermissionFlags();
      if (role != currentMember.role || permissionFlags != flags) {
         if (!isShowing()) {
            return true;
         }
         buildMenuItems();
         setHadSetBgOnce(false);
         refreshBackground();
      }
      return false;
   }


   /**
    * Null member means no permission; the host role or the manager's canOperate answer grants it.
    */
   private boolean hasManagePermission(MemberRoleUtils currentMember) {
      if (currentMember == null) {
         return false;
      }
      //直播或者规定用户
      boolean enabled = KuQunMembersManager.getInstance().canOperate();
      if (MemberRoleUtils.isHostRole(currentMember.role) || enabled) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * While a PK is running, taking the mic is refused with a toast, but leaving it still goes
    * through the helper; the helper reports back through onToggle.
    */
   public void requestMic(boolean isOpenMic) {
      if (isOpenMic && KuqunGroupStatusManager.getInstance().isInPk()) {
         chatFragment.showToast(R.string.c2);
         return; //当在pk状态是上麦PK统一处理，此处就不处理了
      }
      getDialogHelper().revertHostStatus(chatFragment, this, isOpenMic);
   }

   /**
    * If neither the live-audio flag nor the mask changed, only the leading mode-switch item (id
    * 10) is removed for users neither on stage nor on mic, and columns are resized as in
    * buildMenuItems. Any change triggers a full rebuild instead.
    */
   public void updateForState(boolean isShowLiveAudible) {
      int flags = computePermissionFlags();
      if (isShowLiveAudible == chatFlag && permissionFlags == flags) {
         if (!KuQunMembersManager.getInstance().isOnStage() && !KuQunMembersManager.getInstance().isOnMic()) {
            //非麦上观众请隐藏切换模式
            if (adapter != null) {
               List<ListItemEntity> dataList = adapter.getDatas();
               if (dataList.size() > 0) {
                  if (dataList.get(0).getId() == 10) {
                     dataList.remove(0);
                     int columnNum = dataList.size();
                     if (columnNum >= 4) {
                        gridView.setNumColumns(4);
                     } else if (columnNum > 0) {
                        gridView.setNumColumns(columnNum);
                     }
                     adapter.setData(dataList);
                     adapter.notifyDataSetChanged();
                  }
               }
            }
         }
      } else {
         chatFlag = isShowLiveAudible;
         buildMenuItems();
      }
      if (isShowing()) {
         setHadSetBgOnce(false);
         refreshBackground();
      }

   }

   /**
    * 在列表首位加入切换模式项
    *
    * @param publishRoleItemList 菜单项列表
    */
   private void addChatModeItem(ArrayList<ListItemEntity> publishRoleItemList) {
      // Inserts the mode-switch item at index 0 only when live audio is shown and the user is on
      // stage or holds the mic flag. It also needs either the mode-switch capability or a running
      // sofia playback; the second check is skipped when the capability is present.
      if (!chatFlag) {
         return;
      }

      //麦上观众或上麦者才显示切换模式
      if (KuQunMembersManager.getInstance().isOnStage() || hasMicFlag()) {
         boolean shofiaRole = KuqunUtils.hasChatModeSwitch();
         boolean sofiaRunning = false;
         if (!shofiaRole) {
            sofiaRunning = KuqunPlaybackHelper.isSofiaOpen();
         }
         if (shofiaRole || sofiaRunning) {
            publishRoleItemList.add(0, new ListItemEntity(10, chatFragment.getResources().getString(R.string.d1), R.drawable.h7));
         }
      }
   }

   /**
    * 切换模式
    */
   private void switchChatMode() {
      //是否开播
      if (KuqunPlaybackHelper.isPublishing()) {
         if (KuqunUtils.shouldSkipModeSwitch()) {
            return;
         }
         boolean publishMode = KuqunGroupStatusManager.getInstance().isPublishMode();
         if (!publishMode) {
            new PlayModeDialog(chatFragment).show();
         } else {
            //不允许PK期间切换模式
            if (GroupBattleUtils.isBattleMode()) {
               KGCommonApplication.showMsg(mContext.getResources().getString(R.string.ba));
               return;
            }

            if (chatFragment.getConfirmDialogHelper() != null) {
               //切换模式解释：（连麦用户将自动下麦）
               //确定，取消按钮；
               chatFragment.getConfirmDialogHelper().showConfirmDialog(chatFragment.getResources().getString(R.string.a2),
                       "连麦用户将自动下麦", "确定关闭", "取消", 0xFFA4435F, new DialogClickListener() {
                          @Override
                          public void onPositiveClick() {
                             new PlayModeDialog(chatFragment).applyPlayMode((DelegateFragment) chatFragment);
                          }

                          @Override
                          public void onNegativeClick() {

                          }

                          @Override
                          public void onOptionClick(DialogOption option) {

                          }
                       });
            }
         }
      } else {
         boolean publishMode = KuqunPlaybackHelper.isSofiaOpen();
         if (publishMode) {
            chatFragment.showTipDialog("当前开播方式不支持连麦，您可以重新开播试试", true);
         } else {
            chatFragment.showTipDialog("您尚未启用连麦功能", true);
         }

      }
   }

   /**
    * Created lazily once and reused for every mic request.
    */
   private HostActionHelper getDialogHelper() {
      if (dialogHelper == null) {
         dialogHelper = new HostActionHelper();
      }
      return dialogHelper;
   }


   /**
    * Leaves the mic when already on it. Otherwise, for a member who can operate, a mic lock time
    * above zero stops with a toast. Anchor-mic mode then needs publishing to be active, while the
    * other path checks mic-link support and the module's presence. Members who are neither on the
    * mic nor able to operate get no response.
    */
   private void toggleMic() {
      if (!LoginChecker.checkLogin(chatFragment.getContext())) {
         return;
      }

      if (KuQunMembersManager.getInstance().isOnMic()) {
         requestMic(false);
      } else if (KuQunMembersManager.getInstance().canOperate()) {
         if (KuqunGroupStatusManager.getInstance().getMicLockTime() > 0L) {
            chatFragment.showToast(R.string.by);
            return;
         }
         if (KuqunUtils.isAnchorMicMode()) {
            if (KuqunPlaybackHelper.isPublishing()) {
               requestMic(true);//已在开播，允许上麦
            } else {
               // Without publishing, the request flag is cleared, a tip is shown and a room-enter
               // event is posted instead of taking the mic.
               KuqunPlaybackHelper.setPublishRequested(false);
               chatFragment.showTipDialog(chatFragment.getResources().getString(R.string.bq), false); //需要开播
               EventBus.getDefault().post(new RoomEnterEvent(3));
            }
         } else if (KuqunUtils.isMicLinkSupported()) {
            if (!ZegoHelper.isModuleLoaded()) {
               //下载模块
               chatFragment.showProgressDialog();
               // The check result is applied on the UI thread and only while the fragment is
               // alive; allowed results start a download with a wifi check, others show a toast.
               ZegoDownloadUtilForKuqun.checkCanDownload(new ZegoDownloadUtilForKuqun.DownloadCheckCallback() {
                  @Override
                  public void onResult(final boolean canDownload, String message, String detail) {
                     if (chatFragment != null && chatFragment.isAlive()) {
                        chatFragment.runOnUi(new Runnable() {
                           @Override
                           public void run() {
                              chatFragment.dismissProgressDialog();
                              if (canDownload) {
                                 ZegoDownloadUtilForKuqun.downloadWithWifiCheck(chatFragment.getContext(), false, 3,
                                         null, null);
                              } else {
                                 ToastUtils.show(chatFragment.getContext(), R.string.bz);
                              }
                           }
                        });
                     }
                  }
               });
            } else {
               ToastUtils.show(chatFragment.getContext(), R.string.c0);  //模块已安装
            }
         } else {
            ToastUtils.show(chatFragment.getContext(), R.string.c1);
         }
      }

   }


   /**
    * Bit tests against the mask; for example mask 5 has the mic bit (5 & 4 = 4) but not the admin
    * bit (5 & 2 = 0).
    */
   private boolean hasAdminFlag() {
      return (permissionFlags & FLAG_ADMIN) > 0;
   }

   private boolean hasMicFlag() {
      return (permissionFlags & FLAG_MIC) > 0;
   }

   @Override
   public void onToggle(boolean on, boolean withOption) {
      if (on) {
         boolean oldHasTimer = KuqunGroupStatusManager.getInstance().hasTimerValue();
         boolean canOperate = KuQunMembersManager.getInstance().canOperate();
         boolean onMic = KuQunMembersManager.getInstance().isOnMic();
         KuqunGroupStatusManager.getInstance().setTimerValue(withOption ? EnvironmentHelper.getUserId() : 0L);
         int changedFlag = KuQunMessageDispatcher.computeChangeFlags(oldHasTimer, canOperate, onMic);
         EventBus.getDefault().post(new HostFlags(3, changedFlag));
      }
   }

   /**
    * Rebuilds the mask from live state on each call: host bit from isLiveHost, admin bit from
    * canOperate, mic bit from isOnMic.
    */
   private int computePermissionFlags() {
      //直播
      int flag = FLAG_NONE;
      if (KuqunGroupStatusManager.getInstance().isLiveHost()) {
         flag = flag | FLAG_HOST;
      }

      //管理
      if (KuQunMembersManager.getInstance().canOperate()) {
         flag = flag | FLAG_ADMIN;
      }

      //麦序
      if (KuQunMembersManager.getInstance().isOnMic()) {
         flag = flag | FLAG_MIC;
      }
      return flag;
   }

   /**
    * Any error from the tracking call is swallowed, so a tracking failure cannot affect the
    * already shown menu.
    */
   public void showWithStatistics(boolean isShowLiveAudible) {
      showMenu(isShowLiveAudible);
      try {
         DataCollector.getInstance().track(this);
      } catch (Throwable ignored) {
      }
   }
}
