/*
 * A horizontal container of live-room seat views, shared by concrete seat layouts that fill
 * seatViews and report getTotalSeatNum(). Seat data comes in either as one whole snapshot from
 * KuQunMembersManager (refreshSeats) or seat by seat (setLiveSeatInfo), and each KuqunLiveSeatView
 * is rebound with its MultiLiveSeatInfo plus whether this layout is visible. Taps and actions on
 * the seats come back through seatListener, which passes them to the ChatCallback set in
 * setDelegate. That delegate also supplies the fragment that every callback checks, so setDelegate
 * must run before seat actions do anything. The member and lifecycle hooks near the end only
 * forward to the seat-level methods above.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberEntry;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.ListRefreshable;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间抽象布局
 * 具体代码留给子类实现
 */
public abstract class KuqunAbstractLiveMultiSeatLayout extends LinearLayout implements ListRefreshable {
    /** 持有当前布局器的Fragment实例 */
    private DelegateFragment fragment;
    /** 持有当前布局器的麦位Views */

    protected List<KuqunLiveSeatView> seatViews = new ArrayList<>();

    /** 聊天时相关的回调委托 */
    private MultiLiveContract.ChatCallback delegate;

    public KuqunAbstractLiveMultiSeatLayout(Context context) {
        super(context);
    }

    public KuqunAbstractLiveMultiSeatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunAbstractLiveMultiSeatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置相关回调的对象(通过这个类即可获取到与聊天区相关的回调)
     *
     * @param delegate chat委托
     */
    public void setDelegate(MultiLiveContract.ChatCallback delegate) {
        // The delegate must not be null, because getFragment() is called on it first.
        this.fragment = delegate.getFragment();
        this.delegate = delegate;
        if (seatViews != null) {
            // Only views already in seatViews receive the delegate, so subclasses need to add
            // their seat views before calling this.
            for (KuqunLiveSeatView e : seatViews) {
                e.setDelegate(delegate);
            }
        }
    }

    /**
     * 获取指定的数据委托对象
     *
     * @return 委托者
     */

    public MultiLiveContract.ChatCallback getDelegate() {
        return delegate;
    }

    /**
     * 将所有麦位重置为空麦
     */
    public void resetSeats() {
        for (int i = 0; i < seatViews.size(); i++) {
            // Each seat gets its own fresh, reset info object rather than one shared instance, so
            // a later change to one seat cannot show up on the others.
            MultiLiveSeatInfo seatInfo = new MultiLiveSeatInfo();
            seatInfo.reset();
            seatViews.get(i).bindSeat(seatInfo, getVisibility() == View.VISIBLE);
        }
    }

    /**
     * 刷新麦位
     */
    public void refreshSeats(boolean enableMeiliSeat) {
        MultiLiveSeatInfo[] seats = KuQunMembersManager.getInstance().getSeats();
        // The snapshot is applied only when its length matches the number of seat views. For
        // example, 8 views with 9 seats in the manager leaves every seat as it was, and so does a
        // null or empty snapshot.
        if (seats != null && seats.length > 0 && seatViews != null && seatViews.size() == seats.length) {
            for (int i = 0; i < seatViews.size(); i++) {
                seatViews.get(i).bindSeat(seats[i], getVisibility() == View.VISIBLE);
                seatViews.get(i).setMeiliCanShow(enableMeiliSeat);
            }
        }
    }

    public void updateSeatsVisibility(boolean showSeatAnim) {
        for (KuqunLiveSeatView seat : seatViews) {
            if (seat != null) {
                // Seat animation runs only when it is requested and this layout is visible, so a
                // hidden layout never starts it.
                seat.updateSeatAnim(showSeatAnim && getVisibility() == View.VISIBLE);
            }
        }
    }

