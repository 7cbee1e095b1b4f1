/*
 * Drives the link-mic area of a group chat room. It takes live-state changes, voice-quality
 * callbacks, seat data and EventBus events, and turns them into calls on four parts: a bottom-bar
 * animator, a link panel, a two-person view and a multi-seat view, the last two created only on
 * first need. The constructor builds the bar and panel from the given view and registers on the
 * default EventBus; destroy releases the helpers, clears the Rx subscriptions and unregisters, so
 * it has to run once the fragment is done. Most room and member state lives in the
 * KuqunGroupStatusManager and KuQunMembersManager singletons, which this class both reads and
 * writes. The login-status check and the live-info fetch run on Schedulers.io and deliver on the
 * main thread, and each subscription is kept so destroy can cancel it.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.model.GiftStartEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.LinkVisibilityEvent;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberMessage;
import com.zaltatro.android.kuqun.kuqunMembers.event.MicEvent;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMsg;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberKickedEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberListEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MsgKey;
import com.zaltatro.android.kuqun.kuqunchat.data.RoleChangeEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.UserIdHolder;
import com.zaltatro.android.kuqun.kuqunchat.data.LinkInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunSeat;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.anim.LiveAnimController;
import com.zaltatro.android.kuqun.kuqunchat.linklive.control.LinkMicActions;
import com.zaltatro.android.kuqun.kuqunchat.linklive.control.LinkLivePanel;
import com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive.DoubleLiveView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.managelive.IdPair;
import com.zaltatro.android.kuqun.kuqunchat.managelive.LiveStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveRefresher;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageNotice;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideState;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.RoomEnterEvent;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.player.model.RtmpInfo;
import com.zaltatro.android.kuqun.player.network.RtmpAddrFetcher;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.android.zego.ZegoKuqunUtil;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.useraccount.UserAccountEvent;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the SeatCallback for the bar, panel and seat views it creates: each is handed this
 * instance and calls back into it for enablement, member taps and seat requests.
 */
public class LinkLivePresenter implements LinkLiveCallbacks.SeatCallback
{
    private KuQunChatFragment chatFragment;
    private SubscriptionManager subscriptions;

    /**
     * The last state given to onLiveStateChanged, kept so a repeated state and the 5-to-3 step are
     * dropped there.
     */
    private int liveState;
    /**
     * The last state given to changeMicState; only whether it equals 4 affects anything.
     */
    private int micState;

    private LiveAnimController linkBottomBar;
    private LinkMicActions linkManager;

    /**
     * Null until initDoubleLive creates it; each use is behind hasDoubleLive or a null check.
     */
    private LinkLiveCallbacks.LinkStateCallback doubleLiveHelper;
    /**
     * Null until initMultiLive creates it, and it is also handed to the fragment as
     * battleUiDelegate; each use is behind hasMultiLive or a null check.
     */
    private MultiLiveContract.View2 multiLivePresenter;

    private LinearLayout linkContainer;
    private View containerView;

    /**
     * False between leaveLive and enableLink; while false, states 2, 4 and 8 do not reactivate the
     * seats, and showLinkPanel passes it to setDoubleLiveLayout.
     */
    private boolean linkEnabled = true;

    /**
     * The arguments of the latest onSeatUpdate, replayed by a UserAccountEvent of type 103 and
     * reset by clearPending (type 0, extra -1, flag false).
     */
    private int pendingType;
    private int pendingExtra;
    private boolean pendingFlag;
    /**
     * Set after a login check returns 5; while it is set and a bound phone is still reported,
     * later checks skip the network call.
     */
    private boolean phoneBound;
    /**
     * Time of the last live-info fetch started by resumeMultiLive, used for its 30-second
     * throttle; reset to 0 to force the next fetch.
     */
    private long lastRequestTime;

    /**
     * Views are built before registering, so an event that arrives at once already finds the bar
     * and panel; the registration must be matched by destroy.
     */
    public LinkLivePresenter(KuQunChatFragment chatFragment, View view) {
        this.chatFragment = chatFragment;
        initViews(view);

        subscriptions = SubscriptionManager.create();
        EventBus.getDefault().register(this);
    }

    public void setBottomBarState(boolean enabled) {
        linkBottomBar.showAnim(enabled);
    }

    public void setSeatIndex(int index) {
        // Forwarded only while the group is live and the seat view exists; otherwise the index is
        // dropped.
        if (KuqunGroupStatusManager.getInstance().isLive() && hasMultiLive()) {
            multiLivePresenter.applySeatMode(index);
        }
    }

    private void updateDoubleLiveMic(boolean applying) {
        if (hasDoubleLive()) {
            // The two-person link is enabled only when both the argument holds and the group is in
            // double-live mode.
            doubleLiveHelper.setLinkEnabled(applying && KuqunGroupStatusManager.getInstance().isDoubleLive());
        }
    }

    private void updateDoubleLiveState(boolean connected, boolean applying) {
        if (hasDoubleLive()) {
            doubleLiveHelper.setLinkState(connected, applying);
        }
    }

    private void updateMultiLiveMic(boolean visible) {
        if (hasMultiLive()) {
            // The seats show only when three things hold: the argument, multi-live mode, and
            // isEnabled (live room, mic not busy, container visible).
            multiLivePresenter.setSeatVisible(visible && KuqunGroupStatusManager.getInstance().isMultiLive() && isEnabled());
        }
    }

    private void updateDoubleLiveVisibility(boolean enabled) {
        // Enabling creates the two-person view first so that setMicEnabled reaches it; disabling
        // never creates one.
        if (enabled) {
            initDoubleLive();
        }

        if (hasDoubleLive()) {
            doubleLiveHelper.setMicEnabled(enabled);
        }
    }

    public void onMemberUpdated(KuQunMember member) {
        if (hasDoubleLive()) {
            doubleLiveHelper.addMember(member);
        }
    }

    private void onUserLinkUpdate(String playUrl, long roomId) {
        // The same user is handed to the two-person view and removed from the seats, so they are
        // not shown in both.
        if (hasDoubleLive()) {
            doubleLiveHelper.onPlayUrl(playUrl, roomId);
        }

        if (hasMultiLive()) {
            multiLivePresenter.removeSeatsUser(roomId);
        }
    }

