/*
 * Builds a grid of eight seat views, two rows of four, and keeps them in a list in row-major
 * order. Seats get their data in several ways: all at once from the member manager's seat array,
 * one at a time through setLiveSeatInfo, or by being reset to empty. setLiveSeatInfo first clears
 * any other seat that shows the same user. Seat animations run only while this layout is visible.
 * Seat clicks come back through seatListener and go to the chat fragment that setDelegate
 * supplies; until setDelegate is called, fragment is null and every callback does nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.stat.KuqunStatKeys;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunStateManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.delegate.LinkLiveDelegate;
import com.zaltatro.android.kuqun.kuqunchat.event.SeatApplyEvent;
import com.zaltatro.android.kuqun.kuqunchat.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.SeatInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KuqunLiveMultipleSeatLayout extends LinearLayout {

    /**
     * Index i here is grid position i, counted left to right and then top to bottom; the 2 is only
     * the starting capacity.
     */
    private List<KuqunLiveSeatView> seatViews = new ArrayList<>(2);

    private LinkLiveDelegate.Host delegate;

    /**
     * Taken from the delegate in setDelegate; it is the only target of the seat callbacks.
     */
    private DelegateFragment fragment;

    public KuqunLiveMultipleSeatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public KuqunLiveMultipleSeatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupView(Context context) {
        int hmargin = DisplayUtils.dip2px(context, 7.0F); // 行内按钮的左右间距
        int vmargin = DisplayUtils.dip2px(context, 10.0F); // 行间距
        int parentHmargin = DisplayUtils.dip2px(context, 10.0F); // 左右两侧间距

        // Four items share the width left after two outer margins and three gaps. For example, on
        // a 1080px screen at 3x density: (1080 - 2*30 - 3*21) / 4 = 957 / 4 = 239px, with integer
        // division.
        int itemWidth = (DisplayUtils.getScreenWidth(context) - parentHmargin * 2 - hmargin * 3) / 4;

        // Seat numbers passed to the views start at 1 (1..8), while their positions in seatViews
        // run 0..7.
        int seatIndex = 1;

        removeAllViews();

        setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < 2; i++ ) {
            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            llp.leftMargin = parentHmargin;
            llp.rightMargin = parentHmargin;

            LinearLayout llChild = new LinearLayout(context);
            llChild.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < 4; j++) {
                final KuqunLiveSeatView itemView = new KuqunLiveSeatView(context, seatIndex, seatListener);
                LayoutParams itemLp =
                        new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                // Only items after the first in each row get a left gap, so the three gaps match
                // the width calculation.
                if (j != 0)
                    itemLp.leftMargin = hmargin;
                itemView.setLayoutParams(itemLp);
                llChild.addView(itemView);
                seatViews.add(itemView);
                SeatInfo seatInfo = new SeatInfo();
                // Each seat starts bound to an empty SeatInfo, using the visibility this layout
                // has while it is being built.
                itemView.bindSeat(seatInfo, getVisibility() == VISIBLE);
                seatIndex++;
            }

            // Only the second row gets a top margin, which sets the spacing between rows.
            if (i != 0) {
                llp.topMargin = vmargin;
            }

            llChild.setLayoutParams(llp);

            addView(llChild);

        }
    }

    /**
     * 清空所有麦位
     */
    public void clearSeats() {
        // Each seat gets its own new SeatInfo with no user, unlocked and unmuted.
        for (int i = 0; i < seatViews.size(); i++) {
            SeatInfo seatInfo = new SeatInfo();
            seatInfo.setSeatUser(0, null);
            seatInfo.setLocked(false);
            seatInfo.setMuted(false);
            seatViews.get(i).bindSeat(seatInfo, getVisibility() == VISIBLE);
        }
    }

    /**
     * 刷新所有麦位
     *
     * @param canShow 是否显示魅力值
     */
    public void refreshSeats(boolean canShow) {
        SeatInfo[] seats = KuqunMemberManager.getInstance().getSeatInfos();
        if (seats != null && seats.length > 0) {
            // The manager's array is applied only when its length equals the number of views; if
            // the lengths differ, nothing changes and no seat is partly updated.
            if (seatViews != null && seatViews.size() == seats.length) {
                for (int i = 0; i < seatViews.size(); i++) {
                    seatViews.get(i).bindSeat(seats[i], getVisibility() == VISIBLE);
                    seatViews.get(i).setMeiliCanShow(canShow);
                }
            }
        }
    }

    /**
     * 设置麦位动画
     */
    public void setSeatsAnimating(boolean playing) {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null) {
                // Animation runs only when it is requested and this layout is visible.
                seatView.updateSeatAnimation(playing && getVisibility() == VISIBLE);
            }
        }
    }

    /**
     * 单独设置麦位的魅力值是否隐藏
     *
     * @param seatIndex 麦位
     * @param canShow   是否显示魅力值
     */
    public void setSeatMeiliCanShow(int seatIndex, boolean canShow) {
        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        if (seatView != null) {
            seatView.setMeiliCanShow(canShow);
        }
    }

    /**
     * 设置单元麦位信息
     *
     * @param seatIndex
     * @param seatInfo
     */
    public void setLiveSeatInfo(int seatIndex, SeatInfo seatInfo) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("johnlog KuqunLiveMultipleSeatLayout","setLiveSeatInfo --- seatInfo:" + seatInfo);
        }

        // 8 is the grid size, so only positions 0..7 are accepted; a null seatInfo is ignored.
        if (seatIndex < 0 || seatIndex >= 8 || seatInfo == null) {
            return;
        }

        // 识别流重复的坐位
        clearDuplicateSeat(seatIndex, seatInfo);

        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        if (seatView != null) {
            seatView.bindSeat(seatInfo, getVisibility() == VISIBLE);
        }
    }

    /**
     * 识别流重复的坐位
     *
     * @param seatIndex 新添加的流
     * @param seatInfo  新添加的流信息
     */
    private void clearDuplicateSeat(int seatIndex, SeatInfo seatInfo) {
        // Searches for the first other seat showing the same user id, empties that seat's own
        // SeatInfo in place, rebinds it and stops, so at most one seat is cleared. For example,
        // when user 42 moves from position 2 to 5, setLiveSeatInfo(5, ...) clears position 2 and
        // then binds position 5.
        if (seatInfo == null)
            return;
        KuQunMember kmInfo = seatInfo.getMember();
        if (kmInfo == null)
            return;
        for (int i = 0; i < seatViews.size(); i++) {
            SeatInfo tempSeatInfo = seatViews.get(i).getSeatInfo();
            if (tempSeatInfo != null && tempSeatInfo.getMember() != null
                    && tempSeatInfo.getMember().getUserId() == kmInfo.getUserId() && seatIndex != i) {
                tempSeatInfo.setSeatUser(0, null);
                tempSeatInfo.setLocked(false);
                tempSeatInfo.setMuted(false);
                seatViews.get(i).bindSeat(tempSeatInfo, getVisibility() == VISIBLE);
                break;
            }
        }
    }

    public void setDelegate(LinkLiveDelegate.Host delegate) {
        // delegate must be non-null; the fragment taken from it is what the seat callbacks act on.
        this.fragment = delegate.getFragment();
        this.delegate = delegate;
        if (seatViews != null) {
            for (KuqunLiveSeatView seatView : seatViews) {
                seatView.setDelegate(delegate);
            }
        }
    }

    /**
     * 刷新麦位图标
     */
    public void releaseSeats() {
        // Calls refreshManagerIcon on every seat view.
        if (seatViews != null) {
            for (KuqunLiveSeatView seatView : seatViews) {
                seatView.refreshManagerIcon();
            }
        }
    }

    public void setSeatType(int type) {
        if (seatViews != null) {
            for (KuqunLiveSeatView seatView : seatViews) {
                seatView.refreshMember(type);
            }
        }
    }

    /**
     * 是否将特效头像框扩大
     */
    public void setSeatAnimationExtend(int index, boolean extend) {
        // Out-of-range indexes and seats without a user are ignored.
        if (seatViews.size() == 0 || index < 0 || index >= seatViews.size())
            return;
        KuqunLiveSeatView seatView = seatViews.get(index);
        if (seatView != null && seatView.hasSeatUser()) {
            seatView.setAnimationExtend(extend);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView,
                                       int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor's visibility changes. Going GONE stops every seat's
        // animation, but becoming visible does not restart them; setSeatsAnimating has to be
        // called again for that.
        if (visibility == GONE) {
            for (int i = 0; i < seatViews.size(); i++) {
                seatViews.get(i).stopAnimation();
            }
        }
    }

    /**
     * 重置麦位
     */
    public void resetSeats() {
        for (KuqunLiveSeatView seatView : seatViews) {
            seatView.refreshSeat();
        }
    }

    public void resumeLinkSeats() {
        for (int i = 0; i < seatViews.size(); i++) {
            if (seatViews.get(i) == null)
                continue;
            SeatInfo seatInfo = seatViews.get(i).getSeatInfo();
            // Only seats that have a waiting user id but no bound member are repaired.
            if (seatInfo == null || seatInfo.getWaitingUserId() <= 0 || seatInfo.getMember() != null) {
                continue;
            }
            // If the member is not cached yet, the seat stays empty until a later call finds it.
            KuQunMember member = KuQunMemberManager.getMember(seatInfo.getWaitingUserId());
            if (member != null) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("janedoe-resumeLink", "多人交友对用户【" + seatInfo.getWaitingUserId() + "】的头像进行补救显示");
                }
                seatInfo.setMember(member);
                seatViews.get(i).bindSeat(seatInfo, getVisibility() == VISIBLE);
            }
        }
    }

    private KuqunLiveSeatView.SeatCallback seatListener = new KuqunLiveSeatView.SeatCallback() {
        @Override
        public void onSeatOpen(int seatPosition, boolean open, SeatInfo seatInfo) {
            // Sends operation code 1 for this seat, with 1 to open it and 0 to close it.
            if (fragment instanceof KuQunChatFragment) {
                int channelId = ((KuQunChatFragment) fragment).getChannelId();
                int memberId = ((KuQunChatFragment) fragment).getMemberId();
                ((KuQunChatFragment) fragment).operateSeat(memberId, channelId, seatPosition, 1,
                        open ? 1 : 0);
            }
        }

        @Override
        public void onOwnSeatClick(boolean isAllow, KuQunMember member) {
            if (fragment instanceof KuQunChatFragment) {
                final KuQunChatFragment f = (KuQunChatFragment) fragment;
                // In the limited state, a user who is neither allowed nor privileged gets a
                // SeatApplyEvent posted instead of the fragment handling their own seat directly.
                if (KuqunStateManager.getInstance().isLimited() && !isAllow && !KuqunMemberManager.getInstance().isPrivileged()) {
                    EventBus.getDefault().post(new SeatApplyEvent(member));
                } else {
                    f.handleOwnSeat(member);
                }
            }
        }

        @Override
        public void onSeatAction(int seatPosition, boolean needDown, SeatInfo seatInfo) {
            if (fragment instanceof KuQunChatFragment) {
                KuQunChatFragment chatFragment = (KuQunChatFragment) fragment;
                // Sends operation code 2 for this seat, with needDown mapped to 1 or 0.
                chatFragment.operateSeat(chatFragment.getMemberId(), UserEnvironment.getUserId(),
                        seatPosition, 2, needDown ? 1 : 0);
            }
        }

        @Override
        public void onSeatApply(int seatPosition, SeatInfo seatInfo) {
            if (fragment instanceof KuQunChatFragment) {
                // Applications are refused with a message until the state manager has finished
                // initializing.
                if (!KuqunStateManager.getInstance().isInitialized()) {
                    KGCommonApplication.showMsg("正在初始化,请稍后再试");
                    return;
                }
                StatisticsReporter.report(KuqunStatKeys.APPLY_LINK_SEAT);
                // -1 means no seat has been applied for; only one pending application is allowed,
                // and any further attempt shows a toast.
                if (KuqunMemberManager.getInstance().getAppliedSeat() == -1) {
                    KuQunChatFragment chatFragment = (KuQunChatFragment) fragment;
                    chatFragment.applySeat(seatPosition);
                } else {
                    ToastUtils.show(getContext(), "已申请过连麦，不可重复申请多个位置");
                }
            }
        }

        @Override
        public void onSeatSelected(int seatIndex) {
            if (fragment instanceof KuQunChatFragment) {
                ((KuQunChatFragment) fragment).selectSeat(seatIndex);
            }
        }
    };

}