    /**
     * Every callback does nothing unless setDelegate has supplied a KuQunChatFragment, and all
     * except onSeatUserTap also need a non-null delegate.
     */
    protected KuqunLiveSeatView.SeatActionListener seatListener = new KuqunLiveSeatView.SeatActionListener() {
        /**
         * 对某一个麦位上的用户进行操作的回调
         *
         * @param seatIndex 麦位位置
         * @param open 开或关
         * @param seatInfo 麦位信息
         */
        @Override
        public void onSeatUserAction(int seatIndex, boolean open, MultiLiveSeatInfo seatInfo) {
            if (fragment instanceof KuQunChatFragment) {
                long groupId = ((KuQunChatFragment)fragment).getGroupId();
                int chatMode = ((KuQunChatFragment)fragment).getChatMode();
                if (delegate != null) {
                    // The 1 marks an action on the seat user and carries the group id.
                    // onSeatBlockAction sends 2 with the current user's id instead. The open flag
                    // is sent as 1 or 0.
                    // the request takes the group first, then who operates (as the card and manage-live events send it)
                    delegate.onSeatChanged((int) groupId, EnvironmentHelper.getUserId(), seatIndex, 1, open ? 1 : 0);
                }
            }
        }

        /**
         * 对当前麦位展开操作回调
         *
         * @param isBlank     是否是空麦
         * @param seatMember   麦位映射KuQunMember对象
         */
        @Override
        public void onSeatUserTap(boolean isBlank, KuQunMember seatMember) {
            if (fragment instanceof KuQunChatFragment) {
                // A special role tapping an occupied seat without admin rights gets the member
                // posted as a MemberEntry on EventBus. Any other tap, including one on a blank
                // seat, goes to the delegate's onMemberSelected.
                if (KuqunGroupStatusManager.getInstance().isSpecialRole() && !isBlank && !KuQunMembersManager.getInstance().isAdminRole()) {
                    EventBus.getDefault().post(new MemberEntry(seatMember));
                } else {
                    if (delegate != null) {
                        delegate.onMemberSelected(seatMember);
                    }
                }
            }
        }

        /**
         * 以当前用户身份对麦位进行操作的回调
         *
         * @param seatIndex 麦位位置
         * @param open 开或关
         * @param seatInfo 麦位信息
         */
        @Override
        public void onSeatBlockAction(int seatIndex, boolean open, MultiLiveSeatInfo seatInfo) {
            if (fragment instanceof KuQunChatFragment) {
                int chatMode = ((KuQunChatFragment)fragment).getChatMode();
                long userId = EnvironmentHelper.getUserId();
                if (delegate != null) {
                    delegate.onSeatChanged(((KuQunChatFragment) fragment).getGroupId(), userId, seatIndex, 2, open ? 1 : 0);
                }
            }
        }

        /**
         * 申请上麦的回调
         *
         * @param seatIndex 麦位位置
         * @param seatInfo 麦位信息
         */
        @Override
        public void onSeatInvite(int seatIndex, MultiLiveSeatInfo seatInfo) {
            if (fragment instanceof KuQunChatFragment) {
                // The request goes ahead only while isPending() returns true. Otherwise the user
                // is told to try again and nothing is reported.
                if (!KuqunGroupStatusManager.getInstance().isPending()) {
                    KGCommonApplication.showMsg("正在初始化,请稍后再试");
                    return;
                }
                StatisticsReporter.reportEvent(KuqunEasyTraceEvents.applySeatClick);
                int seatLimit = KuQunMembersManager.getInstance().getSeatLimit();
                // Only a seat limit of -1 lets the request reach the delegate. For any other value
                // the user is told that only one seat can be requested at a time.
                if (seatLimit == -1) {
                    if (delegate != null) {
                        delegate.onSeatInvite(seatIndex);
                    }
                } else {
                    ToastUtils.show(getContext(), "已申请过连麦，不可重复申请多个位置");
                }
            }
        }

        /**
         * 麦位的点击事件的回调
         *
         * @param seatIndex 麦位位置
         */
        @Override
        public void onSeatTap(int seatIndex) {
            if (fragment instanceof KuQunChatFragment) {
                if (delegate != null) {
                    delegate.onSeatTap(seatIndex);
                }
            }
        }
    };

    /**
     * 设置麦位是否显示魅力值
     *
     * @param seatIndex 麦位索引
     * @param canShow 是否显示
     */
    public void setSeatMeiliCanShow(int seatIndex, boolean canShow) {
        // No range check is done here, unlike setLiveSeatInfo, so seatIndex must lie within
        // seatViews.
        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        if (seatView != null) {
            seatView.setMeiliCanShow(canShow);
        }
    }

    /**
     * 设置麦位信息
     *
     * @param index 麦位索引
     * @param seatInfo 麦位信息
     */
    public void setLiveSeatInfo(final int index, MultiLiveSeatInfo seatInfo) {
        if (DebugLog.isDebug()) {
            DebugLog.log("kevinlog KuqunLiveMultipleSeatLayout", "setLiveSeatInfo --- seatInfo:" + seatInfo);
        }
        // An index outside the total seat count, or a null info, is dropped without any change.
        if (index < 0 || index >= getTotalSeatNum() || seatInfo == null) {
            return;
        }
        // The duplicate has to be cleared before binding, so that one member never shows on two
        // seats at the same time.
        clearDuplicateSeat(index, seatInfo);
        KuqunLiveSeatView seatView = seatViews.get(index);
        if (seatView != null) {
            seatView.bindSeat(seatInfo, getVisibility() == View.VISIBLE);
        }
    }

