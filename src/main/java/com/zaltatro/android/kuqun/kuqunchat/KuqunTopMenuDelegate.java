/*
 * Drives a group chat's top bar: the current song and who requested it, the play, next, favourite,
 * queue and more buttons, a horizontal strip of members on the mic with an online count, the
 * host's avatar and a collapsible image area. The chat fragment pushes state in through public
 * setters such as setChatInfo, setGroupInfo, setSongInfo and setControlsEnabled. EventBus events
 * arrive through the onEventMainThread handlers, and broadcasts arrive through the receiver that
 * registerReceivers sets up. Many actions do nothing until both chatInfo and groupInfo are set.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.KuqunToast;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.widget.KGCircularImageView;
import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.detail.KuqunDetailCache;
import com.zaltatro.android.kuqun.djsonglist.DjSongListDialog;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunGroupOnlineMembersFragment;
import com.zaltatro.android.kuqun.kuqunMembers.data.MySettingEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberChangeEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberDialogDismissEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberListDismissEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuQunMemberAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.DjSongEventHandler;
import com.zaltatro.android.kuqun.kuqunchat.event2.EnabledHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.Marker;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberRef;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.loading.LoadingWaveController;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.android.kuqun.kuqunchat.trace.EasyTraceHelper;
import com.zaltatro.android.kuqun.kuqunchat.widget.DjImageArea;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunVolumeDialog;
import com.zaltatro.android.kuqun.songlist.SongListHelper;
import com.zaltatro.android.kuqun.widget.KGTransitionImageView;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.crash.CrashReporter;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the adapter's member click callbacks, so taps and long presses on the mic strip come
 * back to onMemberClick and onMemberLongClick.
 */
public class KuqunTopMenuDelegate implements KuQunMemberAdapter.OnMemberClickListener {
    public static final String TAG = KuqunTopMenuDelegate.class.getSimpleName();
    private KuQunChatFragment fragment;
    private ViewGroup topBar;
    private KGTransitionImageView backgroundImage; // 顶部背景
    private View coverView;
    private TextView songNameText;
    private ImageButton playButton;
    private ImageButton nextButton;
    private ScaleAnimatorImageView favButton;
    private ImageButton moreButton;
    private ImageButton queueButton;

    /**
     * File name of the bitmap now shown as the bar background; setBackgroundBitmap compares
     * against it so the same file is not decoded into a new drawable twice.
     */
    private String imageKey;
    private MusicReceiver receiver;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private KGMusicFavWrapper favWrapper;

    // 点击歌曲信息弹窗
    KuqunVolumeDialog moreMenu;

    private View djPanel;
    /**
     * Last queue dialog opened; the member dialog and member list dismiss events close it through
     * this reference.
     */
    private DjSongListDialog songListDialog;

    // 在麦成员列表
    private KuqunRecyclerView memberRecycler;
    private KuQunMemberAdapter memberAdapter;

    private TextView onlineCountText;

    /**
     * The collapsible area animated by hideAnimator; its alpha doubles as the visibility test in
     * isDjAreaVisible.
     */
    private DjImageArea djImageArea;

    private ImageButton toggleButton;

    /**
     * One animator, shared by showDjArea and hideDjArea; the direction comes from hideUpdater's
     * expanding flag, not from the animator's own values, which always run 0 to 1.
     */
    private ValueAnimator hideAnimator;
    private DjAreaFadeListener hideUpdater;
    private DjAreaSlideListener slideUpdater;

    private int djAreaHeight; // DjImageArea 展开后的高度

    /**
     * Full height of the bar, including the status bar from API 19 on; setDjAreaHeight uses it
     * with djAreaHeight to size the background.
     */
    private int topBarHeight;
    /**
     * Vertical distance the info layout slides when the requester's name is hidden or shown by
     * switchMode.
     */
    private int infoOffset;
    /**
     * Top margin of the info layout when the requester's name is shown; setInfoLayout adds the
     * animated offset to it.
     */
    private int topMarginBase;
    private KGCircularImageView avatarImage;
    private View liveDot;
    private TextView statusLabel;
    private View emptyView;
    private TextView memberNameText;
    private LinearLayout infoLayout;

    private KunQunChatGroupInfo groupInfo;
    private KuqunRoleUtils chatInfo;

    /**
     * Current requester-name layout: 1 shows the name, 2 hides it. Starting at 2 means the first
     * switchMode(2) is a no-op and only a switch to 1 animates.
     */
    private int mode = 2;
    private ValueAnimator heightAnimator;
    /**
     * Owns the loading and wave display of the panel; setState takes 1 while playing, 2 when
     * paused or idle and 3 while buffering, as the callers in this class use it.
     */
    private final LoadingWaveController panelHelper;

    private PlayControlListener menuListener = null;    // 播放/切歌点击回调

    private boolean isLiveMode = false; // 直播模式

    private final DjSongEventHandler eventHandler;
    private final TextView statusText;

    /**
     * When true, member list edits call notifyDataSetChanged instead of the per-item insert and
     * remove notifications.
     */
    private boolean useFullRefresh = false;