    private void switchDoubleLiveUser(long userId) {
        // Creates the view when missing; initDoubleLive returns without a container view, and then
        // the user id is dropped.
        initDoubleLive();

        if (hasDoubleLive()) {
            doubleLiveHelper.setUserId(userId);
        }
    }

    private void stopDoubleLive() {
        if (hasDoubleLive()) {
            doubleLiveHelper.clearLinks();
        }
    }

    private boolean changeMicState(int state) {
        // Returns true when the "is 4" status did not change, and stores the new state either way.
        // Example: micState 5 then state 3 gives false == false, so true; micState 4 then state 5
        // gives false.
        boolean oldState = micState == 4;
        boolean newState = state == 4;
        micState = state;
        return oldState==newState;
    }

    private void notifyLinkStateChange(int state, long userId) {
        // A RoleChangeEvent is posted only when the state crosses into or out of 4; other changes
        // update micState and post nothing.
        if (changeMicState(state)) return;

        // An id of 0 or below, or one with no known member, posts no event.
        if (userId > 0) {
            KuQunMember m = KuQunMemberHelper.getMemberById(userId);
            if (m != null) {
                // Only 5 (role lost) and 4 (role gained) post; any other state posts nothing even
                // after a crossing.
                if (state == 5) {
                    EventBus.getDefault().post(new RoleChangeEvent(false, m));
                } else if (state == 4) {
                    EventBus.getDefault().post(new RoleChangeEvent(true, m));
                }
            }
        }
    }

    public long getDoubleLiveUserId() {
        if (hasDoubleLive()) {
            // Returns the id held by the two-person view, or 0 without one; resumeDoubleLive
            // compares against this.
            return doubleLiveHelper.getRoomId();
        }
        return 0;
    }

    public void setAudioEnabled(boolean enabled) {
        // The panel takes the flag, and the two-person view gets it through setSeatId when it
        // exists.
        linkManager.setLinkEnabled(enabled);
        if (hasDoubleLive()) {
            doubleLiveHelper.setSeatId(enabled);
        }
    }

    public void updateLinkUi(boolean controlling) {
        updateDoubleLiveMic(controlling);
        updateMultiLiveMic(controlling);
    }

    public void setBottomPanelEnabled(boolean enabled) {
        linkBottomBar.setAnimExtend(enabled);
    }

    @Override
    public boolean isEnabled() {
        // All three must hold: a live room, a mic that is not busy, and a visible link container;
        // updateMultiLiveMic relies on this.
        return chatFragment.isLiveRoom() && !chatFragment.isMicBusy()
                && linkContainer.getVisibility()==View.VISIBLE;
    }

    @Override
    public boolean isActive() {
        return chatFragment.isLiveRoom();
    }

