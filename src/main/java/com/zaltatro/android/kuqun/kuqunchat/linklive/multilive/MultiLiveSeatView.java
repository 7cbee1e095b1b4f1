/*
 * Controls the chat fragment's multi-seat panel, switching the seat container between a regular
 * seat layout (mode 1) and a group battle layout (mode 2) and routing View2 calls to whichever is
 * current. Layouts are built lazily and added to or removed from the container on each switch.
 * Each is given this object as its delegate, so its taps and mute or lock requests come back
 * through the ChatCallback methods and are passed on to LinkLivePresenter or to the
 * MultiLiveSeatPresenter created in the constructor. Seat data lives in KuQunMembersManager, which
 * updateSeatList and addEmptySeat write before the layout redraws from it. A lazily built
 * BattleAnimalView plays animal animations and toggles the battle layout's overlay while they run.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunSeat;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleController;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.KuqunLiveMultiGroupBattleLayout;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.AnimalStateListener;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.BattleAnimalView;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 多人连麦座位视图控制器
 */
public class MultiLiveSeatView implements MultiLiveContract.View2 {
    /**
     * 1 means regular seats and 2 means group battle; it starts at Java's default 0 and is
     * recorded after every switch.
     */
    private int seatMode;

    private KuQunChatFragment fragment;

    private LinkLivePresenter linkLiveHost;

    // 座位操作逻辑层
    private MultiLiveContract.Presenter presenter;
    // 视图容器
    private ViewGroup seatContainer;
    /**
     * Created on the first switch to mode 1 and kept for reuse across later switches.
     */
    private KuqunLiveMultipleSeatLayout multipleSeatLayout;
    /**
     * Created on the first switch to mode 2 and then kept; getGroupBattleLayout returns null
     * before that.
     */
    private KuqunLiveMultiGroupBattleLayout groupBattleLayout;
    /**
     * Supplied by the caller and bound to the battle layout when it is created; may be null.
     */
    private GroupBattleController groupBattleHolder;
    // 动物状态界面
    private BattleAnimalView animalView;
    // 当前展示的视图
    private KuqunAbstractLiveMultiSeatLayout currentSeatLayout;

    public MultiLiveSeatView(int seatMode, KuQunChatFragment kuQunFragment, LinearLayout seatContainer, LinkLivePresenter linkLiveHost, GroupBattleController groupBattleHolder) {
        this.fragment = kuQunFragment;
        this.linkLiveHost = linkLiveHost;
        // The presenter reports loading and seat results back to this object.
        presenter = new MultiLiveSeatPresenter(this);
        this.seatContainer = seatContainer;
        this.groupBattleHolder = groupBattleHolder;
        // Passing clear=true bypasses the unchanged-mode check, so the initial layout is always
        // built and attached.
        switchSeatMode(seatMode, true);
    }

