package com.zaltatro.android.kuqun.kuqunchat;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.zaltatro.android.app.msgchat.MsgChatListener;
import com.zaltatro.android.app.msgchat.bean.ChatMenuItem;
import com.zaltatro.android.kuqun.dispatch.MsgDispatcher;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunSongAdminMessage;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunTipInfo;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.CornerButtonDialog;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.event.MsgReadEvent;
import com.zaltatro.common.msgcenter.event.MsgRefreshEvent;
import com.zaltatro.common.msgcenter.event.UnreadTracker;
import com.zaltatro.common.notify.NotificationHelper;
import com.zaltatro.common.preferences.PreferenceUtil;
import com.zaltatro.common.service.remote.callback.ServiceCallback;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.KGTransEnableImageButton;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.ktv.helper.KtvHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class KuQunChatFragment extends KuqunChatBaseFragment implements
        View.OnClickListener,
        MsgChatListener,
        GroupDialogCallback,
        KuqunChatPresenter.Callback,
        KuqunChatListener,
        KuqunChatCallback {
    private KGTransImageButton menuButton;
    private RelativeLayout bottomBar;
    private KGTransImageButton liveButton;
    private View divider;
    private KGTransEnableImageButton enableButton;
    private ImageButton moreButton;
    private ImageView memberTipView;
    private MsgListView msgListView;
    private FrameLayout bottomLayout;
    public KuqunMsgChatAdapter chatAdapter;
    private KtvHelper ktvHelper;
    private CornerButtonDialog guideDialog;
    private GlobalLayoutScroller globalLayoutListener;
    private int groupMode;
    private int memberCount;
    private String extraText;
    private boolean isFirstLoadDone;
    private boolean isAuthChecked;
    private Bitmap avatarBitmap;
    private KuqunPlayCallback playCallback;
    private BroadcastReceiver broadcastReceiver;
    private GroupDialogHelper chatDialogHelper;
    private MsgChatListener msgListener;
    public long lastLiveTime;
    private LiveAnimSurfaceView animView;
    private LiveAnimSurfaceView bgAnimView;
    private long cachedGroupId;
    private KuqunTopMenuDelegate chatController;
    private WorkHandler workHandler;
    private UiHandler mUiHandler;
    private String pendingKey = "";
    private long pendingMsgId = 0L;
    private boolean isNeedRefresh = false;
    private boolean isLiveStatus = false;
    public boolean isDjMode = false;
    private boolean isTipShown;
    private FollowJoinController followGroup;
    public ServiceCallback serviceCallback;
    boolean exited;
    private boolean emptyShown;

    private final class FollowCallback extends FollowJoinController {
        @Override
        protected EasyTraceKeys getFollowTraceEvent() {
            return KuqunTraceEvents.sidebarFollowClick;
        }

        @Override
        protected EasyTraceKeys getUnfollowTraceEvent() {
            return KuqunTraceEvents.sidebarUnfollowClick;
        }

        @Override
        protected EasyTraceKeys getJoinTraceEvent() {
            return KuqunTraceEvents.joinClick;
        }

        @Override
        protected void onFollowStateChanged(boolean isFollow,
                                            boolean isJoin) {
            // Both the follow flag and the join state are driven by isFollow. isJoin is not read
            // here.
            KuQunChatFragment.this.followCallback.setFollowed(isFollow);
            KuQunChatFragment.this.setJoinState(isFollow);
        }

        @Override
        protected void applyButtonState(
                KuqunJoinFollowButtonGroup btnGroup, boolean isFollow) {
            super.applyButtonState(btnGroup, isFollow);
            // Once the group is followed, the join button is hidden.
            btnGroup.setJoinButtonVisible(!isFollow);
        }
    }

    /**
     * Holds the fragment weakly, so a listener still registered on the list view does not keep a
     * destroyed fragment alive.
     */
    private static class GlobalLayoutScroller implements
            ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<KuQunChatFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.msgListView != null) {
                final MsgListView listView = fragment.msgListView;
                listView.scrollToEnd();
                // Every layout pass scrolls to the end. Removal waits 500 ms so that the passes
                // which follow soon after also scroll. Each of those passes queues another
                // removal.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // removeOnGlobalLayoutListener exists only from API 16. Older devices must
                        // use the deprecated name.
                        if (Build.VERSION.SDK_INT < 16) {
                            listView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(
                                            GlobalLayoutScroller.this);
                        } else {
                            listView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(
                                            GlobalLayoutScroller.this);
                        }
                    }
                }, 500L);
            }
        }
    }

    static class MsgBatch {
        int msgType;
        List<KuqunMsgEntityForUI> entities;
        int position;
        boolean append;

        public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entities,
                        int position, boolean append) {
            // A negative position is clamped to 0, so the batch never holds a negative index.
            if (position < 0)
                position = 0;
            this.msgType = msgType;
            this.entities = entities;
            this.position = position;
            this.append = append;
        }
    }

    private void onGroupResumed() {
    }

    private void updateMenuItems(KuqunRoleUtils roleInfo) {
        if (roleInfo != null) {
            groupMode = roleInfo.mode;
            ((KuqunChatPresenter) presenter).getMenuAdapter().clearData();
            // Both the adapter and menuItems are cleared first, so repeated role updates rebuild
            // the menu instead of adding to it.
            menuItems.clear();

            if (KuqunRoleUtils.isAdminRole(roleInfo.role)) {
                menuButton.setVisibility(View.VISIBLE);
                // Admins get three entries (ids 2, 3 and 5). Everyone else gets only ids 2 and 3.
                menuItems.add(new ChatMenuItem(2, getString(2131821606), 2130839157));
                menuItems.add(new ChatMenuItem(3, getString(2131821604), 2130839154));
                menuItems.add(new ChatMenuItem(5, getString(2131821609), 2130839151));
            } else {
                menuButton.setVisibility(View.VISIBLE);
                int firstIcon;
                int secondIcon;
                // A visitor in join mode 1 gets the same two entries with other icons.
                if (isVisitor() && getGroupInfo().getJoinMode() == 1) {
                    firstIcon = 2130839156;
                    secondIcon = 2130839153;
                } else {
                    secondIcon = 2130839154;
                    firstIcon = 2130839157;
                }

                menuItems.add(new ChatMenuItem(2, getString(2131821606), firstIcon));
                menuItems.add(new ChatMenuItem(3, getString(2131821604), secondIcon));
            }
            ((KuqunChatPresenter) presenter).getMenuAdapter().setData(menuItems);
            ((KuqunChatPresenter) presenter).getMenuAdapter().notifyDataSetChanged();
        }
    }

    protected void showGuideDialogOnce() {
        if (!isTipShown) {
            boolean showGuide = PreferenceUtil.shouldShowChatGuide(true);
            // The flag is set before the checks, so the preference is read at most once per
            // fragment. The preference is cleared only after the dialog shows, so a skipped dialog
            // can appear in a later fragment.
            isTipShown = true;
            if (showGuide && !exited && isAlive()) {
                guideDialog = new CornerButtonDialog(getContext());
                guideDialog.show();
                PreferenceUtil.setShowChatGuide(false);
            }
        }
    }

    /**
     * The owner gets the bottom bar and a live button colored by live state. Others get the
     * background animation and the enable button instead.
     */
    private void updateLiveViews(KuqunRoleUtils roleInfo) {
        if (roleInfo != null) {
            dismissProgressDialog();
            isLiveStatus = PlaybackServiceUtil.getKuqunLiveStatus();
            if (KuqunRoleUtils.isOwnerRole(roleInfo.role)) {
                bgAnimView.stopAnimation();
                bottomBar.setVisibility(View.VISIBLE);
                enableButton.setVisibility(View.GONE);
                if (PlaybackServiceUtil.getKuqunLiveStatus()) {
                    setButtonBackgroundColor(liveButton, Color.parseColor("#ff9537"));
                    if (canShowTip())
                        animView.startAnimation();
                } else {
                    setButtonBackgroundColor(liveButton, Color.WHITE);
                    animView.stopAnimation();
                }
                liveButton.setImageResource(PlaybackServiceUtil.getKuqunLiveStatus()
                        ? com.zaltatro.android.kuqun.R.drawable.b7 : com.zaltatro.android.kuqun.R.drawable.dd);
            } else {
                // The enable button needs loaded group info whose status is not -1.
                if (getGroupInfo() != null && getGroupInfo().getStatus() != -1)
                    enableButton.setVisibility(View.VISIBLE);
                else
                    enableButton.setVisibility(View.GONE);
                if (!PlaybackServiceUtil.getKuqunLiveStatus()) {
                    bgAnimView.stopAnimation();
                } else {
                    if (isTipShowable())
                        bgAnimView.startAnimation();
                }
                animView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
            // The live notification 1002 is cancelled whenever the cached status says not live,
            // for any role.
            if (!isLiveStatus)
                NotificationHelper.getInstance().cancel(1002);
        }
    }

    private void resizeLiveButton(boolean large) {
        ViewGroup.LayoutParams layoutParams = liveButton.getLayoutParams();
        int largeSize = (int) getResources().getDimension(2131231728);
        int smallSize = (int) getResources().getDimension(2131231729);
        layoutParams.width = large ? largeSize : smallSize;
        layoutParams.height = large ? largeSize : smallSize;
        liveButton.setLayoutParams(layoutParams);
    }

    private void updateLiveAnimation(KuqunRoleUtils roleInfo, boolean isFollowEvent) {
        if (roleInfo != null) {
            if (KuqunRoleUtils.isOwnerRole(roleInfo.role)) {
                // A follow event always stops the animation, for both branches.
                if (isFollowEvent || !PlaybackServiceUtil.getKuqunLiveNofitySuccess()) {
                    animView.stopAnimation();
                } else {
                    animView.startAnimation();
                }
            } else {
                if (isFollowEvent) {
                    bgAnimView.stopAnimation();
                } else if (PlaybackServiceUtil.getKuqunLiveStatus()
                        || PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
                    if (isTipShowable())
                        bgAnimView.startAnimation();
                } else {
                    bgAnimView.stopAnimation();
                }
            }
        }
    }

    private void setButtonBackgroundColor(ImageButton button, int bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL); // 圆形
        drawable.setCornerRadius(getResources().getDimension(2131231728));
        drawable.setColor(bgColor);
        button.setBackgroundDrawable(drawable);
        // Every color change also sets the live button to the large size.
        resizeLiveButton(true);
    }

    /**
     * Runs only while the fragment is alive and visible. When the dialog helper claims the state,
     * the view is reset and the message list cleared, and the title and member count are left
     * unchanged.
     */
    private void onGroupInfoUpdated(KunQunChatGroupInfo groupInfo, KuqunMsgEntityForUI groupMsg) {
        if (isAlive() && isVisible() && groupInfo != null) {
            if (chatDialogHelper.handleGroupState(groupInfo, groupMsg)) {
                resetChatView(false);
            } else {
                if (!TextUtils.isEmpty(groupInfo.getGroupName()))
                    setTitleText(groupInfo.getGroupName());

                memberCount = groupInfo.getMemberCount();

                if (KGLog.isDebug)
                    KGLog.debug("devlog", "updateGroupInfoReViewState status =  " + groupInfo.getStatus());

                // Status 2 keeps the view but disables input. Statuses 0, 3 and Integer.MAX_VALUE
                // reset the view. Any other status enables chat.
                if (groupInfo.getStatus() == 2) {
                    disableInput();
                } else if (groupInfo.getStatus() != 0 && groupInfo.getStatus() != 3
                        && groupInfo.getStatus() != Integer.MAX_VALUE) {
                    onGroupResumed();
                    showChatInput();
                } else {
                    // Only status 0 with check status 0 keeps the message list during the reset.
                    resetChatView(groupInfo.getStatus() == 0 && groupInfo.getCheckStatus() == 0);
                }
            }
        }
    }

    private void disableInput() {
        setJoinViewVisible(true);
        chatController.setControlsEnabled(false);
        ((KuqunChatPresenter) presenter).disableMenu();
        inputPanel.setAlpha(0.3f);
        menuButton.setAlpha(0.3f);
        menuButton.setEnabled(false);
        enableButton.setAlpha(0.3f);
        enableButton.setEnabled(false);
        menuButton.setEnabled(false);
        liveButton.setEnabled(false);
        hideSoftInput();
        moreButton.setVisibility(View.VISIBLE);
        memberTipView.setVisibility(View.GONE);
    }

    private void enableInput() {
        inputPanel.setAlpha(1.0f);
        menuButton.setAlpha(1.0f);
        enableButton.setAlpha(1.0f);
        enableButton.setEnabled(true);
        menuButton.setEnabled(true);
        liveButton.setEnabled(true);
    }

    private void resetChatView(boolean isRemoved) {
        chatController.setSongInfo(null, 0);
        chatController.setControlsEnabled(false);
        chatController.clearSongName();
        ((KuqunChatPresenter) presenter).closeMenu();
        ((KuqunChatPresenter) presenter).hideMenu();
        hideSoftInput();
        menuButton.setAlpha(0.3f);
        menuButton.setEnabled(false);
        moreButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        memberTipView.setVisibility(View.GONE);
        // isRemoved true keeps the existing list. False clears it.
        if (!isRemoved)
            msgListView.resetList();
    }

    private void showChatInput() {
        enableInput();
        setJoinViewVisible(false);
        chatController.setControlsEnabled(true);
        updateInputBarState();
        updateMemberInfo();
        bottomLayout.setVisibility(View.VISIBLE);
        updateMoreButton();
    }

    private void updateMemberTip() {
        memberTipView.setVisibility(!needMemberTip() || PreferenceUtil.isMemberTipShown(false)
                ? View.GONE : View.VISIBLE);
    }

    private void refreshInputBar() {
        updateInputBarState();
    }

    private void updateMoreButton() {
        if (isJoined()) {
            moreButton.setVisibility(View.VISIBLE);
            updateMemberTip();
        } else {
            moreButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            memberTipView.setVisibility(View.GONE);
        }
    }

    private void updateMemberInfo() {
        KuQunMember member = KuqunMemberHelper.findHostMember();
        if (member != null) {
            chatController.updateMode(member.getMemberState());
        }
    }

    private void updateInputBarState() {
        if (getGroupInfo() != null && chatController != null) {
            chatController.setSongInfo(getGroupInfo().getSongInfo(), true);
            Drawable background = menuButton.getBackground();
            // Alpha 76 matches the 0.3f dimming used elsewhere (0.3 × 255 ≈ 76). Song switch 1
            // restores full alpha.
            if (getGroupInfo().getSongSwitch() == 1) {
                if (background != null) {
                    background.setAlpha(255);
                    menuButton.setBackgroundDrawable(background);
                }
            } else if (background != null) {
                background.setAlpha(76);
                menuButton.setBackgroundDrawable(background);
            }
            chatController.updateMode(getGroupInfo().getPlayMode() != 1);
        }
    }

    public void scrollToBottom() {
        // Both the list view and the layout listener must exist, so this does nothing before the
        // view is set up.
        if (msgListView != null && globalLayoutListener != null) {
            logLifecycle("fixListViewToButtom");
            msgListView.scrollToEnd();
            if (!isFragmentFirstStartInvoked()) {
            }
        }
    }

    /**
     * The last adapter item's id is the read mark. When this fragment is not the current resumed
     * one, the key and id are kept as pending instead of being written.
     */
    public void markMessagesRead() {
        if (chatAdapter != null && CollectionUtils.isNotEmpty(chatAdapter.getDatas())) {
            final int groupId = getGroupId();
            final KuqunMsgEntityForUI lastMsg = (KuqunMsgEntityForUI) chatAdapter.getItem(chatAdapter.getCount() - 1);
            if (lastMsg == null) return;
            if (getCurrentFragment() instanceof KuQunChatFragment && isResumed()) {
                // The read mark, the events and the unread-tracker removal run off the UI thread.
                // groupId and lastMsg are captured as finals so the task doesn't read fragment
                // state later.
                Executors.newSingleThreadExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        MsgCenterManager.markRead(MsgIdUtil.toGroupTag(groupId), lastMsg.msgid);
                        EventBus.getDefault().post(new MsgReadEvent("gfm:" + groupId));
                        EventBus.getDefault().post(new MsgRefreshEvent(true));
                        if (UnreadTracker.getInstance().contains(groupId)) {
                            UnreadTracker.getInstance().remove(groupId);
                        }
                    }
                });
            } else {
                pendingKey = MsgIdUtil.toGroupTag(groupId);
                pendingMsgId = lastMsg.msgid;
            }
        }
    }

    /**
     * Returns true when the caller must reload the whole group: empty text, unparsable JSON, a
     * different group id, or a missing setting key. A matching message is applied locally, even
     * when its setting type is neither 1 nor 2.
     */
    private boolean handleSettingMessage(KuqunMsgEntityForUI kuqunMsg) {
        boolean needLoadGroup = true;
        boolean isNullKey = TextUtils.isEmpty(kuqunMsg.message);
        try {
            if (!isNullKey) {
                JSONObject json = new JSONObject(kuqunMsg.message);
                // optInt returns 0 for a missing or non-numeric group id, so such a message falls
                // through to a full reload.
                if (json.optInt("groupid") == getGroupId()
                        && json.has("setting_type")
                        && json.has("setting_value")) {
                    int type = json.optInt("setting_type");
                    int value = json.optInt("setting_value");
                    if (type == 1) {
                        getGroupInfo().setChatMode(value);
                    } else if (type == 2) {
                        getGroupInfo().setJoinMode(value);
                        // Only visitors are notified of a join-mode change, through UI message 27.
                        if (isVisitor()) {
                            Message msg = mUiHandler.obtainMessage();
                            msg.what = 27;
                            dispatchMessage(msg);
                        }
                    }
                    needLoadGroup = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return needLoadGroup;
    }

    private void checkLiveMode(KuqunMsgEntityForUI msg) {
        // Only another user's message is considered, and only while nothing plays and DJ mode is
        // off. Then mode 1 stamps lastLiveTime with the current time.
        if (msg.getUserId() != UserEnvironment.getUserId() && !TextUtils.isEmpty(msg.message)
                && !PlaybackServiceUtil.isPlaying() && !isDjMode) {
            try {
                JSONObject object = new JSONObject(msg.message);
                int mode = object.optInt("mode");
                if (mode == 1) {
                    lastLiveTime = System.currentTimeMillis();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onNewMessages(MsgEntity[] msgs, boolean addLast) {
        // A null or empty batch, or a missing UI handler, is dropped with no side effects.
        if (CollectionUtils.isNotEmpty(msgs)
                && mUiHandler != null) {
            List<KuqunMsgEntityForUI> uimsgs = KuqunMsgEntityForUI
                    .fromEntities(Arrays.asList(msgs));
            // Member info is filled in before dispatch, so display-name lookups below can use it.
            KuQunGroupMembersManager.fillMemberInfo(uimsgs, false);
            boolean needLoadGroup = false;
            boolean needSyncMember = false;
            boolean needTipMemberChange = false;

            for (KuqunMsgEntityForUI uiMsg : uimsgs) {
                if (uiMsg == null)
                    continue;
                MsgDispatcher.getInstance().dispatch(uiMsg);
                if (uiMsg.msgtype == 102) {
                    int count = 0;

                    try {
                        // A message that fails to parse counts as 0, so it reserves nothing rather
                        // than aborting the batch.
                        count = new JSONObject(uiMsg.message).optInt("count",
                                0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int cacheSize = 0;

                    if (getGroupInfo() != null) {

                        KunQunChatGroupInfo groupInfo = getGroupInfo();

                        int prevSize = groupInfo.getMemberCount();

                        for (int i = 0; i < count; i++) {
                            // Each reported count reserves 10 more member slots, but never past
                            // the group maximum. With 95 members, a maximum of 120 and count 3,
                            // the steps give 10, then 20, then hit the cap and end at 120 - 95 =
                            // 25.
                            if (prevSize + cacheSize + 10 >= groupInfo.getMaxMemberCount()) {
                                cacheSize = groupInfo.getMaxMemberCount() - prevSize;
                                break;
                            }
                            cacheSize += 10;
                        }
                    }

                    // A full group (members at or above the maximum) or a count of 0 leaves
                    // cacheSize at 0 or below, and nothing is sent.
                    if (cacheSize > 0)
                        dispatchMessage(mUiHandler.obtainMessage(
                                10,
                                cacheSize));
                } else if (KuqunChatUtils
                        .isInteractiveMessage(uiMsg)) {
                    dispatchMessage(mUiHandler.obtainMessage(
                            10, 1));
                }

                if (uiMsg.msgtype == 106) {
                    KuqunSongAdminMessage adminMessage = new KuqunSongAdminMessage(uiMsg.message);

                    // State 2 reserves member slots and shows an approval tip to everyone.
                    if (adminMessage.getState() == 2) {
                        int cacheSize = 0;

                        if (getGroupInfo() != null) {

                            KunQunChatGroupInfo groupInfo = getGroupInfo();

                            int prevSize = groupInfo.getMemberCount();

                            // Same 10-slot step as the count-based case, but applied once. With
                            // 115 members and a maximum of 120 the result is 5.
                            if (prevSize + 10 < groupInfo.getMaxMemberCount()) {
                                cacheSize = 10;
                            } else
                                cacheSize = groupInfo.getMaxMemberCount() - prevSize;

                        }
                        if (cacheSize > 0)
                            dispatchMessage(mUiHandler.obtainMessage(
                                    10,
                                    cacheSize));

                        String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                        String content = name + "的点歌已被通过";

                        KuqunTipInfo data = new KuqunTipInfo(name, content);
                        dispatchMessage(getSecondaryHandler().obtainMessage(23, data));
                    } else {
                        // A rejected request tips every admin, but tips a non-admin only when the
                        // request was their own. Nothing is shown if the member info is missing.
                        if (getMemberInfo() != null) {
                            if (KuqunRoleUtils.isAdminRole(getMemberInfo().role)) {
                                String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                                String content = name + "的点歌被拒绝了";

                                KuqunTipInfo data = new KuqunTipInfo(name, content);
                                dispatchMessage(getSecondaryHandler().obtainMessage(23, data));

                            } else if (uiMsg.getUserId() == UserEnvironment
                                    .getUserId()) {
                                String content = "你点的歌没有被通过，换首歌试试";
                                KuqunTipInfo data = new KuqunTipInfo("", content);
                                dispatchMessage(getSecondaryHandler().obtainMessage(23, data));
                            }
                        }
                    }
                }

                if (uiMsg.msgtype == 105) {

                    String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                    String content = name + "点播了一首歌";

                    KuqunTipInfo data = new KuqunTipInfo(name, content);
                    dispatchMessage(getSecondaryHandler().obtainMessage(23, data));

                } else if (uiMsg.msgtype == 101 || uiMsg.msgtype == 131) {
                    // Song-switch messages are acted on only while playback is running or
                    // buffering, or when the current user sent them.
                    if (PlaybackServiceUtil.isPlaying()
                            || PlaybackServiceUtil.isBuffering()
                            || uiMsg.getUserId() == UserEnvironment.getUserId()) {
                        int v = 0;
                        try {
                            v = uiMsg.mode;
                        } catch (Exception e) {
                            if (KGLog.isDebug)
                                KGLog.error("tracelog", e);
                        }
                        KuQunMember hostMember = KuqunMemberHelper.getMember(uiMsg.getUserId());
                        if ((v == 2 || v == 3)
                                && getGroupInfo() != null
                                && getGroupInfo().getPlayMode() != 1) {

                            showPlayStatusTip(1, hostMember);
                        }

                        // Any mode above 1 asks for a member sync after the batch, and an earlier
                        // request is kept.
                        needSyncMember = v > 1 || needSyncMember;

                        // The "switched a song" tip appears only for modes other than 2, 3 and 4,
                        // and only when the sender is a known member. Any sender who is not the
                        // owner is labelled as an admin.
                        if (!(v == 2 || v == 3 || v == 4)) {
                            if (hostMember != null) {
                                String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                                String content = KuqunRoleUtils
                                        .isOwnerRole(hostMember.getRole()) ? "群主 " + name + "切换了一首歌" : "管理员" + name + "切换了一首歌";

                                KuqunTipInfo data = new KuqunTipInfo(name, content);
                                dispatchMessage(getSecondaryHandler().obtainMessage(23, data));
                            }
                        }
                    }
                }

                // These four types go to the UI handler as what 11, unchanged.
                if (uiMsg.msgtype == 112 || uiMsg.msgtype == 119
                        || uiMsg.msgtype == 111 || uiMsg.msgtype == 120) {
                    dispatchMessage(mUiHandler.obtainMessage(
                            11, uiMsg));

                    if (uiMsg.msgtype == 111) {
                        // Type 111 also schedules a 200 ms delayed message directly on the UI
                        // handler, bypassing dispatchMessage.
                        mUiHandler.sendEmptyMessageDelayed(
                                18, 200L);
                    }
                }

                if (uiMsg.msgtype == 108) {
                    // A change affecting the current user is handled at once. For others, the
                    // group data is reloaded once after the batch.
                    if (uiMsg.getUserId() == UserEnvironment.getUserId()) {
                        dispatchMessage(mUiHandler.obtainMessage(
                                11, uiMsg));
                    } else {
                        needTipMemberChange = true;
                    }
                }

                if (uiMsg.msgtype == 123) {
                    if (uiMsg.isSelfEvicted()) {
                        dispatchMessage(mUiHandler.obtainMessage(
                                11, uiMsg));
                    } else {
                        needTipMemberChange = true;
                    }
                }

                if (uiMsg.msgtype == 115) {
                    dispatchMessage(mUiHandler.obtainMessage(
                            12, uiMsg));
                }

                if (uiMsg.msgtype == 114) {
                    needLoadGroup = true;
                    needTipMemberChange = true;
                }

                // A setting message forces a group reload only when it could not be applied
                // locally.
                if (uiMsg.msgtype == 121) {
                    if (handleSettingMessage(uiMsg)) {
                        needLoadGroup = true;
                        needTipMemberChange = true;
                    }
                }

                if (uiMsg.msgtype == 113
                        || uiMsg.msgtype == 122) {
                    needSyncMember = true;
                }

                if (uiMsg.msgtype == 125) {
                    checkLiveMode(uiMsg);
                }
            }
            // Filtering happens only after the loop, so filtered messages have already been
            // dispatched and have already set the reload flags. Only the list shown in the UI
            // loses them.
            KuqunMsgChatAdapter.removeFilteredMessages(uimsgs);

            Message msg = mUiHandler.obtainMessage();
            msg.what = 4;
            msg.obj = uimsgs;
            msg.arg1 = addLast ? 1 : 0;
            // arg1 carries addLast as 1 or 0. arg2 is a fixed tag the UI handler reads with what
            // 4.
            msg.arg2 = 6;
            dispatchMessage(msg);

            // Reloads run once after the whole batch, however many messages asked for them.
            if (needLoadGroup) {
                loadGroupInfoAsync(false);
            }

            if (needTipMemberChange) {
                loadGroupData();
            }

            // A member sync runs only while the empty state is shown. Clearing the flag first
            // makes later batches skip it.
            if (needSyncMember && emptyShown) {
                emptyShown = false;
                loadMembersAsync();
                loadGroupData();
            }
        }
    }
}