    public void onPlaySoundChanged(int linking, String userIds) {
        // Entries look like "prefix_value", separated by commas. Example
        // "group_12,1001_8.0,1002_3,": with group 12 being the current group the first passes;
        // 1001 has 8.0 (at least 7 turns its speaking state on, at least 5 scores it); 1002 has 3
        // (both off); the empty tail is skipped.
        if (TextUtils.isEmpty(userIds)) return;

        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunLinkLivePresenter", "zegoPlaySoundChange - "
                    + "zegoLive:" + linking + " userIdString:" + userIds);
        }

        // A linking value below 1 skips parsing: the bar is extended and the two-person view is
        // set to managed.
        if (linking >= 1) {
            String[] users = userIds.split(",");
            for (int i = 0; i < users.length; i++) {
                String user = users[i];
                if (TextUtils.isEmpty(user)) continue;
                //因为结尾会是逗号，所以可能会出现空的字符串

                int index = user.indexOf("_");
                // An index of 0 or below skips entries with no underscore or an empty prefix.
                if (index <= 0) continue;
                String ugp_uid = user.substring(0, index);
                String params = user.substring(index + 1);
                // A "group" entry only checks the group id; a mismatch returns from the whole
                // callback, so entries after it are ignored while those before it were already
                // applied. An id of 0 or an unparsable id lets processing go on.
                if (ugp_uid.equals("group")) {
                    try {
                        int groupId = Integer.valueOf(params);
                        int myGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
                        if (groupId != 0 && groupId != myGroupId) {
                            //不是当前群的回调
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.info("torahlog KuqunLinkLivePresenter", "zegoPlaySoundChange -"
                                        + "上一个群的回调:" + myGroupId + " " + userIds);
                            }
                            return;
                        }
                    } catch (Exception exp) {
                        DebugLog.error("kuqun zego", exp);
                    }
                } else {
                    // If the member id fails to parse both values stay 0; if only the quality
                    // fails, the member is treated as silent with quality 0.
                    float quality = 0;
                    long memberId = 0;
                    try {
                        memberId = Long.valueOf(ugp_uid);
                        quality = Float.valueOf(params);
                    } catch (NumberFormatException exception) {
                        DebugLog.error("kuqun zego", exception);
                    }

                    // Checked in order: the host first (two-person state with applying true, plus
                    // the bar), then a double-live speaker, then a seated member.
                    if (memberId == KuqunGroupStatusManager.getInstance().getHostUserId()) {
                        updateDoubleLiveState(quality >= 7, true);
                        linkBottomBar.setAnimExtend(quality >= 7);
                    } else if (KuqunGroupStatusManager.getInstance().isDoubleLive() && KuQunMembersManager.getInstance().isSpeaker(memberId)) {
                        updateDoubleLiveState(quality >= 7, false);
                    } else if (KuQunMembersManager.getInstance().isOnSeat(memberId)) {
                        // The manager's seat index starts at 1 while the seat view counts from 0,
                        // hence the minus 1; a member on seat 3 animates seat 2.
                        int seat = KuQunMembersManager.getInstance().getSeatIndex(memberId) - 1;
                        if (hasMultiLive()) {
                            multiLivePresenter.setSeatAnimation(seat, quality>=7);
                        }
                    }
                    // The score threshold (5) is lower than the animation threshold (7), so
                    // quality 6 scores but does not animate.
                    if (memberId > 0) {
                        chatFragment.updateLinkScore(memberId, quality >= 5);
                    }
                }
            }
        } else {
            linkBottomBar.setAnimExtend(true);
            if (hasDoubleLive()) {
                doubleLiveHelper.setManaged(true);
            }
        }
    }

    public int getLinkCount() {
        // Returns the panel's link status as the count.
        return linkManager.getLinkStatus();
    }

    public void onLiveStateChanged(int state, long roomId) {
        // liveState is updated before the checks, so after an ignored 5-to-3 step a further 3 is
        // also ignored as a repeat.
        int last_state = liveState;
        liveState = state;
        if (last_state == state) {
            return;
        } else if (last_state == 5 && state == 3) {
            return;
        }
        if (DebugLog.isVerboseEnabled()) {
            DebugLog.verbose("zhenweiyu-StateChange torahlog", "updateUIForLiveStateChange:" + state);
        }
        // A state not listed here is recorded in liveState and changes nothing else.
        switch (state) {
            // Clears the two-person links, sets panel status 2, resets the seats, hides the area
            // and collapses the bar.
            case 6:
                stopDoubleLive();
                onSeatSelected(2);
                refreshMultiLive();
                hideLinkView();
                setBottomBarState(false);
                break;
            case 5:
                hideLinkView();
                refreshMultiLive();
                notifyLinkStateChange(5, roomId);
                break;
            // Releases the seats, clears the manager's seat data and posts the role loss for
            // roomId.
            case 7:
                setSeatsVisible(true);
                this.changeMicStateActive(false);
                KuQunMembersManager.getInstance().clearSeats();
                notifyLinkStateChange(5, roomId);
                setBottomBarState(true);
                hideLinkView();
                break;
            // States 4 and 8 are handled the same way: the seats resume and the link panel shows
            // with the two-person mic off.
            case 4:
            case 8:
                if (linkEnabled) {
                    changeMicStateActive(true);
                }
                setSeatsVisible(false);
                updateDoubleLiveVisibility(false);
                showLinkPanel();
                setBottomBarState(true);
                updateDoubleLiveMic(false);
                updateMultiLiveMic(true);
                break;
            case 3:
                hideLinkView();
                stopDoubleLive();
                updateLinkUi(false);
                setBottomBarState(true);
                notifyLinkStateChange(5, roomId);
                break;
            case 2:
                if (linkEnabled) {
                    changeMicStateActive(true);
                }
                updateDoubleLiveVisibility(false);
                setSeatsVisible(false);
                pauseLive();
                setBottomBarState(true);
                updateDoubleLiveMic(false);
                updateMultiLiveMic(true);
                break;
            // In multi-live mode the state is recorded but nothing else happens; otherwise roomId
            // becomes the two-person user and gains the role through state 4.
            case 1:
                if (KuqunGroupStatusManager.getInstance().isMultiLive()) {
                    return;
                }
                showLinkPanel();
                setSeatsVisible(true);
                changeMicStateActive(false);
                switchDoubleLiveUser(roomId);
                updateLinkUi(true);
                setBottomBarState(false);
                notifyLinkStateChange(4, roomId);
                break;
        }
    }

    /**
     * Releases an existing seat view's seats, clears the manager's seat data, then hides and
     * resets the view; the battle holder is refreshed only when the view has one.
     */
    private void refreshMultiLive() {
        setSeatsVisible(true);
        KuQunMembersManager.getInstance().clearSeats();
        changeMicStateActive(false);
        if (hasMultiLive()) {
            multiLivePresenter.setSeatVisible(false);
            multiLivePresenter.resetSeats();
            if (multiLivePresenter.getGroupBattleHolder()!=null) {
                multiLivePresenter.getGroupBattleHolder().refresh();
                multiLivePresenter.releaseAnimal(false);
            }
        }
    }

    private void hideLinkView() {
        // Link mode is turned off while the chat keeps its current enabled state.
        setLinkVisible(false);
        this.chatFragment.setLinkMode(false, chatFragment.isChatEnabled());
    }

    private void showLinkPanel() {
        setLinkVisible(true);
        this.chatFragment.prepareLiveView();
        // A running PK panel is hidden silently so the link area can take the space.
        if(chatFragment.getPkPanel() != null && KuqunPkManager.getInstance().isActive()) {
            chatFragment.getPkPanel().setPkVisibleSilently(false);
        }
        chatFragment.setDoubleLiveLayout(linkEnabled);
    }

    private void setLinkVisible(boolean visible) {
        linkContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onSeatUpdated(int index, MultiLiveSeatInfo seatInfo) {
        // The caller's index counts from 0 and the view's from 1. Example: onLinkRequest passes
        // count 3 minus 1 = 2, and the view updates seat 3.
        initMultiLive();
        if (hasMultiLive()) {
            multiLivePresenter.updateSeat(index + 1, seatInfo);
        }
    }

    public void onSeatListUpdated(List<KuQunSeat> seats) {
        initMultiLive();
        if (hasMultiLive()) {
            multiLivePresenter.updateSeatList(seats);
        }
    }

    public void changeMicStateActive(boolean active) {
        // Only activation creates the seat view; deactivation acts on an existing one only.
        if (active) {
            initMultiLive();
        }
        if (hasMultiLive()) {
            multiLivePresenter.updateSeatsVisibility(active);
        }
    }

    private void setSeatsVisible(boolean apply) {
        // False creates the seat view and resumes its link seats; true releases the seats of an
        // existing view without creating one.
        if (!apply) {
            initMultiLive();
        } else {
            isMultiLiveRunning();
        }

        if (!hasMultiLive()) {
            return;
        }

        if (apply) {
            multiLivePresenter.releaseSeats();
        } else {
            multiLivePresenter.resumeLinkSeats();
        }
    }

    public void onSeatDataUpdated(int index, long roomId, int enabled, int speak, int byself) {
        if (hasMultiLive()) {
            // The five values are passed through unchanged; the ManageLiveEvent handler below is
            // one caller.
            multiLivePresenter.onSeatChanged(index, roomId, enabled, speak, byself);
        }
    }

    private void pauseLive() {
        // Clears the two-person links and releases the seats, without clearing the manager's seat
        // data as refreshMultiLive does.
        stopDoubleLive();

        if (hasMultiLive()) {
            multiLivePresenter.releaseSeats();
        }
    }

    public void leaveLive() {
        // The flag is cleared first so that later live states 2, 4 and 8 do not reactivate the
        // seats.
        this.linkEnabled = false;
        changeMicStateActive(false);
        updateDoubleLiveVisibility(false);
        updateLinkUi(false);
        this.chatFragment.setPkEnabled(false);
        chatFragment.setLinkMode(false, chatFragment.isChatEnabled());
    }

    public void enableLink() {
        this.linkEnabled = true;
        // Seat activation follows multi-live mode and two-person visibility follows double-live
        // mode, each read from the group status.
        this.changeMicStateActive(KuqunGroupStatusManager.getInstance().isMultiLive());
        this.updateDoubleLiveVisibility(KuqunGroupStatusManager.getInstance().isDoubleLive());
        // The link UI update runs 50 ms later on the container's handler, after the calls above.
        linkContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLinkUi(true);
            }
        }, 50);
        chatFragment.setPkEnabled(PKManager.isPkActive());
        // Multi-live or double-live mode gets the double layout; otherwise link mode follows the
        // mic setting, and only when the seat list is shown.
        if (KuqunGroupStatusManager.getInstance().isMultiLiveMode() || KuqunGroupStatusManager.getInstance().isDoubleLive()) {
            this.chatFragment.setDoubleLiveLayout(true);
        } else if (chatFragment.isSeatListShown()) {
            this.chatFragment.setLinkMode(KuqunGroupStatusManager.getInstance().isMicEnabled(), true);
        }
    }

    public void destroy() {
        // Releases the bar, the two-person view and the seat presenter, cancels pending Rx work,
        // drops the replay arguments and unregisters from the EventBus.
        if (this.linkBottomBar != null) {
            this.linkBottomBar.release();
        }
        if (hasDoubleLive()) {
            this.doubleLiveHelper.release();
        }
        if (hasMultiLive()) {
            multiLivePresenter.detachPresenter();
        }

        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
        this.clearPending();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        containerView = view;
        // The bar and panel are built from the same root view and take this presenter as their
        // callback.
        linkContainer = (LinearLayout) view.findViewById(R.id.u8);
        linkBottomBar = new LiveAnimController(chatFragment.getContext(), this, view);
        linkManager = new LinkLivePanel(chatFragment, this, view);
    }

    private void initDoubleLive() {
        // Without a container view nothing is created, and later calls stay no-ops through
        // hasDoubleLive.
        if (containerView == null) return;
        if (!hasDoubleLive()) {
            this.doubleLiveHelper = new DoubleLiveView(this.chatFragment, this, containerView);
        }
    }

    private void initMultiLive() {
        if (containerView == null) return;
        // Returns without creating anything when there is no container or the seats already accept
        // applications.
        if (isMultiLiveRunning()) return;
        if (!hasMultiLive()) {
            // The first constructor argument is 2 in battle mode and 1 otherwise; the fragment's
            // battleUiDelegate gets the same instance.
            int seats = GroupBattleUtils.isBattleMode() ? 2 : 1;
            this.multiLivePresenter = new MultiLiveSeatView(seats, this.chatFragment,
                    this.linkContainer, this, this.chatFragment.chatPanel);
            this.chatFragment.battleUiDelegate = this.multiLivePresenter;
        }
    }

    private boolean hasDoubleLive() {
        return doubleLiveHelper != null;
    }

    private boolean hasMultiLive() {
        return multiLivePresenter != null;
    }

    public boolean isMultiLiveRunning() {
        // True only when the seat view exists and reports that seat applications are enabled.
        return multiLivePresenter != null && multiLivePresenter.isSeatApplyEnabled();
    }

    public void setLinkState(int state) {
        if (linkManager != null) {
            linkManager.applyLinkMic(state);
        }
    }

    public void refreshMultiLiveSeats() {
        // The alive and multi-live checks run on the caller's thread; the refresh itself is posted
        // to the UI thread, where the view is checked again.
        if (!chatFragment.isAlive()) {
            return;
        }

        if (!KuqunGroupStatusManager.getInstance().isMultiLive()) return;

        chatFragment.postToUi(new Runnable() {
            @Override
            public void run() {
                if (hasMultiLive()) {
                    multiLivePresenter.refreshSeats();
                }
            }
        });
    }

    public void resumeDoubleLive(final long userId) {
        if (!chatFragment.isAlive()) {
            return;
        }

        // Only in double-live mode, and only from a live fragment.
        if (!KuqunGroupStatusManager.getInstance().isDoubleLive()) return;

        if (DebugLog.isVerboseEnabled()) {
            DebugLog.verbose("zhenweiyu-resumeLink",
                    "触发了双人头像的补救机制:" + userId);
        }

        chatFragment.postToUi(new Runnable() {
            @Override
            public void run() {
                // The user is re-applied only if the view already holds that id; without a view
                // the id read is 0, so only userId 0 matches.
                if (getDoubleLiveUserId() == userId) {
                    if (DebugLog.isVerboseEnabled()) {
                        DebugLog.verbose("zhenweiyu-resumeLink",
                                "真正进行补救双人连麦的操作:" + userId);
                    }
                    switchDoubleLiveUser(userId);
                }
            }
        });
    }

    public boolean hasVisibleSeat() {
        // A container that is INVISIBLE rather than GONE passes this check and its children are
        // still examined.
        if (linkContainer.getVisibility()==View.GONE) {
            return false;
        }
        int count = linkContainer.getChildCount();
        // True as soon as one direct child is VISIBLE; an empty container gives false.
        for (int i=0;i<count; i++) {
            View view = linkContainer.getChildAt(i);
            if (view!=null && view.getVisibility()==View.VISIBLE) return true;
        }
        return false;
    }

    @Override
    public void onMemberSelected(KuQunMember sender) {
        // A member card needs a member, known group info and a logged-in user; otherwise the tap
        // does nothing.
        if (sender != null && KuqunGroupStatusManager.getInstance().getGroupInfo() != null) {
            if (!LoginChecker.isLoggedIn(chatFragment.getActivity())) {
                return;
            }
            KuqunUtils.createMemberCard(chatFragment, sender, true, chatFragment);
        }
    }

    @Override
    public void onSeatUpdate(final int type, final int index, final boolean updateLink) {
        // Without a network a toast is shown and the arguments are not stored.
        if (!chatFragment.isNetworkAvailable()) {
            chatFragment.showToast("网络异常，请重试");
            return;
        }

        // Stored before the check so that a later UserAccountEvent of type 103 can replay the same
        // request.
        pendingType = type;
        pendingExtra = index;
        pendingFlag = updateLink;

        // Progress is shown only for type 1 and is dismissed in the result handler for the same
        // type.
        if (type == 1) chatFragment.showProgress();
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Integer>() {
            @Override
            public Integer call(Object o) {
                //如果已经绑定过手机, 无需再查询
                if (phoneBound && !TextUtils.isEmpty(EnvironmentHelper.getBoundPhone())) {
                    if (DebugLog.isVerboseEnabled()) {
                        DebugLog.verbose("zhenweiyu-bindPhone",
                                "已经绑定过手机,无需网络检查状态:" + EnvironmentHelper.getBoundPhone());
                    }
                    // 5 is the code the handler below treats as success, so a known bound phone
                    // goes straight to the request.
                    return 5;
                }
                return KuqunLoginHelper.getLoginStatusCode(chatFragment.getContext());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                if (type == 1) {
                    chatFragment.dismissProgress();
                }
                // Codes 1 and 2 show a toast, 3 and 4 open the create or join screens, and 5
                // continues; any other code does nothing.
                if (status == 1) {
                    chatFragment.showToast("获取手机绑定信息失败");
                } else if (status == 2) {
                    chatFragment.showToast("网络异常，请重试");
                } else if (status == 3) {
                    KuQunLauncher.openCreateKuqun(chatFragment, "from_link_mic_kuqun");
                } else if (status == 4) {
                    KuQunLauncher.openJoinKuqun(chatFragment, "from_link_mic_kuqun");
                } else if (status == 5) {
                    // Type 1 notifies the panel's listeners with the index, and type 2 asks the
                    // panel to request a link with the flag and the index.
                    phoneBound = true;
                    if (type == 1) {
                        if (linkManager != null) {
                            linkManager.notifyListeners(index);
                        }
                    } else if (type == 2) {
                        if (linkManager != null) {
                            linkManager.requestLinkFromUi(updateLink, index);
                        }
                    }
                }
            }
        });
        // Kept so that destroy can cancel a check still in flight.
        subscriptions.add(subscription);
    }

    @Override
    public void onSeatSelected(int status) {
        linkManager.setLinkStatus(status);
    }

    public void onLinkRequest(final int apply,final long presenterId,String displayName) {
        // While live with a seat view, the seat text is updated; otherwise a live-info fetch is
        // started, subject to the 30-second throttle.
        if(KuqunGroupStatusManager.getInstance().isLive() && hasMultiLive()) {
            multiLivePresenter.updateSeatText(apply, displayName, presenterId);
        } else {
            resumeMultiLive(1);
        }
    }

    public void stopMultiLive() {
        if (multiLivePresenter != null) {
            multiLivePresenter.releaseAnimal(false);
        }
    }

    @Override
    public void onLinkRequest(final long userId,final ManageLiveState item, final boolean isHost, int type) {
        // count here carries the seat number counted from 1, as handleLinkApply and the
        // ManageLiveEvent handler set it; it is stored as the user's level.
        KuQunMembersManager.getInstance().setMemberLevel(userId, item.count);
        final Bundle bundle = ZegoKuqunUtil.getAcceptLinkApplyData(userId, item.count, type);
        // The accept bundle is built on the caller's thread and sent on a background thread.
        BackgroundThread.getInstance().execute(new Runnable() {
            public void run() {
                KuqunPlaybackHelper.sendRoomEvent(bundle);
            }
        });

        // Progress is shown only when not acting as host; onLinkMemberChanged dismisses it on the
        // UI thread for managers and the host.
        if (!isHost) {
            chatFragment.showProgress();
        }

        // Double-live mode sets mic status 4 and runs live state 1 for the user, which shows the
        // panel and makes them the two-person user; multi-live mode marks the seat locally and
        // shows it.
        if (KuqunGroupStatusManager.getInstance().isDoubleLiveMode()) {
            KuqunGroupStatusManager.getInstance().setMicStatus(4);
            onLiveStateChanged(1, userId);
        } else if (KuqunGroupStatusManager.getInstance().isMultiLiveMode()) {
            MultiLiveSeatInfo seatInfo = KuQunMembersManager.getInstance().getSeatByIndex(item.count - 1);
            seatInfo.occupySeat(userId, KuQunMemberHelper.getMemberById(userId));
            onSeatUpdated(item.count - 1, seatInfo);
        }
    }

    public void resumeMultiLive(final int action) {
        // At most one fetch per 30 seconds, and the time is stored before the fetch, so a failed
        // fetch also blocks retries. Example: a call at 0 s fetches, one at 10 s returns, one at
        // 31 s fetches.
        if (System.currentTimeMillis() - lastRequestTime < 30000) {
            return;
        } else {
            lastRequestTime = System.currentTimeMillis();
        }

        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, RtmpInfo>() {
            @Override
            public RtmpInfo call(String s) {
                return RtmpAddrFetcher.fetchRtmpAddrMore(KuqunGroupStatusManager.getInstance().getGroupId(),
                        EnvironmentHelper.getUserId(), true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RtmpInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error is only logged, and refreshLiveState is not called.
                DebugLog.error("torahlog", e);
            }

            @Override
            public void onNext(RtmpInfo rtmpInfo) {
                // A null result leaves the live mode as it was, but refreshLiveState below still
                // runs.
                if (rtmpInfo != null) {
                    // the live info's mode (1, 2 a voice live with the double link, 3 the seats)
                    KuqunGroupStatusManager.getInstance().setLiveMode(rtmpInfo.getLiveMode());
                }
                if (rtmpInfo != null && !TextUtils.isEmpty(rtmpInfo.getStreamUrl())) {
                    analyseLiveInfo(rtmpInfo.getStreamUrl(), action);
                }
                chatFragment.refreshLiveState(); // the link entry follows the live info's state
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * The room took another group (the slide to the next room): the last group's live, its status and its seats, is not
     * this group's (nor did it end), so the room stands as at a direct opening until this group's live info, asked at once.
     */
    public void onRoomChanged() {
        KuqunGroupStatusManager.getInstance().clearLiveStatus();
        // Releases the seats and clears the manager's seat data after the live status is cleared.
        refreshMultiLive();
        // Clearing the timestamp lets the fetch below pass the throttle.
        lastRequestTime = 0;
        resumeMultiLive(1);
    }

    /** The live started or ended (message 175, type 3): its live info, mode and seats, asked at once; an ended live's seats go. */
    public void onLiveModeChanged() {
        // A live that is still running keeps its seats; only an ended live has them reset before
        // the fetch.
        if (!KuqunGroupStatusManager.getInstance().isLive()) {
            refreshMultiLive();
        }
        lastRequestTime = 0;
        resumeMultiLive(1);
    }

    private void analyseLiveInfo(String info, int action) {
        if (DebugLog.isVerboseEnabled()) {
            DebugLog.verbose("KuqunLinkLivePresenter",
                    "analysisLiveInfo --- liveInfo:" + info);
        }

        // A null parse result or an action other than 1 leaves everything unchanged.
        LinkSeatParser.ParsedLinkInfo lazyData = LinkSeatParser.parseLiveInfo(info);
        if (lazyData != null && action == 1) {
            chatFragment.liveMode = lazyData.liveStyle; // the live's link style (2: open), as the list's switch sets it
            // In multi-live mode the seats activate only if the link panel is shown, and the
            // parsed list then replaces the seat data.
            if (KuqunGroupStatusManager.getInstance().isMultiLive()) {
                if (chatFragment.isLinkPanelShown()) {
                    changeMicStateActive(true);
                }
                this.onSeatListUpdated(lazyData.seats);
                updateMultiLiveMic(true); // shown again after a slide from a group that was not live
            }
        }
    }

    public void updateLinkLayoutLandscape(boolean hasPk) {
        // addRule replaces the BELOW anchor on each call, so the container sits below R.id.ue with
        // dp15 when a PK is on, and below R.id.u7 with dp5 otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linkContainer.getLayoutParams();
        if (hasPk) {
            params.addRule(RelativeLayout.BELOW, R.id.ue);
            params.topMargin = KuqunViewUtils.getDp15();
        } else {
            params.addRule(RelativeLayout.BELOW,  R.id.u7);
            params.topMargin = KuqunViewUtils.getDp5();
        }
        linkContainer.setLayoutParams(params);
    }

    public void setLinkLayoutPortrait(boolean hasGift) {
        // Portrait always anchors below R.id.u7; only the top margin depends on whether a gift is
        // shown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linkContainer.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.u7);
        if(hasGift) {
            params.topMargin = KuqunViewUtils.getDimensionPixelSize(chatFragment, R.dimen.ak);
        } else {
            params.topMargin = KuqunViewUtils.getDimensionPixelSize(chatFragment, R.dimen.l);
        }
        linkContainer.setLayoutParams(params);
    }

    public void setMultiLiveVolume(int score) {
        // The score is passed to the panel's onSeatClosed.
        if (linkManager != null) {
            linkManager.onSeatClosed(score);
        }
    }

    public void onStatusMessage(UserEnterMsg msg) {
        if (linkManager != null) {
            linkManager.onStatusMessage(msg);
        }
    }

    public void onLinkAccepted(long userId, boolean requestFromUser, String displayName) {
        if (linkManager != null) {
            linkManager.onLinkAccepted(userId, requestFromUser, displayName);
        }
    }

    public void setCameraOn(boolean isOn) {
        linkManager.setCameraOn(isOn);
    }

    public void setLinkStatus(int type, boolean enabled) {
        linkManager.showLinkState(type, enabled);
    }

    public void onLinkMemberChanged(long userId, int status) {
        // Status 0 adds the user: favorite added, taken off the mic waiting list, and queued again
        // if the mic is open. Any other status removes them and frees their seat.
        if (status == 0) {
            KuQunMembersManager.getInstance().addFavorite(userId);
            KuQunMembersManager.getInstance().removeMicWaiting(userId);
            if (KuQunMembersManager.getInstance().isMicOpen()) {
                KuQunMembersManager.getInstance().addToWaitingQueue(KuQunMemberHelper.getMemberById(userId));
            }
        } else {
            KuQunMembersManager.getInstance().removeFavorite(userId);
            KuQunMembersManager.getInstance().clearSeatOfUser(userId);
            // A local user who is neither manager nor host and loses the link gets panel status 2
            // and a seat limit of -1.
            if (userId == EnvironmentHelper.getUserId() && !KuQunMembersManager.getInstance().isManagerOrHost()) {
                onSeatSelected(2);
                KuQunMembersManager.getInstance().setSeatLimit(-1);
            }
        }
        // Managers and the host refresh the panel on the UI thread and dismiss the progress shown
        // by onLinkRequest.
        if (KuQunMembersManager.getInstance().isManagerOrHost()) {
            chatFragment.postToUi(new Runnable() {
                @Override
                public void run() {
                    refreshLinkPanel();
                    chatFragment.dismissProgress();
                }
            });
        }

        // For a local user who is neither manager nor host, a SlideState is posted with true on
        // removal and false on joining.
        if (!KuQunMembersManager.getInstance().isManagerOrHost() && userId == EnvironmentHelper.getUserId()) {
            EventBus.getDefault().post(SlideState.create(status != 0));
        }

        KuqunPlaybackHelper.reportOnlineStatus();
    }

    public void handleLinkApply(final int presenter, final long userId, final ManageLiveState state) {
        chatFragment.postToUi(new Runnable() {
            @Override
            public void run() {
                // Only presenter values 1 and 2 are handled; anything else is ignored on the UI
                // thread.
                if ((presenter == 1 || presenter == 2)) {
                    // A count of 0 is replaced with the user's stored level before allocating.
                    if (state.count == 0) {
                        state.count = KuQunMembersManager.getInstance().getMemberLevel(userId);
                    }
                    KuQunMember member = KuQunMemberHelper.getMemberById(userId);
                    if (KuqunGroupStatusManager.getInstance().isMultiLive()) {
                        // A negative seat rejects the apply with result 2 and stops; otherwise the
                        // seat number replaces count before onLinkRequest.
                        int seat = KuQunMembersManager.getInstance().allocateSeat(userId,state.count);
                        if(seat < 0) {
                            KuqunPlaybackHelper.notifyMemberResult(userId, presenter, 2);
                            return;
                        }
                        if (KuqunGroupStatusManager.getInstance().isMultiLive()) {
                            KuQunMembersManager.getInstance().setMemberLevel(userId, state.count);
                        }
                        KuQunMembersManager.getInstance().addToWaitingQueue(member);
                        ManageLinkHelper.notifyLinkApply(userId, 1);
                        state.count = seat;
                        onLinkRequest(userId, state, true, presenter);
                    } else if (KuqunGroupStatusManager.getInstance().isDoubleLiveMode() && presenter == 2 && KuqunGroupStatusManager.getInstance().isGroupManager(userId)) {
                        if(KuQunMembersManager.getInstance().getFavoriteIds().size() == 1) {
                            onLinkAccepted(userId, true, "");
                            return;
                        }
                        KuQunMembersManager.getInstance().addToWaitingQueue(member);
                        state.count = 1;
                        onLinkRequest(userId, state, true, presenter);
                    }
                }
            }
        });
    }

    public void onSeatDataUpdatedForMicWaiting(int target, int status) {
        // Target 1 concerns only users who are neither manager nor host; target 2 mutes the
        // panel's mic when status is 1.
        if (target == 1) {
            if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
                if (status == 1) {
                    this.chatFragment.showToast("主播已关闭连麦功能");
                    // On status 1, unless notices are enabled, the local user is also given panel
                    // status 2 and a seat limit of -1.
                    if (!KuqunPlaybackHelper.isNoticeEnabled()) {
                        onSeatSelected(2);
                        KuQunMembersManager.getInstance().setSeatLimit(-1);
                    }
                } else if (status == 2) {
                    this.chatFragment.showToast("主播已开启连麦功能");
                }
                // Status 1 or 2 is stored on the fragment; with the mic open, status 1 also resets
                // mic status to 0 and the panel is reset in both cases.
                if (status == 1 || status == 2) {
                    this.chatFragment.linkStatus = status;
                    if (KuQunMembersManager.getInstance().isMicOpen()) {
                        if (status == 1) {
                            KuqunGroupStatusManager.getInstance().setMicStatus(0);
                        }

                        refreshLinkPanel();
                    }
                }
            }
        } else if (target == 2) {
            this.linkManager.setMicMuted(status == 1);
        }
    }

    public void setSeatPanelVisible(final int status) {
        if (multiLivePresenter != null) {
            // The status goes to the seat view's showAnimalCount; without a seat view nothing
            // happens.
            multiLivePresenter.showAnimalCount(status);
        }
    }

    public void setMultiLiveMute(boolean enabled) {
        if (multiLivePresenter != null) {
            // Passes the flag to releaseAnimal; stopMultiLive passes false to the same call.
            multiLivePresenter.releaseAnimal(enabled);
        }
    }

    private void refreshLinkPanel() {
        if (linkManager != null) {
            // Resets the panel; the mic, manage and member handlers in this class call this.
            linkManager.resetLink();
        }
    }

    // Events Start
    public void onEventMainThread(LinkInfoEvent event) {
        // EventBus delivers onEventMainThread methods on the main thread; empty live info is
        // ignored, and otherwise it goes to the local user's link update.
        if (event == null || TextUtils.isEmpty(event.getLiveInfo())) {
            return;
        }

        onUserLinkUpdate(event.getLiveInfo(), EnvironmentHelper.getUserId());
    }

    public void onEventMainThread(MemberListEvent event) {
        // The two-person view gets its own copy of the list, and the seats drop the users it
        // names.
        if (event != null && CollectionUtils.isNotEmpty(event.getMembers())) {
            if (hasDoubleLive()) {
                doubleLiveHelper.setMembers(new ArrayList<KuQunMember>(event.getMembers()));
            }
            if (hasMultiLive()) {
                multiLivePresenter.removeSeatsByUsers(event.getMembers());
            }
        }
    }

    public void onEventMainThread(MsgKey key) {
        if (key == null) return;

        // Type 3 applies the default theme color to the view that matches the mode, and to the bar
        // in every case; type 4 resets the panel.
        if (key.type == 3) {
            int display = KuqunThemeUtils.getDefaultThemeColor(this.chatFragment.getContext());
            if (KuqunGroupStatusManager.getInstance().isMultiLive() && hasMultiLive()) {
                multiLivePresenter.setSeatsStatus(display);
            } else if (KuqunGroupStatusManager.getInstance().isDoubleLive() && hasDoubleLive()) {
                doubleLiveHelper.refreshView();
            }
            linkBottomBar.setAnimStyle(display);
        } else if (key.type == 4) {
            if (this.linkManager != null) {
                this.linkManager.resetLink();
            }
        }
    }

    public void onEventMainThread(LinkVisibilityEvent event) {
        if (event == null) return;

        // Both views re-measure on any non-null event; the seat view recalculates its widths.
        if (hasDoubleLive()) {
            this.doubleLiveHelper.refreshView();
        }

        if (hasMultiLive()) {
            multiLivePresenter.updateSeatWidths();
        }
    }

    /** A gift raised a seated receiver's charm (the event names the seat, from 1): the seat shows it. */
    public void onEventMainThread(GiftStartEvent event) {
        if (event != null && event.getReceiverIndex() > 0 && hasMultiLive()) {
            multiLivePresenter.refreshSeat(event.getReceiverIndex());
        }
    }

    public void onEventMainThread(UserIdHolder holder) {
        // An unknown id gives a null member, which onMemberSelected ignores.
        onMemberSelected(KuQunMemberHelper.getMemberById(holder.userId));
    }

    public void onEventMainThread(MemberMessage message) {
        if (message == null) return;

        // Type 4 hands the target to both views; type 7 can carry both a name and a title, and the
        // name is handled first.
        if (message.type == 4) {
            if (hasDoubleLive()) {
                this.doubleLiveHelper.setRoomId(message.targetId);
            }
            if (hasMultiLive()) {
                this.multiLivePresenter.updateSeatsUser(message.targetId);
            }
        }
        if (message.type == 7) {
            if (!TextUtils.isEmpty(message.name)) {
                // A name moves the target to two-person play and off the seats; a title sets the
                // two-person seat id and adds the target to the seats.
                if (hasDoubleLive()) {
                    this.doubleLiveHelper.onPlayUrl(message.name, message.targetId);
                }
                if (hasMultiLive()) {
                    this.multiLivePresenter.removeSeatsUser(message.targetId);
                }
            }
            if (!TextUtils.isEmpty(message.title)) {
                if (hasDoubleLive()) {
                    this.doubleLiveHelper.setSeatId(message.targetId);
                }
                if (hasMultiLive()) {
                    this.multiLivePresenter.addSeatsUser(message.targetId);
                }
            }
        }
    }

    public void onEventMainThread(IdPair pair) {
        // Only a pair aimed at the local user, in multi-live mode, with a known member, leads to
        // an invite.
        if (pair == null || pair.getRoomId() != EnvironmentHelper.getUserId()) return;
        if (!KuqunGroupStatusManager.getInstance().isMultiLiveMode()) return;
        KuQunMember member = KuQunMemberHelper.getMemberById(pair.getUserId());
        if (member != null) {
            // Checked in order: host is 1, seated is 2, group manager is 3, anyone else is 0; a
            // seated manager therefore gets 2.
            int type = 0;
            if (pair.getUserId() == KuqunGroupStatusManager.getInstance().getHostUserId()) {
                type = 1;
            } else if(KuQunMembersManager.getInstance().isOnSeat(pair.getUserId())){
                type = 2;
            } else if (KuqunGroupStatusManager.getInstance().isGroupManager(pair.getUserId())) {
                type = 3;
            }

            this.linkManager.onLinkInvite(KuQunMembersManager.getInstance().getMyMember(), member,
                    KuQunMemberHelper.getDisplayName(member), type);
        }
    }

    public void onEventMainThread(UserAccountEvent event) {
        // Only event type 103 replays the stored request, but any event clears it, so only the
        // first account event after onSeatUpdate can replay it.
        if (event != null && event.getEventType() == 103) {
            if (pendingType == 1) {
                if (linkManager != null) {
                    linkManager.notifyListeners(pendingExtra);
                }
            } else if (pendingType == 2) {
                if (linkManager != null) {
                    linkManager.requestLinkFromUi(pendingFlag, pendingExtra);
                }
            }
        }
        clearPending();
    }

    /**
     * A member kicked out of the group leaves the seat they held: the live engine drops their link
     * (as a manager's disconnect does) and the seats show the seat empty.
     */
    public void onEventMainThread(MemberKickedEvent event) {
        if (event != null && event.member != null && KuQunMembersManager.getInstance().isOnSeat(event.member.getMemberId())) {
            KuqunPlaybackHelper.sendOperatorSwitch(event.member.getMemberId(), false);
            // Status 1 frees the member's seat and drops them from the favorites before the seats
            // are refreshed.
            onLinkMemberChanged(event.member.getMemberId(), 1);
            refreshMultiLiveSeats();
        }
    }

    public void onEventMainThread(MicEvent event) {
        // Only a successful type 1 mic event resets mic status to 0 and refreshes the panel.
        if (event != null && event.success && event.type == 1) {
            KuqunGroupStatusManager.getInstance().setMicStatus(0);
            refreshLinkPanel();
        }
    }

    public void onEventMainThread(ManageLiveRefresher event) {
        if (event != null) {
            refreshLinkPanel();
        }
    }

    public void onEventMainThread(LiveStateEvent event) {
        if (event != null) {
            // Any non-null LiveStateEvent makes the fragment re-read the live state.
            chatFragment.refreshLiveState();
        }
    }

    public void onEventMainThread(ManageLiveEvent liveEvent) {
        // Handled only for managers and the host. In type 1, value 1 links the user and value 0
        // unlinks them; types 2 and 3 update seat data.
        if (liveEvent != null && KuQunMembersManager.getInstance().isManagerOrHost()) {
            if (liveEvent.getType() == 1) {
                if (liveEvent.getEventVal() == 1) {
                    // The user's stored level is used as the requested seat when allocating; a
                    // negative result sends an error back to the operator.
                    int seats = KuQunMembersManager.getInstance().getMemberLevel(liveEvent.getUserId());
                    if (KuqunGroupStatusManager.getInstance().isMultiLive()) {
                        int seat = KuQunMembersManager.getInstance().allocateSeat(liveEvent.getUserId(),seats);
                        if (seat < 0) {
                            KuqunPlaybackHelper.sendErrorEvent(liveEvent.getOperatorId(), 1, 1,"没有可上麦位置");
                            return;
                        }
                        MultiLiveSeatInfo uiData = KuQunMembersManager.getInstance().getSeatByIndex(seat-1);
                        // The mic event is posted only when the allocated seat has no member yet;
                        // the link request then runs with the seat number as count.
                        if (uiData != null && uiData.getMember() == null) {
                            ManageNotice.postMicEvent(1, liveEvent.getOperatorId(), KuQunMemberHelper.getMemberById(liveEvent.getUserId()));
                        }
                        onLinkRequest(liveEvent.getUserId(), new ManageLiveState(seat), true, -1);
                    } else if (KuqunGroupStatusManager.getInstance().isDoubleLiveMode()
                            && KuqunGroupStatusManager.getInstance().isGroupManager(liveEvent.getOperatorId())
                            && KuQunMembersManager.getInstance().getFavoriteIds().size() == 0) {
                        onLinkRequest(liveEvent.getUserId(), new ManageLiveState(1), true, -1);
                    }
                } else if (liveEvent.getEventVal() == 0) {
                    // A seat index above 0 means the user holds a seat, and only then is the leave
                    // event posted; the status report follows in either case.
                    if (KuQunMembersManager.getInstance().getSeatIndex(liveEvent.getUserId()) > 0) {
                        ManageNotice.postMicEvent(0, liveEvent.getOperatorId(), KuQunMemberHelper.getMemberById(liveEvent.getUserId()));
                    }
                    ManageLinkHelper.reportUserStatus(liveEvent.getUserId());
                }
            } else if (liveEvent.getType() == 2 || liveEvent.getType() == 3) {
                // Type 2 maps to 1 and type 3 to 2 for the seat update.
                int hostType = liveEvent.getType() - 1;
                this.onSeatDataUpdated(KuqunGroupStatusManager.getInstance().getGroupId(),
                        liveEvent.getOperatorId(), liveEvent.getNum(),
                        hostType, liveEvent.getEventVal());
            }
        }
    }

    /**
     * EventBus runs onEventAsync on a background thread, so the panel's onLinkEvent is called off
     * the main thread.
     */
    public void onEventAsync(RoomEnterEvent event) {
        if (this.linkManager != null) {
            this.linkManager.onLinkEvent(event);
        }
    }
    // Events End

    private void clearPending() {
        // Type 0 matches neither replay branch, and -1 marks no index.
        pendingType = 0;
        pendingFlag = false;
        pendingExtra = -1;
    }

    public void stopPending() {
        // Resumes the link seats of an existing seat view; without one nothing happens.
        if (hasMultiLive()) {
            multiLivePresenter.resumeLinkSeats();
        }
    }
}