    private boolean switchSeatMode(int mode, boolean clear) {
        // Returns false without touching any view when the mode is unchanged, unless clear forces
        // the switch.
        if (seatMode == mode && !clear) return false;

        if (DebugLog.isDebug()) {
            DebugLog.d("setMultiLiveSeatMode", "" + mode);
        }

        // 1 为多人连麦座位，2 为团战布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 切到普通，移去对战布局
        if (mode == 1) {
            // The existing seat layout is reused and added only if it isn't already a child, so
            // repeated switches don't add it twice.
            if (multipleSeatLayout == null) {
                multipleSeatLayout = new KuqunLiveMultipleSeatLayout(fragment.getContext());
            }

            if (seatContainer.indexOfChild(multipleSeatLayout) == -1) {
                seatContainer.addView(multipleSeatLayout, params);
            }

            // hasGroupBattle records an actual switch back from battle, which is the only case
            // where the group's seat text is restored.
            boolean hasGroupBattle = false;
            if (groupBattleLayout != null && seatContainer.indexOfChild(groupBattleLayout) != -1) {
                seatContainer.removeView(groupBattleLayout);
                hasGroupBattle = true;
            }

            currentSeatLayout = multipleSeatLayout;

            // 从团战切回时，恢复座位上的帽子
            long groupId = KuQunMembersManager.getInstance().getGroupId();
            // Restores the group's text only when a group id is set, its seat is found and its
            // name is non-empty.
            if (hasGroupBattle && groupId > 0) {
                int _seatIdx = KuQunMembersManager.getInstance().getSeatIndex(groupId);
                if (_seatIdx != -1) {
                    String groupName = KuQunMembersManager.getInstance().getGroupName();
                    if (!TextUtils.isEmpty(groupName)) {

                        if (DebugLog.isDebug()) {
                            DebugLog.d("", "团战切回来，恢复帽子,座位号:" + _seatIdx + "" + groupId);
                        }
                        applySeatText(_seatIdx, groupName, groupId);
                    }
                }
            }
        } else if (mode == 2) {
            // The battle layout gets side margins of dip2px(10) and a top margin of dip2px(15).
            params.leftMargin = params.rightMargin = DisplayUtils.dip2px(10.0f);
            params.topMargin = DisplayUtils.dip2px(15.0f);

            // 初次切入，需要绑定事件，以及数据代理层
            if (groupBattleLayout == null) {
                // Built once; on creation it is bound to the controller and given its listener, so
                // later switches reuse both.
                groupBattleLayout = new KuqunLiveMultiGroupBattleLayout(fragment.getContext());
                if (groupBattleHolder != null) {
                    groupBattleHolder.bindView(groupBattleLayout);
                }
                groupBattleLayout.setListener(new KuqunLiveMultiGroupBattleLayout.OnGroupBattleListener() {
                    @Override
                    public void onActionClick() {
                        // Starts the battle only when the fragment is alive and has a battle
                        // handler; if the teams are not both ready, a message is shown instead.
                        if (fragment.isAlive() && fragment.battleHandler != null) {
                            if (GroupBattleUtils.isBothTeamsReady()) {
                                fragment.battleHandler.start();
                            } else {
                                KGCommonApplication.showMsg(fragment.getResources().getString(R.string.battle_teams_not_ready));
                            }
                        }
                    }

                    @Override
                    public void onTitleClick() {
                        KuQunLauncher.openGroupBattlePage();
                    }

                    @Override
                    public void onContributeClick(boolean awardMode) { /*noop*/ }
                });
            }

            if (groupBattleLayout.indexOfChild(groupBattleLayout) == -1) {
                seatContainer.addView(groupBattleLayout, params);
            }

            // The regular layout is detached so that only one seat layout sits in the container.
            if (multipleSeatLayout != null && seatContainer.indexOfChild(multipleSeatLayout) != -1) {
                seatContainer.removeView(multipleSeatLayout);
            }

            // When the player is in a battle, the layout gets status 1 and its action button shows
            // only while the battle is running.
            if (GroupBattleUtils.isPlayerInBattle()) {
                groupBattleLayout.setStatus(1);
                groupBattleLayout.setActionVisible(GroupBattleUtils.isBattleRunning());

            }

            currentSeatLayout = groupBattleLayout;
        }

        // A mode other than 1 or 2 is still recorded here but keeps the previous layout as
        // current.
        seatMode = mode;
        // The delegate is set once per layout, making this object its ChatCallback.
        if (currentSeatLayout.getDelegate() == null) {
            currentSeatLayout.setDelegate(this);
        }

        // The layout is shown only in link-live mode while the group is live; the fragment is told
        // only when it becomes visible and is never reset to false here.
        currentSeatLayout.setVisibility((fragment.isLinkLiveMode() && KuqunGroupStatusManager.getInstance().isLive())
                ? View.VISIBLE
                : View.GONE);
        if (currentSeatLayout.getVisibility() == View.VISIBLE) {
            fragment.setMultiLiveSeatShown(true);
        }

        // The theme colour is re-applied after every switch because either layout may be newly
        // created.
        setSeatsStatus(KuqunThemeUtils.getDefaultThemeColor(fragment.getContext()));
        return true;
    }

    /**
     * Refreshes seats only when the mode actually changed, and returns that to the caller.
     */
    public boolean applySeatMode(int mode) {
        boolean modeChanged = switchSeatMode(mode, false);
        if (modeChanged) {
            refreshSeats();
            return true;
        }
        return false;
    }

    /**
     * 刷新所有座位状态
     */
    @Override
    public void refreshSeats() {
        if (currentSeatLayout != null) {
            // Passes the special-role flag from isSeatApplyEnabled into the layout's refresh.
            currentSeatLayout.refreshSeats(isSeatApplyEnabled());
        }
    }