    /**
     * 更新麦位提示文本
     *
     * @param seatIndex 要显示文本的麦位索引
     * @param hintText 提示文本，为空时清空所有麦位
     */
    public void setSeatText(int seatIndex, String hintText) {
        //清空所有位置 || 单个位置更新
        boolean clearAll = TextUtils.isEmpty(hintText);
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            if (seatView == null) {
                continue;
            }
            // With an empty or null hint, every seat gets that same empty value. With a hint, only
            // seatIndex shows it and every other seat gets null. For example, index 2 with text
            // set shows the hint on seat 2 and clears seats 0, 1, 3 and so on.
            if (clearAll) {
                seatView.updateHat(hintText);
            } else {
                if (i == seatIndex) {
                    seatView.updateHat(hintText);
                } else {
                    seatView.updateHat(null);
                }
            }
        }
    }

    /**
     * 同一用户已在其他麦位时，重置那个麦位
     *
     * @param currentIndex 上下座的麦位
     */

    private void clearDuplicateSeat(int currentIndex, MultiLiveSeatInfo seatInfo) {
        // Compares members by member id across all seat views, skipping seats with no info or no
        // member.
        if (seatInfo == null) {
            return;
        }
        KuQunMember user = seatInfo.getMember();
        if (user == null) {
            return;
        }
        boolean visibility = getVisibility() == VISIBLE;
        for (int i = 0; i < seatViews.size(); i++) {
            MultiLiveSeatInfo other = seatViews.get(i).getSeatInfo();
            if (other == null) {
                continue;
            }
            KuQunMember otherUser = other.getMember();
            if (otherUser == null) {
                continue;
            }
            if (otherUser.getMemberId() == user.getMemberId()) {
                // The seat being written is left alone. For example, if member 42 sits on seat 1
                // and new info puts 42 on seat 3, seat 1's own info object is reset and rebound
                // while seat 3 is untouched.
                if (currentIndex != i) {
                    other.reset();
                    seatViews.get(i).bindSeat(other, visibility);
                    // Stops after the first match, so at most one other seat is cleared per call.
                    break;
                }
            }
        }
    }

    public void releaseSeats() {
        //释放麦上皇冠
        if (seatViews != null) {
            // Calls updateCrownVisibility on every seat view.
            for (KuqunLiveSeatView view : seatViews) {
                view.updateCrownVisibility();
            }
        }
    }

    public void addSeatsUser(long groupId) {
        if (seatViews != null) {
            for (KuqunLiveSeatView view : seatViews) {
                // Despite the parameter name, the id is passed to each seat view's
                // updateFrameByUserId, and each view decides whether it matches.
                view.updateFrameByUserId(groupId);
            }
        }
    }

    public void removeSeatsUser(long groupId) {
        if (seatViews != null) {
            for (KuqunLiveSeatView view : seatViews) {
                view.updateNameByUserId(groupId);
            }
        }
    }

    /**
     * 对列表中用户所在的麦位进行更新
     */
    public void removeSeatsByUsers(List<Long> userIds) {
        if (seatViews != null) {
            for (KuqunLiveSeatView view : seatViews) {
                MultiLiveSeatInfo seatInfo = view.getSeatInfo();
                if (seatInfo != null) {
                    // Only seats whose member id is in the given list are touched. An empty list
                    // changes nothing.
                    if (userIds.contains(seatInfo.getMemberId())) {
                        view.updateNameByUserId(seatInfo.getMemberId());
                    }
                }
            }
        }
    }

    public void updateSeatsUser(long userId) {
        if (seatViews != null) {
            for (KuqunLiveSeatView view : seatViews) {
                // Every seat view receives the id and refreshes its head image when the id is its
                // own.
                view.updateHeadImageByUserId(userId);
            }
        }
    }

    /**
     * 设置有用户的麦位的展开动画
     *
     * @param seatIndex   麦位索引
     */
    public void setSeatAnimation(int seatIndex, boolean extend) {
        if (seatViews.size() == 0) {
            return;
        }
        // An index outside the list, a null view or a seat with no user all make the call a no-op.
        if (seatIndex < 0 || seatIndex >= seatViews.size()) {
            return;
        }
        KuqunLiveSeatView selectedSeat = seatViews.get(seatIndex);
        if (selectedSeat == null) {
            return;
        }
        if (!selectedSeat.hasUser()) {
            return;
        }
        selectedSeat.setAnimationExtend(extend);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE releases seat animations. INVISIBLE keeps them, and showing the layout again
        // does not restart them here.
        if (visibility == View.GONE) {
            for (int i = 0; i < seatViews.size(); i++) {
                seatViews.get(i).releaseAnim();
            }
        }
    }

    /**
     * 更新所有麦位的动画
     */
    public void setSeatsStatus(int status) {
        for (KuqunLiveSeatView anim : seatViews) {
            // Every seat receives the same status value.
            anim.updateAnimation(status);
        }
    }

    public void resumeLinkSeats() {
        for (int i = 0; i < seatViews.size(); i++) {
            if (seatViews.get(i) == null) {
                continue;
            }
            MultiLiveSeatInfo seatInfo = seatViews.get(i).getSeatInfo();
            // This repairs seats that hold a member id but no member object. The member is looked
            // up by id, and the seat is rebound only when the lookup finds one.
            if (seatInfo != null && seatInfo.getMemberId() > 0 && seatInfo.getMember() == null) {
                KuQunMember member = KuQunMemberHelper.getMemberById(seatInfo.getMemberId());
                if (member != null) {
                    if (DebugLog.isDebug()) {
                        DebugLog.log("liming-resumeLink", "多人交友对用户【" + seatInfo.getMemberId() + "】的头像进行补救显示");
                    }
                    // The seat is re-occupied with its own id and the found member, so its head
                    // and name can be drawn.
                    seatInfo.occupySeat(seatInfo.getMemberId(), member);
                    seatViews.get(i).bindSeat(seatInfo, getVisibility() == View.VISIBLE);
                }
            }
        }
    }

    /**
     * 清理所有麦位上的hat提示文本
     */
    public void clearAllSeatTexts() {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView == null) {
                continue;
            }
            // A null hint clears each seat's hat text, the same as setSeatText with an empty hint.
            seatView.updateHat(null);
        }
    }

    /** Layouts whose seats share the row's width lay them out again; others have nothing to do. */
    public void updateSeatWidths() {
    }

    public void clearSeatTexts() {
        clearAllSeatTexts();
    }

    // ---- the seat layouts that run a game on the seats (the heart-beat layout, games part) ----

    /** The seat views in the order such a layout binds them (the same list as seatViews). */
    protected final List<KuqunLiveSeatView> mSeatViews = seatViews;

    /**
     * Subclasses may override this. The base class does nothing when the layout is detached.
     */
    public void onLayoutDetached() {
    }

    public void reset() {
        resetSeats();
    }

    public void clearSeats() {
        resetSeats();
    }

    /** A seat (zero-based) changed. */
    public void onSeatUpdate(int seatNumber, MultiLiveSeatInfo seatInfo) {
        // The seat number is zero-based, as setLiveSeatInfo expects, and it gets the same range
        // and null checks.
        setLiveSeatInfo(seatNumber, seatInfo);
    }

    public void onMemberEnter(long memberId) {
        addSeatsUser(memberId);
    }

    public void onMemberExit(long memberId) {
        removeSeatsUser(memberId);
    }

    public void onMemberInfoUpdate(long memberId) {
        updateSeatsUser(memberId);
    }

    public void onMembersExit(List<Long> memberIds) {
        removeSeatsByUsers(memberIds);
    }

    public void onThemeChanged(int theme) {
    }

    public void onShowChanged(boolean show) {
        updateSeatsVisibility(show);
    }

    /** The seated members' heads and names again. */
    public void updateMembers(List<KuQunMember> members) {
        // Each member triggers a head-image refresh on every seat. The list must not be null.
        for (KuQunMember member : members) {
            updateSeatsUser(member.getMemberId());
        }
    }

    public void refreshSeatLayout() {
        requestLayout();
    }

    public void refreshSeatStatus() {
        // Seat animation follows the layout's current visibility.
        updateSeatsVisibility(getVisibility() == View.VISIBLE);
    }

    /** Takes the choose marks off the seats (all: their chosen flags too). */
    protected void resetChooseState(boolean all) {
        for (KuqunLiveSeatView seat : seatViews) {
            if (all) {
                // With all set, clearHeartBeatChooseMode is called on every seat; without it,
                // hideHeartBeatChooseMode is called instead.
                seat.clearHeartBeatChooseMode();
            } else {
                seat.hideHeartBeatChooseMode();
            }
        }
    }

    /**
     * 总麦位数
     */
    protected abstract int getTotalSeatNum();
}