    /**
     * Wires every view from the inflated top menu. Because the click and long-click listeners hold
     * this delegate only through weak references, they do not keep it alive after the fragment
     * drops it. The final updateTopBarHeight call replaces the plain dimension read into
     * topBarHeight with one that includes the status bar.
     */
    public KuqunTopMenuDelegate(KuQunChatFragment fragment, View topMenuView) {
        this.fragment = fragment;
        try {
            // Registration failures are swallowed, so construction goes on even when the event
            // handlers cannot be subscribed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        eventHandler = new DjSongEventHandler(this);
        clickListener = new TopMenuClickListener(this);
        longClickListener = new MemberLongClickListener(this);
        topBar = (ViewGroup) topMenuView.findViewById(R.id.d5);
        panelHelper = new LoadingWaveController(fragment, this, topBar);
        statusText = ((TextView) topMenuView.findViewById(R.id.qv));
        backgroundImage = (KGTransitionImageView) topMenuView.findViewById(R.id.qq);
        coverView = topBar.findViewById(R.id.r2);
        songNameText = (TextView) topBar.findViewById(R.id.ag);
        songNameText.setOnClickListener(clickListener);
        playButton = (ImageButton) topBar.findViewById(R.id.r4);
        playButton.setOnClickListener(clickListener);
        nextButton = (ImageButton) topBar.findViewById(R.id.r_);
        // The next button starts hidden; setChatInfo and updateButtonVisibility decide later
        // whether the user's role may see it.
        nextButton.setVisibility(View.GONE);
        favButton = (ScaleAnimatorImageView) topBar.findViewById(R.id.rb);
        favButton.setClickListener(clickListener);
        moreButton = (ImageButton) topBar.findViewById(R.id.ra);
        moreButton.setOnClickListener(clickListener);
        queueButton = (ImageButton) topBar.findViewById(R.id.r9);
        queueButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        djPanel = topBar.findViewById(R.id.rc);
        // 话筒列表
        memberRecycler = (KuqunRecyclerView) topBar.findViewById(R.id.rl);
        memberRecycler.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
        memberAdapter = new KuQunMemberAdapter(fragment);
        // An empty list is set first so the adapter has data before the first setChatInfo supplies
        // members.
        memberAdapter.setMembers(Collections.emptyList());
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setOnMemberClickListener(this);
        onlineCountText = (TextView) topBar.findViewById(R.id.rp);
        djImageArea = (DjImageArea) topBar.findViewById(R.id.r1);
        toggleButton = (ImageButton) topBar.findViewById(R.id.ay);
        toggleButton.setOnClickListener(clickListener);
        topBar.findViewById(R.id.rm).setOnClickListener(clickListener);

        // Only the animated fraction of this 0 to 1 animator is read; DjAreaFadeListener turns it
        // into an alpha and a height.
        hideAnimator = ValueAnimator.ofInt(0, 1).setDuration(500);
        hideUpdater = new DjAreaFadeListener(this);
        slideUpdater = new DjAreaSlideListener(this);

        djAreaHeight = fragment.getContext().getResources()
                .getDimensionPixelSize(2131231725);

        topBarHeight = fragment.getContext().getResources()
                .getDimensionPixelSize(2131231735);

        infoOffset = fragment.getContext().getResources().getDimensionPixelSize(2131231734);
        topMarginBase = fragment.getContext().getResources().getDimensionPixelSize(2131231732);
        avatarImage = (KGCircularImageView) topBar.findViewById(R.id.rf);
        liveDot = topBar.findViewById(R.id.rh);
        statusLabel = (TextView) topBar.findViewById(R.id.rg);

        emptyView = topBar.findViewById(R.id.rk);

        avatarImage.setOnClickListener(clickListener);
        setAvatarLongClickListener(longClickListener);
        memberNameText = (TextView) topBar.findViewById(R.id.r7);
        infoLayout = (LinearLayout) topBar.findViewById(R.id.r3);
        memberNameText.setOnClickListener(clickListener);
        updateTopBarHeight();
    }

    @Override
    public void onMemberClick(KuQunMember member) {
        if (member != null) {
            showMemberCard(member);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name; it carries a member
     * picked from elsewhere in the chat, and a missing member is only logged in debug builds.
     */
    public void onEventMainThread(MemberRef event) {
        if (event.member != null) {
            showMemberCard(event.member);
        } else {
            if (KGLog.isDebug) {
                KGLog.logWarn("mikelog KunQunTopMenuDelegate", "onEvent --- 点击弹幕头像传过来的成员信息为空:" + event);
            }
        }
    }

    public void onEventMainThread(MemberChangeEvent event) {
        onMemberListChanged(event);
    }

    /**
     * Same trace and dialog as a tap on the queue button, but triggered by an event instead of a
     * view click.
     */
    public void onEventMainThread(Marker event) {
        BackgroundServiceUtil.trace(EasyTraceHelper.createTask(
                KGCommonApplication.getContext(),
                EasyTraceKeys.DJ_QUEUE_BUTTON_CLICK,
                "打碟队列按钮",
                null, null)
        );
        showDjQueueDialog();
    }

    public void onEventMainThread(MemberDialogDismissEvent event) {
        if (event != null && songListDialog != null) {
            songListDialog.dismiss();
        }
    }

    public void onEventMainThread(MemberListDismissEvent event) {
        if (event != null && songListDialog != null) {
            songListDialog.dismiss();
        }
    }

    /**
     * The argument is handed unchanged to KuqunMemberHelper.getMember; the requester-name click
     * passes the requester's id stored as the view tag.
     */
    private void showMemberByIndex(int index) {
        KuQunMember member = KuqunMemberHelper.getMember(index);
        if (member != null) {
            showMemberCard(member);
        }
    }

    /**
     * Opens the member action dialog only with network, chatInfo and groupInfo all present;
     * tapping one's own entry shows a toast instead, and the user's role is passed on as the
     * source type.
     */
    private void showMemberCard(KuQunMember member) {
        if (member != null) {
            if (MusicStoreUtil.checkNetworkAvailable(fragment.getContext()) && chatInfo != null && groupInfo != null) {
                if (chatInfo.userId == member.getUserId()) {
                    KuqunToast.a(fragment, "酷群");
                    return;
                }
                MemberActionHandler handler = new MemberActionHandler(fragment, null);
                handler.setGroupInfo(groupInfo);
                handler.setMember(member);
                handler.setSourceType(chatInfo.role);
                handler.showMemberDialog();
            }
        }
    }

    @Override
    public void onMemberLongClick(KuQunMember member) {
        if (member == null) {
            return;
        }
        // The long press is not handled here; a MemberState event with the flag set is posted for
        // other subscribers to act on.
        EventBus.getDefault().post(new MemberState(member, true));
    }

    public void onEvent(KuqunDetailCache cache) {
    }

    public void dismissMoreMenu() {
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
    }

    /**
     * The trace is sent before the checks, so a tap is counted even when no dialog opens for lack
     * of network or info.
     */
    private void showDjQueueDialog() {
        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.VIEW_DJ_QUEUE, "查看打碟队列"));
        if (chatInfo == null || groupInfo == null || !MusicStoreUtil.checkNetworkAvailable(fragment.getContext())) {
            return;
        }
        // Blocks the queue button for 500 ms so a quick double tap cannot open two dialogs.
        ViewUtil.disableForDuration(queueButton, 500);
        // 判断身份来展示UI
        int source = chatInfo.role;
        // An admin in DJ mode gets the special source value -2 instead of the raw role, so the
        // dialog can offer a different UI to that case.
        if (KuqunRoleUtils.isAdminRole(source) && fragment.isDjMode) {
            source = -2;
        }
        songListDialog = new DjSongListDialog(fragment, source,
                queueButton,
                groupInfo.getGroupId(),
                (int) chatInfo.userId,
                fragment.getGroupInfo().getChatType() != 0);
        songListDialog.show();
    }

    /**
     * On API 19 and later the status bar height is added to the bar's dimension, and the
     * background image takes the same height.
     */
    public void updateTopBarHeight() {
        if (Build.VERSION.SDK_INT >= 19) {
            topBarHeight = fragment.getContext().getResources()
                    .getDimensionPixelSize(2131231735) + DeviceUtils.getStatusBarHeight(KGCommonApplication.getContext());
        } else
            topBarHeight = fragment.getContext().getResources()
                    .getDimensionPixelSize(2131231735);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
        lp.height = topBarHeight;
        backgroundImage.setLayoutParams(lp);
    }

    /**
     * Any alpha above zero counts, so an area that is fading out still reports visible until its
     * alpha reaches 0.
     */
    public boolean isDjAreaVisible() {
        return djImageArea.getAlpha() > 0f;
    }

    public void loadAvatar(String image) {
        KuqunViewUtils.loadImage(avatarImage, image, R.dimen.a);
    }

    public void setAvatarLongClickListener(View.OnLongClickListener listener) {
        avatarImage.setOnLongClickListener(listener);
    }

    /**
     * Skips when the area is hidden or already collapsing. Otherwise it cancels any run in
     * progress, strips old listeners, flips the shared updater to collapsing and restarts from
     * fraction 0, so the collapse always starts from full height.
     */
    public void hideDjArea() {
        if (!isDjAreaVisible() || (!hideUpdater.isExpanding())) return;
        if (hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (KGLog.isDebug) {
            KGLog.logDebug("zhaoKunQunTopMenuDelegate", "hideDjArea");
        }
        hideAnimator.removeAllUpdateListeners();
        hideAnimator.removeAllListeners();
        hideUpdater.setExpanding(false);
        hideAnimator.addUpdateListener(hideUpdater);
        hideAnimator.start();
    }

    /**
     * The playing flag is not used; only the owner state changes, and the area is asked to expand
     * under the usual live checks.
     */
    public void updateStatus(boolean isOwner, boolean playing) {
        setOwnerState(isOwner);
        showDjArea(false);
    }

    public void onEventMainThread(EnabledHolder event) {
        setOwnerState(event.enabled);
    }

    /** The member's own setting arrived: the song's buttons follow the user's role in the room (setChatInfo). */
    public void onEventMainThread(MySettingEvent event) {
        setChatInfo(fragment.getMemberInfo());
    }

    /**
     * The owner branch sets the label text and then hides both the label and the dot, while the
     * other branch shows them with a different text.
     */
    private void setOwnerState(boolean isOwner) {
        if (isOwner) {
            statusLabel.setText("群主");
            liveDot.setVisibility(View.GONE);
            statusLabel.setVisibility(View.GONE);
        } else {
            statusLabel.setText("离线");
            liveDot.setVisibility(View.VISIBLE);
            statusLabel.setVisibility(View.VISIBLE);
        }
    }

    /*
    * @param off 为 true 时不受 fragment 直播状态限制
    * */
    public void showDjArea(boolean off) {
        // An area that is already visible and expanding is left alone so a running expansion is
        // not restarted.
        if (isDjAreaVisible() && hideUpdater.isExpanding()) return;
        // Expands only when the member is not live according to the playback service, and then
        // only if the caller passes off, there is no fragment, or the fragment is not in live
        // mode.
        if ((off || fragment == null || (!fragment.isLiveMode)) && (!PlaybackServiceUtil.getKuqunMemberLiveStatus())) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.removeAllListeners();
            hideUpdater.setExpanding(true);
            hideAnimator.addUpdateListener(hideUpdater);
            hideAnimator.start();
        }
    }

    /**
     * Turns the shared animator's fraction into the area's alpha and height. Holding the delegate
     * weakly, it stops updating once the delegate is collected.
     */
    private static class DjAreaFadeListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean expanding = true;
        private WeakReference<KuqunTopMenuDelegate> ownerRef;

        public DjAreaFadeListener(KuqunTopMenuDelegate delegate) {
            this.ownerRef = new WeakReference<>(delegate);
        }

        public boolean isExpanding() {
            return expanding;
        }

        public void setExpanding(boolean expanding) {
            this.expanding = expanding;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            KuqunTopMenuDelegate owner = ownerRef.get();
            if (owner == null) return;
            float fration = animation.getAnimatedFraction();
            int height = owner.djAreaHeight;
            // Example with djAreaHeight 200 at fraction 0.25: expanding gives height 50 and alpha
            // 0.25, while collapsing gives height 200 - 50 = 150 and alpha 0.75. The compound
            // multiply truncates to an int.
            if (expanding) {
                height *= fration;
            } else {
                height = height - (int) (fration * height);
                fration = 1f - fration;
            }
            owner.setDjAreaAlpha(fration);
            owner.setDjAreaHeight(height);
        }
    }