    /**
     * @notice 用收藏列表中的第一位用户重置 0 号座位，收藏列表为空时 0 号座位置空
     */
    @Override
    public void addEmptySeat() {
        // Nothing happens before a layout exists, so the manager's seat 0 is left untouched as
        // well.
        if (currentSeatLayout == null) return;
        MultiLiveSeatInfo seatInfo = new MultiLiveSeatInfo();
        seatInfo.setLocked(false);
        seatInfo.setQuiet(false);

        List<Long> favoriteIdList = KuQunMembersManager.getInstance().getFavoriteIds();
        // updateSeatList adds every occupant to the favourites, which this reads; an empty list
        // gives id 0.
        long targetUser = favoriteIdList.isEmpty() ? 0 : favoriteIdList.get(0);
        KuQunMember member = KuQunMemberHelper.getMemberById(targetUser);
        seatInfo.occupySeat(targetUser, member);
        // The manager is written before the layout so that both hold the same seat 0.
        KuQunMembersManager.getInstance().setSeat(0, seatInfo);
        currentSeatLayout.setLiveSeatInfo(0, seatInfo);
    }

    @Override
    public void setLiveSeatInfo(int seatNoForUpdate, MultiLiveSeatInfo seatInfo) {
        if (currentSeatLayout != null) {
            currentSeatLayout.setLiveSeatInfo(seatNoForUpdate, seatInfo);
        }
    }

    @Override
    public void updateSeatText(int seatNum, String content, long target) {
        applySeatText(seatNum, content, target);
    }

    /**
     * seatNum is 1-based, and the text goes to layout index seatNum - 1; this needs a current
     * layout, which switchSeatMode assigns for modes 1 and 2.
     */
    private void applySeatText(int seatNum, String content, long target) {
        currentSeatLayout.setSeatText(seatNum - 1, content);
        MultiLiveSeatInfo seatInfo = KuQunMembersManager.getInstance().getSeatByIndex(seatNum - 1);
        // 座位上的用户与目标不一致时重新请求连麦信息
        if (seatInfo == null || seatInfo.getMemberId() != target) {
            linkLiveHost.resumeMultiLive(1);
        }
    }


    @Override
    public void updateSeatList(List<KuQunSeat> seatArray) {
        // Ignores null or empty input and does nothing before a layout exists.
        if (seatArray == null || seatArray.size() == 0 || currentSeatLayout == null) {
            return;
        }

        // Read once per call; only special roles apply seat images.
        boolean hasRight = KuqunGroupStatusManager.getInstance().isSpecialRole();

        for (int i = 0; i < seatArray.size(); i++) {
            // Each seat is rebuilt from a fresh object, so any field not set below keeps
            // MultiLiveSeatInfo's defaults.
            MultiLiveSeatInfo seatInfo = new MultiLiveSeatInfo();

            KuQunSeat memberSeat = seatArray.get(i);
            // A memberId of 0 or less leaves the seat empty; otherwise the occupant's identity
            // flag is copied onto the known member, if there is one.
            if (memberSeat.memberId > 0) {
                KuQunMember member = KuQunMemberHelper.getMemberById(memberSeat.memberId);
                if (member != null) {
                    member.setIdentityFlag(memberSeat.identityFlag);
                }
                seatInfo.occupySeat(memberSeat.memberId, member);
            }

            // Seat images are applied only for special roles and only when the text starts with
            // http in any letter case; they are stored as group info and shown as the seat text.
            if (!TextUtils.isEmpty(memberSeat.img) && hasRight && memberSeat.img.toLowerCase().startsWith("http")) {
                KuQunMembersManager.getInstance().setGroupInfo(memberSeat.memberId, memberSeat.img, memberSeat.gifUrl);
                currentSeatLayout.setSeatText(memberSeat.seatNo - 1, memberSeat.img);
            }

            // status is a bit set where bit value 1 means muted and 2 means locked; status 3 gives
            // a seat that is both, and status 2 a seat that is only locked.
            boolean locked = (memberSeat.status & 2) != 0;
            boolean quiet = (memberSeat.status & 1) != 0;
            seatInfo.setLocked(locked);
            seatInfo.setQuiet(quiet);
            seatInfo.setGlamour(memberSeat.glamour);

            // seatNo is 1-based; the manager is written first, and the layout is given the stored
            // object read back from it.
            KuQunMembersManager.getInstance().setSeat(memberSeat.seatNo - 1, seatInfo);
            currentSeatLayout.setLiveSeatInfo(memberSeat.seatNo - 1, KuQunMembersManager.getInstance().getSeatByIndex(memberSeat.seatNo - 1));
            currentSeatLayout.setSeatMeiliCanShow(memberSeat.seatNo - 1, isSeatApplyEnabled());
            // Occupants are added to the favourites, which addEmptySeat later reads.
            if (memberSeat.memberId > 0) {
                KuQunMembersManager.getInstance().addFavorite(memberSeat.memberId);
            }
        }
    }

    @Override
    public void setSeatAnimation(int seatNum, boolean show) {
        if (currentSeatLayout != null) {
            currentSeatLayout.setSeatAnimation(seatNum, show);
        }
    }

    @Override
    public void setSeatVisible(boolean show) {
        if (currentSeatLayout != null) {
            currentSeatLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                // On show, a layout pass and a redraw are requested so the panel is measured again
                // after being gone.
                currentSeatLayout.requestLayout();
                currentSeatLayout.postInvalidate();
            }
        }

        if (animalView != null) {
            // The animal view, if any, follows the seat panel's visibility.
            animalView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshSeat(int seatIndex) {
        if (currentSeatLayout != null) {
            // seatIndex is 1-based; the layout is redrawn from the manager's stored seat.
            int index = seatIndex - 1;
            MultiLiveSeatInfo seatInfo = KuQunMembersManager.getInstance().getSeatByIndex(index);
            currentSeatLayout.setLiveSeatInfo(index, seatInfo);
        }
    }

    @Override
    public void updateSeat(int seatNoForUpdate, MultiLiveSeatInfo seatInfo) {
        // This also needs a fragment, and seatNoForUpdate is 1-based.
        if (fragment != null && currentSeatLayout != null) {
            currentSeatLayout.setLiveSeatInfo(seatNoForUpdate - 1, seatInfo);
        }
    }


    @Override
    public void addSeatsUser(long userId) {
        // Adding, removing and updating users are all ignored while the layout is hidden.
        if (currentSeatLayout != null && currentSeatLayout.getVisibility() == View.VISIBLE) {
            currentSeatLayout.addSeatsUser(userId);
        }
    }

    @Override
    public void removeSeatsUser(long userId) {
        if (currentSeatLayout != null && currentSeatLayout.getVisibility() == View.VISIBLE) {
            currentSeatLayout.removeSeatsUser(userId);
        }
    }

    @Override
    public void updateSeatsUser(long userId) {
        if (currentSeatLayout != null && currentSeatLayout.getVisibility() == View.VISIBLE) {
            currentSeatLayout.updateSeatsUser(userId);
        }
    }

    @Override
    public void removeSeatsByUsers(List<KuQunMember> userArray) {
        // Returns for a null or empty list or when the layout is not shown; View.isShown also
        // requires every ancestor to be visible.
        if (!CollectionUtils.isNotEmpty(userArray) || !currentSeatLayout.isShown()) {
            return;
        }

        // The layout works with member ids, so members are mapped to ids first.
        List<Long> userList = new ArrayList<>();
        for (int k = 0; k < userArray.size(); k++) {
            userList.add(userArray.get(k).getMemberId());
        }
        currentSeatLayout.removeSeatsByUsers(userList);
    }

    @Override
    public void setBottomBarVisible(boolean show) {
        // Turns the flag into showing or hiding the fragment's loading indicator; nothing happens
        // without a fragment.
        if (fragment != null) {
            if (show) {
                fragment.showLoading();
            } else {
                fragment.hideLoading();
            }
        }
    }

    @Override
    public void resetSeats() {
        if (currentSeatLayout != null) {
            currentSeatLayout.resetSeats();
        }
    }

    @Override
    public void setSeatsStatus(int color) {
        // Called at the end of switchSeatMode, after currentSeatLayout has been assigned.
        currentSeatLayout.setSeatsStatus(color);
    }

    @Override
    public void updateSeatsVisibility(boolean show) {
        if (currentSeatLayout != null) {
            currentSeatLayout.updateSeatsVisibility(show);
        }
    }

    /**
     * 释放位置
     */
    @Override
    public void releaseSeats() {
        // Only a visible layout releases its seats.
        if (currentSeatLayout != null && currentSeatLayout.getVisibility() == View.VISIBLE) {
            currentSeatLayout.releaseSeats();
        }
    }

    @Override
    public void showAnimalCount(int count) {
        // Counts of zero or less are ignored.
        if (count <= 0) {
            return;
        }

        // An existing but hidden animal view is shown again; a missing one is created in
        // showAnimal.
        if (animalView != null) {
            if (animalView.getVisibility() != View.VISIBLE) {
                animalView.setVisibility(View.VISIBLE);
            }
        }
        showAnimal(count);
    }

    @Override
    public void releaseAnimal(boolean show) {
        if (animalView != null) {
            // The view's visibility is set from show before the reference is dropped, so the next
            // showAnimal builds and attaches a new view.
            animalView.release();
            animalView.setVisibility(show ? View.VISIBLE : View.GONE);
            animalView = null;
        }
    }

    @Override
    public void resumeLinkSeats() {
        if (currentSeatLayout != null && currentSeatLayout.getVisibility() == View.VISIBLE) {
            currentSeatLayout.resumeLinkSeats();
        }
    }

    @Override
    public void clearAllSeatTexts() {
        if (currentSeatLayout != null) {
            currentSeatLayout.clearAllSeatTexts();
        }
    }

    @Override
    public KuqunLiveMultiGroupBattleLayout getGroupBattleLayout() {
        return groupBattleLayout;
    }

    /**
     * 根据团战状态切换座位模式
     */
    @Override
    public boolean applyAutoSeatMode() {
        // Picks mode 2 when the player has a battle role and 1 otherwise; applySeatMode switches
        // and refreshes only if this differs from the current mode.
        int seatMode = GroupBattleUtils.isPlayerInBattleRole() ? 2 : 1;
        return applySeatMode(seatMode);
    }

    @Override
    public void updateSeatWidths() {
        if (currentSeatLayout != null) {
            currentSeatLayout.updateSeatWidths();
        }
    }


    @Override
    public void detachPresenter() {
        // Cancels the presenter's pending request and releases the animal view but, unlike
        // releaseAnimal, keeps the reference.
        presenter.detach();

        if (animalView != null) {
            animalView.release();
        }
    }

    @Override
    public void clearSeatTexts() {
        if (currentSeatLayout != null) {
            currentSeatLayout.clearSeatTexts();
        }
    }

    public GroupBattleController getGroupBattleHolder() {
        return groupBattleHolder;
    }

    @Override
    public void onSeatInvite(int seatIndex) {
        // Invite and tap share onSeatUpdate and are told apart by action 1 for invite and 2 for
        // tap; the last argument is false in both.
        linkLiveHost.onSeatUpdate(1, seatIndex, false);
    }

    @Override
    public void onSeatTap(int seatIndex) {
        linkLiveHost.onSeatUpdate(2, seatIndex, false);
    }

    public boolean isSeatApplyEnabled() {
        // Uses the same special-role check that updateSeatList applies to seat images.
        return KuqunGroupStatusManager.getInstance().isSpecialRole();
    }


    @Override
    public void onSeatChanged(final int liveMode, final long userId, final int seatIndex, final int type, final int param) {
        // A user who isn't logged in is stopped here, before any request reaches the presenter.
        if (!LoginChecker.checkLogin(fragment.getContext())) {
            return;
        }

        presenter.onSeatChanged(liveMode, userId, seatIndex, type, param);
    }

    @Override
    public void onMemberSelected(KuQunMember kuQunMember) {
        linkLiveHost.onMemberSelected(kuQunMember);
    }

    @Override
    public void setLinkVolume(int pcm) {
        // Volume goes straight to LinkLivePresenter; the speaking value below is passed to
        // setSeatPanelVisible.
        linkLiveHost.setMultiLiveVolume(pcm);
    }

    @Override
    public void setLinkSpeaking(int speaking) {
        linkLiveHost.setSeatPanelVisible(speaking);
    }

    @Override
    public KuQunChatFragment getFragment() {
        return fragment;
    }

    @Override
    public boolean isLinkLiveEnabled() {
        return linkLiveHost.isEnabled();
    }

    public void showAnimal(int count) {
        // Built once and attached to the fragment; it keeps its listener until releaseAnimal drops
        // the view.
        if (animalView == null) {
            animalView = new BattleAnimalView(fragment.getContext());
            animalView.attachTo(fragment);
            animalView.setAnimalStateListener(new AnimalStateListener() {
                @Override
                public void onAnimalStart(int pieceNum) {
                    // The overlay is shown while an animation runs, and only when the battle
                    // layout is current.
                    if (currentSeatLayout == groupBattleLayout && groupBattleLayout != null) {
                        groupBattleLayout.setOverlayVisible(true);
                    }
                }

                @Override
                public void onAnimalEnd() {
                    // Both the end of an animation and an emptied queue hide the overlay again.
                    if (currentSeatLayout == groupBattleLayout && groupBattleLayout != null) {
                        groupBattleLayout.setOverlayVisible(false);
                    }
                }

                @Override
                public void onQueueClear() {
                    if (currentSeatLayout == groupBattleLayout && groupBattleLayout != null) {
                        groupBattleLayout.setOverlayVisible(false);
                    }
                }
            });
        }
        // Queues count animations on the existing or newly built view.
        animalView.enqueue(count);
    }
}