    /**
     * Drives the requester-name slide started by switchMode: the animated int is the extra top
     * margin, and the fraction becomes the name's alpha.
     */
    private static class DjAreaSlideListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean expanding = true;
        private WeakReference<KuqunTopMenuDelegate> ownerRef;

        public DjAreaSlideListener(KuqunTopMenuDelegate delegate) {
            this.ownerRef = new WeakReference<>(delegate);
        }

        public void setExpanding(boolean expanding) {
            this.expanding = expanding;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            KuqunTopMenuDelegate owner = ownerRef.get();
            if (owner == null) return;
            int height = (int) animation.getAnimatedValue();
            Float fration = animation.getAnimatedFraction();
            if (KGLog.isDebug) {
                KGLog.logDebug("zhaoAni", "transY：" + height + "---fration:" + fration);
            }
            // When expanding, meaning the name is being hidden, alpha runs 1 - fraction so the
            // name fades out as the margin grows; the other way round it fades in.
            owner.setInfoLayout(expanding ? 1f - fration : fration, height, expanding);
        }
    }

    /**
     * The up flag is not read; only the margin and the name's alpha change.
     */
    private void setInfoLayout(float alpha, int height, boolean up) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        params.topMargin = topMarginBase + height;
        memberNameText.setAlpha(alpha);
        infoLayout.setLayoutParams(params);
    }

    /**
     * The background follows the area: its height is the area height plus the part of the bar that
     * lies outside the area. With topBarHeight 300 and djAreaHeight 200, an area height of 50
     * gives a background of 150, and a full area gives back 300.
     */
    private void setDjAreaHeight(int height) {
        if (KGLog.isDebug) {
            KGLog.logDebug("zhaoChat", "update height:" + height);
        }
        ViewGroup.LayoutParams lp = djImageArea.getLayoutParams();
        lp.height = height;
        djImageArea.setLayoutParams(lp);
        djImageArea.requestLayout();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
        flp.height = lp.height + (topBarHeight - djAreaHeight);
        backgroundImage.setLayoutParams(flp);
    }

    private void setDjAreaAlpha(float alpha) {
        djImageArea.setAlpha(alpha);
    }

    /**
     * In DJ mode the label text is the same whether playing or not. When not in DJ mode, the label
     * and its colour tell playing apart from paused, and the panel level goes to 1 or 2.
     */
    public void setPlayingState(boolean playing) {
        if (playing) {
            statusText.setText(fragment.isDjMode ? "直播中" : "随机播放中");
            statusText.setTextColor(fragment.isDjMode ? Color.YELLOW : Color.WHITE);
            if (fragment.isDjMode) {
                statusText.setShadowLayer(8, 0, 0, Color.parseColor("#5A000000"));
            } else {
                statusText.setShadowLayer(0, 0, 0, Color.WHITE);
            }
            panelHelper.setLevel(1);
        } else {
            statusText.setText(fragment.isDjMode ? "直播中" : "打碟中");
            statusText.setTextColor(Color.YELLOW);
            statusText.setShadowLayer(8, 0, 0, Color.parseColor("#5A000000"));
            statusText.setVisibility(View.VISIBLE);
            panelHelper.setLevel(2);
        }
    }

    public void onAvatarChanged(String url) {
        loadAvatar(url);
    }

    /**
     * Ignores events whose member has role 1. Adds a member to the front of the strip when absent,
     * or removes it when present. The online count is then taken from the groups manager's admin
     * list, not from the adapter.
     */
    public void onMemberListChanged(MemberChangeEvent event) {
        if (getMemberAdapter() != null && event != null) {
            if (event.member.getRole() == 1) {
                return;
            }
            KuQunMemberAdapter adapter = getMemberAdapter();
            int adminCount = KuQunGroupMembersManager.getInstance().getAdminList().size();
            int limit = GroupStatusManager.getInstance().getCurrentGroupInfo().getMemberLimit();
            if (event.action == 1) {
                // The contains check makes a repeated join event a no-op, so the same member is
                // never shown twice.
                if (!adapter.getMembers().contains(event.member)) {
                    adapter.getMembers().add(0, event.member);
                    if (!useFullRefresh) {
                        adapter.notifyItemInserted(0);
                        // If the user was looking at the start of the strip, it scrolls back to 0
                        // so the new first item comes into view; a user scrolled further along
                        // keeps their position.
                        if (((LinearLayoutManager) getMemberRecycler().getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                            getMemberRecycler().scrollToPosition(0);
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    //异常保护，如果麦位用户列表人数超过服务下发的群组人数上限，则以服务返回麦位用户数量为准
                    if (KuQunGroupMembersManager.isWithinLimit(adminCount, limit)) {
                        setOnlineCount(adminCount);
                    } else {
                        setOnlineCount(limit);
                        GroupStatusManager.getInstance().refreshGroupInfoAsync();
                    }
                }
            } else {
                int index = adapter.getMembers().indexOf(event.member);
                // indexOf returns -1 for an absent member, so a leave event for someone not shown
                // changes nothing but the count.
                if (index >= 0 && index < adapter.getMembers().size()) {
                    adapter.getMembers().remove(index);
                    if (!useFullRefresh) {
                        adapter.notifyItemRemoved(index);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                setOnlineCount(adminCount);
            }
            // The copy takes a snapshot of the copy-on-write list as an ArrayList, the type
            // updateEmptyState takes.
            CopyOnWriteArrayList<KuQunMember> list = KuQunGroupMembersManager.getInstance().getAdminList();
            ArrayList<KuQunMember> adminList = new ArrayList<>(list);
            updateEmptyState(adminList);
        }
    }

    /**
     * Zero and negative counts are still shown; they only add a debug warning.
     */
    public void setOnlineCount(int count) {
        if (count <= 0 && KGLog.isDebug) {
            KGLog.logWarn("mikelog KunQunTopMenuDelegate", "updateOnlineMemberNum --- num:" + count);
        }
        onlineCountText.setText(String.valueOf(count));
    }

    /**
     * Buffering (miniMum true) shows panel state 3 and leaves the menu as it is. In live mode,
     * both panel and menu are forced to the paused state.
     */
    public void updatePlayState(boolean miniMum) {
        if (panelHelper != null) {
            if (!isLiveMode) {
                if (miniMum) {
                    panelHelper.setState(3);
                } else {
                    // The panel counts a member's new live status as playing, while the open menu
                    // follows only the player's own playing flag.
                    panelHelper.setState(PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.getKuqunMemberNewLiveStatus() ? 1 : 2);
                    updateMenuState(PlaybackServiceUtil.isPlaying() ? 1 : 2);
                }
            } else {
                panelHelper.setState(2);
                updateMenuState(2);
            }
        }
    }

    /**
     * Pairs with unregisterReceivers. Besides listening for favourite and delete broadcasts, it
     * refreshes the favourite flag in the background and syncs the play button with the playback
     * service.
     */
    public void registerReceivers() {
        songNameText.requestFocus();
        songNameText.setSelected(true);
        receiver = new MusicReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.cloud_music_delete_success");
        filter.addAction("android.intent.action.cloudmusic.success");
        ReceiverHelper.registerReceiver(receiver, filter);
        loadSongFromCloud();
        panelHelper.setEnabled(true);
        refreshPlayState();
    }

    /**
     * Three cases when group playback is active: playing or live shows the pause look, buffering
     * shows the play look with the panel in its buffering state, and anything else shows the play
     * look. Outside group playback only the button is reset.
     */
    public void refreshPlayState() {
        if (PlaybackServiceUtil.isKuqunPlaying()) {
            if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.getKuqunMemberNewLiveStatus()) {
                setPlayButtonState(true);
                updatePlayState(false);
            } else {
                if (PlaybackServiceUtil.isBuffering()) {
                    setPlayButtonState(false);
                    updatePlayState(true);
                } else {
                    setPlayButtonState(false);
                    updatePlayState(false);
                }
            }
        } else {
            setPlayButtonState(false);
        }
    }

    public void unregisterReceivers() {
        ReceiverHelper.unregisterReceiver(receiver);
    }

    public void updatePanelCount(int count) {
        if (panelHelper != null) {
            panelHelper.setWaveVisibility(count);
        }
    }

    public void setFavWrapper(KGMusicFavWrapper favWrapper) {
        this.favWrapper = favWrapper;
    }

    public KGMusicFavWrapper getFavWrapper() {
        return favWrapper;
    }

    public KuQunMemberAdapter getMemberAdapter() {
        return memberAdapter;
    }

    public String getImageKey() {
        return imageKey;
    }

    public RecyclerView getMemberRecycler() {
        return memberRecycler;
    }

    public void clearBackground() {
        backgroundImage.setImageDrawable(null);
    }

    /**
     * Resets the panel, detaches the button click listeners and removes every child view of the
     * bar.
     */
    public void release() {
        panelHelper.reset();
        playButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        favButton.setOnClickListener(null);
        moreButton.setOnClickListener(null);
        topBar.removeAllViews();
    }

    void releasePanel() {
        if (panelHelper != null) {
            panelHelper.reset();
        }
    }

    /**
     * @param live 直播模式标记
     */
    public void setLiveMode(boolean live) {
        isLiveMode = live;
    }

    /**
     * Enabling restores all controls and leaves play button visibility to the role rules, or hides
     * it before chatInfo arrives. Disabling shows a placeholder title, dims the cover to 30
     * percent, disables the buttons and collapses the image area.
     */
    public void setControlsEnabled(boolean enabled) {
        if (enabled) {
            djPanel.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            coverView.setAlpha(1f);
            coverView.setEnabled(true);
            favButton.setEnabled(true);
            moreButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            queueButton.setEnabled(true);
            songNameText.setEnabled(true);
            if (chatInfo != null) {
                updateDjButtons(fragment.isDjMode, false);
            } else {
                playButton.setVisibility(View.GONE);
            }
        } else {
            songNameText.setText(fragment.getString(2131822743));
            songNameText.setVisibility(View.VISIBLE);
            panelHelper.setState(2);
            updateButtonVisibility(fragment.isDjMode);
            playButton.setVisibility(View.VISIBLE);
            queueButton.setVisibility(View.VISIBLE);
            djPanel.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            coverView.setAlpha(0.3f);
            coverView.setEnabled(false);
            favButton.setEnabled(false);
            nextButton.setEnabled(false);
            playButton.setEnabled(false);
            queueButton.setEnabled(false);
            songNameText.setEnabled(false);
            hideDjArea();
        }
    }

    /**
     * Master role: favourite hidden, next shown only outside DJ mode, more shown only in DJ mode.
     * Admin role: next outside DJ mode, favourite inside it. Any other role, or no chatInfo yet:
     * favourite shown, next hidden.
     */
    private void updateButtonVisibility(boolean isDj) {
        if (chatInfo != null) {
            if (KuqunRoleUtils.isMasterRole(chatInfo.role)) {
                nextButton.setVisibility(isDj ? View.GONE : View.VISIBLE);
                favButton.setVisibility(View.GONE);
                moreButton.setVisibility(isDj ? View.VISIBLE : View.GONE);
            } else if (KuqunRoleUtils.isAdminRole(chatInfo.role)) {
                nextButton.setVisibility(isDj ? View.GONE : View.VISIBLE);
                favButton.setVisibility(isDj ? View.VISIBLE : View.GONE);
            } else {
                nextButton.setVisibility(View.GONE);
                favButton.setVisibility(View.VISIBLE);
            }
        } else {
            favButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * With animation requested, non-master users see the image area collapse when DJ mode starts
     * and expand when it ends. The queue button is always shown, and the play button only outside
     * DJ mode; nothing past the visibility step runs while chatInfo is null.
     */
    public void updateDjButtons(boolean isDj, boolean animation) {
        updateButtonVisibility(isDj);
        if (chatInfo != null) {
            if (!KuqunRoleUtils.isMasterRole(chatInfo.role) && animation) {
                if (isDj) {
                    hideDjArea();
                } else {
                    showDjArea(false);
                }
            }
            queueButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(isDj ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Live mode always gets the play look and paused panel state, whatever isPlaying says. An open
     * more menu is kept in step through updateMenuState.
     */
    public void setPlayButtonState(boolean isPlaying) {
        if (isPlaying && !isLiveMode) {
            playButton.setImageResource(R.drawable.e0);
            playButton.setForeground(playButton.getContext().getDrawable(R.drawable.kuqun_word_pause));
            panelHelper.setState(1);
            updateMenuState(1);
        } else {
            playButton.setImageResource(R.drawable.e1);
            playButton.setForeground(playButton.getContext().getDrawable(R.drawable.kuqun_word_play));
            panelHelper.setState(2);
            updateMenuState(2);
        }
    }

    private void updateMenuState(int state) {
        if (moreMenu != null) {
            if (moreMenu.isShowing()) {
                moreMenu.updatePlayState(state);
            }
        }
    }

    public void showDjImages() {
        djImageArea.registerLyricView();
    }

    public void hideDjImages() {
        djImageArea.unregisterLyricView();
    }

    /**
     * A null argument is ignored and keeps the previous chatInfo. An empty member list sets the
     * count to 0 but leaves the adapter's current members in place.
     */
    public void setChatInfo(KuqunRoleUtils chatInfo) {
        if (chatInfo != null) {
            this.chatInfo = chatInfo;
            if (KuQunUtils.isListenerRole(chatInfo.role)) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            // the song's buttons follow the role, whether the member's setting came before or after it
            updateDjButtons(fragment.isDjMode, false);
            // a copy: the member's list stays whole, as the side panel counts the group's members from it
            final ArrayList<KuQunMember> members = chatInfo.members == null ? null : new ArrayList<>(chatInfo.members);
            if (CollectionUtils.isNotEmpty(members)) {
                KuqunChatUtils.sortAndFilterMembers(members);
                //异常保护，如果麦位用户列表人数超过服务下发的群组人数上限，则以服务返回麦位用户数量为准
                if (!KuQunGroupMembersManager.isWithinLimit(members.size(), GroupStatusManager.getInstance().getGroupInfo(true).getMemberLimit())) {
                    GroupStatusManager.getInstance().refreshGroupInfoAsync();
                    setOnlineCount(GroupStatusManager.getInstance().getGroupInfo(true).getMemberLimit());
                } else {
                    setOnlineCount(members.size());
                }
                // Changing the adapter while the RecyclerView is computing layout is not allowed.
                // When the list is idle the change is posted to run after the pass; while it
                // scrolls, it waits for the next scroll callback instead.
                if (getMemberRecycler().isComputingLayout()) {
                    if (getMemberRecycler().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        getMemberRecycler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    memberAdapter.setMembers(members);
                                    memberAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    CrashReporter.report(e, "", true);
                                }
                            }
                        });
                    } else {
                        MemberScrollListener listener = new MemberScrollListener(members);
                        getMemberRecycler().addOnScrollListener(listener);
                    }
                } else {
                    memberAdapter.setMembers(members);
                    memberAdapter.notifyDataSetChanged();
                }
                updateEmptyState(members);
            } else {
                setOnlineCount(0);
            }
        }
    }

    /**
     * One-shot listener: the first scroll callback applies the deferred member list and then
     * removes itself.
     */
    private class MemberScrollListener extends RecyclerView.OnScrollListener {
        private ArrayList<KuQunMember> members;

        MemberScrollListener(ArrayList<KuQunMember> m) {
            this.members = m;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            memberAdapter.setMembers(members);
            memberAdapter.notifyDataSetChanged();
            getMemberRecycler().removeOnScrollListener(this);
        }
    }

    public void updateEmptyState(ArrayList<KuQunMember> members) {
        if (isMemberListEmpty(members)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null, empty, a list holding only a null entry, or a list whose only member has the host role
     * all count as empty; two or more members never do.
     */
    private boolean isMemberListEmpty(ArrayList<KuQunMember> members) {
        if (members == null || members.isEmpty()) {
            return true;
        } else if (members.size() == 1) {
            KuQunMember member = members.get(0);
            if (member == null) {
                return true;
            }
            if (KuqunRoleUtils.isHostRole(member.getRole())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes 10001 and 10002 replace the title and return before the requester line is touched.
     * Otherwise the title falls back from alias name, to display name, to singer-track, to a
     * default string, and that last case also returns early.
     */
    public void setSongInfo(KGMusicFavWrapper favWrapper, int code) {
        if (code > 0) {
            if (code == 10001) {
                songNameText.setText("暂无歌曲列表");
                return;
            }
            if (code == 10002) {
                songNameText.setText(2131821848);
                return;
            }
        }
        if (favWrapper != null && favWrapper.music != null) {
            KGMusic song = favWrapper.music;
            //显示点歌名称
            if (!TextUtils.isEmpty(song.getAliasName())) {
                songNameText.setText(song.getAliasName());
            } else if (!TextUtils.isEmpty(song.getDisplayName())) {
                songNameText.setText(song.getDisplayName());
            } else {
                if (!TextUtils.isEmpty(song.getTrackName()) && !TextUtils.isEmpty(song.getSingerName())) {
                    songNameText.setText(song.getSingerName() + "-" + song.getTrackName());
                } else {
                    songNameText.setText(2131821847);
                    return;
                }
            }
            //显示点歌信息
            String orderName = favWrapper.orderName;
            String prefix = "";
            String suffix = "";
            int id = favWrapper.orderUserId;
            // Order type 0 shows only a fixed prefix string. Types 1 and 2 show the requester's
            // name, taken from group nickname, then nickname, then user id; type 2 adds an admin
            // prefix. When the member is not found locally, the wrapper's own orderName is kept.
            if (favWrapper.orderType == 0) {
                prefix = fragment.getResources().getString(2131821858);
                suffix = "";
                orderName = "";
            } else if (favWrapper.orderType == 1) {
                //表示普通用户，非管理员
                KuQunMember member = KuqunMemberHelper.getMember(favWrapper.orderUserId);
                if (member != null) {
                    if (!TextUtils.isEmpty(member.getGroupNickName())) {
                        orderName = member.getGroupNickName();
                    } else if (!TextUtils.isEmpty(member.getNickName())) {
                        orderName = member.getNickName();
                    } else {
                        orderName = "" + member.getUserId();
                    }
                }
                suffix = fragment.getResources().getString(2131821857);

            } else if (favWrapper.orderType == 2) {
                //表示管理员
                KuQunMember member = KuqunMemberHelper.getMember(favWrapper.orderUserId);
                if (member != null) {
                    if (!TextUtils.isEmpty(member.getGroupNickName())) {
                        orderName = member.getGroupNickName();
                    } else if (!TextUtils.isEmpty(member.getNickName())) {
                        orderName = member.getNickName();
                    } else {
                        orderName = "" + member.getUserId();
                    }
                }
                prefix = "管理员";
                suffix = fragment.getResources().getString(2131821859);

            }
            // For type 0 the name is empty on purpose, so only types 1 and 2 can hide the line for
            // lack of a name.
            if (favWrapper.orderType != 0 && TextUtils.isEmpty(orderName)) { // 若信息不完整，则不显示昵称
                memberNameText.setVisibility(View.GONE);
                switchMode(2);
            } else { // 信息完整则显示昵称，并切换到正常布局
                memberNameText.setVisibility(View.VISIBLE);
                memberNameText.setText(buildMemberLabel(orderName, prefix, suffix));
                // The requester's user id is stored on the view so the name's click handler can
                // open that member's card.
                memberNameText.setTag(id);
                switchMode(1);
            }
            if (moreMenu != null) {
                if (moreMenu.isShowing()) {
                    moreMenu.updateSongName(songNameText.getText());
                }
            }
        } else {
            songNameText.setText(2131821847);
            memberNameText.setVisibility(View.GONE);
            switchMode(2);
        }
    }

    /**
     * 切换模式
     *
     * @param flag 1:显示点歌人信息      2:隐藏点歌人信息。
     */
    private void switchMode(int flag) {
        // Each switch builds a fresh animator: hiding (2) grows the extra margin from 0 to
        // infoOffset, and showing (1) shrinks it back to 0. Asking for the mode already in place
        // does nothing.
        if (flag != mode) {
            if (flag == 2) {
                heightAnimator = ValueAnimator.ofInt(0, infoOffset).setDuration(500);
            } else {
                heightAnimator = ValueAnimator.ofInt(infoOffset, 0).setDuration(500);
            }
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.removeAllListeners();
            slideUpdater.setExpanding(flag == 2);
            heightAnimator.addUpdateListener(slideUpdater);
            heightAnimator.start();
            mode = flag;
        }
    }

    /**
     * Only the name is coloured yellow: with a 3-character prefix and a 4-character name, the span
     * covers characters 3 to 7 of the label.
     */
    private SpannableStringBuilder buildMemberLabel(String orderName, String prefix, String suffix) {
        String label = prefix + orderName + suffix;
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(label);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.YELLOW);
        spanBuilder.setSpan(span, prefix.length(), prefix.length() + orderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * Null or empty names are ignored, so the current title stays instead of being blanked.
     */
    public void setSongName(String name) {
        if (songNameText != null) {
            if (name != null && !TextUtils.isEmpty(name)) {
                songNameText.setText(name);
            }
        }
    }

    /*
    * 点歌换歌时 清空歌名
    * */
    public void clearSongName() {
        songNameText.setText(null);
        panelHelper.hideLoading();
    }

    public void setFavorite(boolean hasFav) {
        favButton.setHasFav(hasFav);
    }

    public void setFavoriteFromKuqun(boolean favorite) {
        favButton.setHasFavFromKuqun(favorite);
    }

    /**
     * The playlist lookup runs on a background thread, which then blocks until the fragment has
     * started once before posting the result to the UI thread. There the wrapper is checked again,
     * since it may have been replaced in the meantime.
     */
    public void loadSongFromCloud() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (favWrapper != null && favWrapper.music != null && !TextUtils.isEmpty(favWrapper.music.getHashValue())) {
                    //缓存当前kuqunMusic加入我喜欢的状态
                    favWrapper.isFavorite = SongListHelper.isInCurrentPlaylist(favWrapper.music);
                    fragment.waitForFragmentFirstStart();
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (favWrapper != null && favWrapper.music != null && !TextUtils.isEmpty(favWrapper.music.getHashValue())) {
                                setFavorite(favWrapper.isFavorite);
                            }
                            if (moreMenu != null && favWrapper != null) {
                                moreMenu.updateFavorite(favWrapper.isFavorite);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null argument keeps the previously stored group info.
     */
    public void setGroupInfo(KunQunChatGroupInfo info) {
        if (info != null) {
            this.groupInfo = info;
        }
    }

    public void resetBackground() {
        clearBackground();
    }

    private class MusicReceiver extends BroadcastReceiver {
        private final WeakReference<KuqunTopMenuDelegate> ownerRef;

        public MusicReceiver(KuqunTopMenuDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            KuqunTopMenuDelegate owner = ownerRef.get();
            if (owner == null) return;
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // A favourite change applies only when its tag matches the current wrapper's cloud
                // tag, so broadcasts for other songs are ignored. A missing flag extra counts as
                // true.
                if ("android.intent.action.cloudmusic.success".equals(action)) {              // 加入或删除我喜欢
                    String tag = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                    boolean flag = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true);
                    if (!TextUtils.isEmpty(tag) && owner.favWrapper != null && tag.equals(owner.favWrapper.getCloudTag())) {
                        owner.favWrapper.isFavorite = flag;
                        owner.setFavorite(flag);
                    }
                } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) { // 删除歌曲
                    owner.loadSongFromCloud();
                }
            }
        }
    }

    public void setMenuListener(PlayControlListener menuListener) {
        this.menuListener = menuListener;
    }

    public PlayControlListener getMenuListener() {
        return menuListener;
    }

    /**
     * While a requested song's voice plays, the play button shows it playing.
     */
    public void setRequestSongPlaying(boolean playing) {
        setPlayButtonState(playing);
    }

    /**
     * The user's own live ended: the bar leaves live mode.
     */
    public void onSelfLiveClosed() {
        setLiveMode(false);
    }

    /**
     * The owner's live ended: the bar leaves live mode.
     */
    public void onOwnerLiveClosed() {
        setLiveMode(false);
    }

    /**
     * The name of the group the bar shows, or "" before the group info came.
     */
    public String getCurrentName() {
        return groupInfo == null || groupInfo.getGroupName() == null ? "" : groupInfo.getGroupName();
    }

    public void setFullRefresh(boolean fullRefresh) {
        this.useFullRefresh = fullRefresh;
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Recycled or null bitmaps are skipped, as is a file name equal to the one already shown. A
     * new image gets a colour overlay drawn over it with SRC_OVER before it is set.
     */
    public void setBackgroundBitmap(Bitmap inputFile, String fileName) {
        if (inputFile != null && !inputFile.isRecycled()) {
            if (TextUtils.isEmpty(imageKey) || !imageKey.equals(fileName)) {
                int color = fragment.getResources().getColor(2131558665);
                Drawable mDrawable = new BitmapDrawable(inputFile);
                mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
                imageKey = fileName;
                backgroundImage.setImageDrawable(mDrawable);
            }
        }
    }

    /**
     * One listener serves every tappable view in the bar and branches on the view id. It holds the
     * delegate weakly and does nothing once the delegate is gone.
     */
    private static class TopMenuClickListener implements View.OnClickListener {
        private WeakReference<KuqunTopMenuDelegate> viewRef;

        public TopMenuClickListener(KuqunTopMenuDelegate delegate) {
            viewRef = new WeakReference<>(delegate);
        }

        @Override
        public void onClick(View view) {
            KuqunTopMenuDelegate delegate = viewRef.get();
            if (delegate == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.r4) {
                //播放队列刷新 初始队列未有歌曲时 可以先进行切歌
                if (!PlaybackServiceUtil.isKuqunPlaying() || (PlaybackServiceUtil.isPlaying() || MusicStoreUtil.checkNetworkAvailable(delegate.fragment.getContext()))) {
                    if (delegate.groupInfo != null && delegate.groupInfo.getServiceState() == 1 && delegate.menuListener != null) {
                        delegate.menuListener.onPlayPauseClick();
                    }
                    BackgroundServiceUtil.trace(new EasyTraceTask(delegate.fragment.getContext(), EasyTraceKeys.TOP_MENU_PLAY_CLICK));
                }
            } else if (id == R.id.rb) {
                if (delegate.favWrapper == null || delegate.favWrapper.music == null) {
                    return;
                }
                // Removal clears the flag only if the helper reports success. The button then
                // shows whatever isFavorite holds after the call.
                if (delegate.favWrapper.isFavorite) {
                    if (SongListHelper.removeMusicFromPlaylist(delegate.favWrapper.music)) {
                        delegate.favWrapper.isFavorite = false;
                    }
                } else {
                    SongListHelper.addMusicToPlaylist(delegate.favWrapper.music, "酷群", SongListHelper.toSongInfoJson(delegate.favWrapper), null);
                    BackgroundServiceUtil.trace(new EasyTraceTask(delegate.fragment.getContext(), EasyTraceKeys.TOP_MENU_FAV_CLICK));
                }
                delegate.setFavoriteFromKuqun(delegate.favWrapper.isFavorite);
            } else if (id == R.id.r_) {
                if (MusicStoreUtil.checkNetworkAvailable(delegate.fragment.getContext())) {
                    if (delegate.groupInfo != null && delegate.groupInfo.getServiceState() == 1 && delegate.menuListener != null) {
                        delegate.menuListener.onSwitchSongClick();
                    }
                    BackgroundServiceUtil.trace(new EasyTraceTask(delegate.fragment.getContext(), EasyTraceKeys.TOP_MENU_NEXT_CLICK));
                }
            } else if (id == R.id.r9) {
                BackgroundServiceUtil.trace(EasyTraceHelper.createTask(
                        KGCommonApplication.getContext(),
                        EasyTraceKeys.DJ_QUEUE_BUTTON_CLICK,
                        "打碟队列按钮",
                        null, null)
                );
                delegate.showDjQueueDialog();
            } else if (id == R.id.ag || id == R.id.rs) {
                // Opens the player only while the service state is 1, and in DJ mode only for the
                // master role.
                if (delegate.chatInfo != null && delegate.groupInfo != null &&
                        (delegate.groupInfo.getServiceState() == 1) &&
                        ((!delegate.fragment.isDjMode) || delegate.chatInfo == null || KuqunRoleUtils.isMasterRole(delegate.chatInfo.role))) {
                    KuQunUtils.onOpenPlayer();
                    delegate.fragment.showPlayerFragment(true);
                }
            } else if (id == R.id.ay || id == R.id.rm) {
                if (MusicStoreUtil.checkNetworkAvailable(delegate.fragment.getContext())) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.ONLINE_MEMBERS_CLICK));
                    if (delegate.chatInfo != null && delegate.groupInfo != null) {
                        Bundle bundle = new Bundle();
                        // These bundle keys are read by the online members screen, so their
                        // spellings must stay as they are.
                        bundle.putInt("grouid", delegate.groupInfo.getGroupId());
                        bundle.putInt("role", delegate.chatInfo.role);
                        bundle.putString("groupnimg", delegate.groupInfo.getGroupImage());
                        bundle.putString("groupname", delegate.groupInfo.getGroupName());
                        delegate.fragment.startFragment(KuqunGroupOnlineMembersFragment.class, bundle);
                    }
                }
            } else if (id == R.id.rf) {//进入群主详情页面
                if (MusicStoreUtil.checkNetworkAvailable(delegate.fragment.getContext())) {
                    // Opens the host's user page; tapping when the host is oneself shows a toast
                    // instead, and without group info nothing opens.
                    KuQunMember hostMember = KuqunMemberHelper.findHostMember();
                    if (hostMember != null) {
                        if (hostMember.getUserId() == UserEnvironment.getUserId()) {
                            KuqunToast.a(delegate.fragment, "酷群");
                            return;
                        }
                        if (delegate.groupInfo != null) {
                            Bundle bundle = new Bundle();
                            ChatDependInfo dependInfo = new ChatDependInfo(null, hostMember.getUserName(), hostMember.getUserId(), 5);
                            dependInfo.groupId = delegate.groupInfo.getGroupId();
                            dependInfo.groupName = delegate.groupInfo.getGroupName();
                            bundle.putSerializable("chat_depend_info", dependInfo);
                            bundle.putInt("source", 5);
                            bundle.putInt("guest_user_id", (int) hostMember.getUserId());
                            FragmentRouter.getInstance().navigate("kugou@common@NewestUserCenterMainFragment", bundle);
                        }
                    }
                }
            } else if (id == R.id.r7) {//显示点歌用户
                // The tag holds the requester's id stored by setSongInfo, and only positive ids
                // open a card.
                int index = (int) view.getTag();
                if (index > 0) {
                    delegate.showMemberByIndex(index);
                }
            } else if (id == R.id.ra) {
                // A new dialog is made on every tap and stored in moreMenu, so later play, name
                // and favourite updates reach the dialog now showing.
                delegate.moreMenu = new KuqunVolumeDialog(delegate.fragment.getContext());
                delegate.moreMenu.bind(delegate, delegate.fragment, delegate.favWrapper);
                delegate.moreMenu.show();
                BackgroundServiceUtil.trace(new EasyTraceTask(
                        delegate.fragment.getContext(),
                        EasyTraceKeys.TOP_MENU_MORE_CLICK));
            }
        }
    }

    /**
     * Long-pressing the avatar posts a MemberState event for the host. It returns true even when
     * the delegate is gone, so the long press is always consumed and no tap follows.
     */
    private static class MemberLongClickListener implements View.OnLongClickListener {
        private WeakReference<KuqunTopMenuDelegate> ownerRef;

        public MemberLongClickListener(KuqunTopMenuDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public boolean onLongClick(View v) {
            KuqunTopMenuDelegate owner = ownerRef.get();
            if (owner == null) return true;
            KuQunMember hostMember = KuqunMemberHelper.findHostMember();
            if (hostMember != null) {
                EventBus.getDefault().post(new MemberState(hostMember, true));
            }
            return true;
        }
    }

}
