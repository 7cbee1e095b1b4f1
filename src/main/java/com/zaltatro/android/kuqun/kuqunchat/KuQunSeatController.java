/*
 * Connects a member-control presenter to a multi-seat layout inside a chat fragment, acting as the
 * presenter's view. The constructor creates a MemberControlPresenter bound to this object, finds
 * the seat layout in the given view and registers itself as the layout's delegate. Most presenter
 * callbacks first write seat state into the shared KuQunMembersManager singleton and then push
 * that state to the layout. Incoming seat numbers are one-based, and the code subtracts one to get
 * the zero-based index used by both the manager and the layout.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.control.ChatControlContract;
import com.zaltatro.android.kuqun.kuqunchat.control.MemberControlPresenter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunItemInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.level.KuqunMemberUtil;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveMultipleSeatLayout;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.common.utils.ToastUtil;

import java.util.List;

public class KuQunSeatController implements ChatControlContract.View2 {
    /**
     * Used only by isChatActive to report whether link live is running.
     */
    private final LinkLivePresenter linkLiveManager;
    private KuQunChatFragment fragment;
    private KuqunLiveMultipleSeatLayout seatLayout;
    private ChatControlContract.Presenter seatPresenter;

    /**
     * The view must contain a KuqunLiveMultipleSeatLayout with id rv, because the cast and
     * setDelegate run with no null check.
     */
    public KuQunSeatController(KuQunChatFragment kuQunChatFragment, View view, LinkLivePresenter linkLivePresenter) {
        this.fragment = kuQunChatFragment;
        this.linkLiveManager = linkLivePresenter;
        this.seatPresenter = new MemberControlPresenter(this);
        this.seatLayout = (KuqunLiveMultipleSeatLayout) view.findViewById(R.id.rv);
        this.seatLayout.setDelegate(this);
    }

    @Override
    public void onMemberStateChanged(int i, int i2, int i3, int i4, int i5) {
        // Passes the five values to the presenter unchanged, so their meaning is set by
        // changeMemberState.
        this.seatPresenter.changeMemberState(i, i2, i3, i4, i5);
    }

    @Override
    public void refreshMembers() {
        if (this.seatLayout != null) {
            // The seat mode is read fresh on each call, so switching the group's special-live
            // status changes how the next refresh draws the seats.
            this.seatLayout.refreshAllSeats(isMultiSeatMode());
        }
    }

    @Override
    public void clearMembers() {
        if (this.seatLayout != null) {
            // Rebuilds seat 0 as unlocked and unmuted, with the first selected user as its
            // occupant, and stores it in the manager before drawing it. getSelectedUserIds must be
            // non-empty here, or get(0) fails.
            MultiLiveSeatInfo multiLiveSeatInfo = new MultiLiveSeatInfo();
            multiLiveSeatInfo.setLock(false);
            multiLiveSeatInfo.setQuiet(false);
            int intValue = (Integer) KuQunMembersManager.getInstance().getSelectedUserIds().get(0);
            multiLiveSeatInfo.setSeat(intValue, KuqunMemberUtil.getMemberById(intValue));
            KuQunMembersManager.getInstance().setMicSeat(0, multiLiveSeatInfo);
            this.seatLayout.updateSeat(0, multiLiveSeatInfo);
        }
    }

    @Override
    public void updateSeatInfo(int i, MultiLiveSeatInfo multiLiveSeatInfo) {
        if (this.seatLayout != null) {
            this.seatLayout.updateSeat(i, multiLiveSeatInfo);
        }
    }

    @Override
    public void onFailure(int i) {
        if (this.seatLayout != null) {
            // The argument is a one-based seat number, so i = 3 redraws layout index 2 from the
            // state the manager holds for it.
            this.seatLayout.updateSeat(i - 1, KuQunMembersManager.getInstance().getOrCreateMicSeat(i - 1));
        }
    }

    @Override
    public void showMembers(List<KuqunItemInfo> list) {
        // A null or empty list, or a missing layout, leaves every seat untouched.
        if (list == null || list.size() == 0 || this.seatLayout == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MultiLiveSeatInfo multiLiveSeatInfo = new MultiLiveSeatInfo();
            KuqunItemInfo kuqunItemInfo = list.get(i);
            // A positive type is treated as a member id and fills the seat with that member,
            // updating the member's icon. A type of 0 or less leaves the seat with no occupant.
            if (kuqunItemInfo.type > 0) {
                KuQunMember memberById = KuqunMemberUtil.getMemberById(kuqunItemInfo.type);
                if (memberById != null) {
                    memberById.setIcon(kuqunItemInfo.icon);
                }
                multiLiveSeatInfo.setSeat(kuqunItemInfo.type, memberById);
            }
            // bit 2 marks a locked seat, bit 1 a muted one
            boolean z = (kuqunItemInfo.startTime & 2) != 0;
            boolean z2 = (kuqunItemInfo.startTime & 1) != 0;
            // For example, startTime 3 gives a locked and muted seat, while startTime 2 gives a
            // locked seat that can speak.
            multiLiveSeatInfo.setLock(z);
            multiLiveSeatInfo.setQuiet(z2);
            multiLiveSeatInfo.setGlamour(kuqunItemInfo.status);
            // endTime holds the one-based seat number. The seat is stored first and then read back
            // through getOrCreateMicSeat, so the layout draws the instance the manager holds.
            KuQunMembersManager.getInstance().setMicSeat(kuqunItemInfo.endTime - 1, multiLiveSeatInfo);
            this.seatLayout.updateSeat(kuqunItemInfo.endTime - 1, KuQunMembersManager.getInstance().getOrCreateMicSeat(kuqunItemInfo.endTime - 1));
            this.seatLayout.refreshSeat(kuqunItemInfo.endTime - 1, isMultiSeatMode());
            // Adding occupants to the selected users after drawing keeps that list in step with
            // the seats shown.
            if (kuqunItemInfo.type > 0) {
                KuQunMembersManager.getInstance().addSelectedUser(kuqunItemInfo.type);
            }
        }
    }

    public boolean isMultiSeatMode() {
        // Delegates to the group status singleton, so every caller sees the same mode.
        return KuqunGroupStatusManager.getInstance().isSpecialLive();
    }

    @Override
    public void setLoading(boolean z) {
        if (this.seatLayout != null) {
            // 0 and 8 are View.VISIBLE and View.GONE. When the layout is shown again, requesting a
            // layout and a redraw makes it render its current seats.
            this.seatLayout.setVisibility(z ? 0 : 8);
            if (z) {
                this.seatLayout.requestLayout();
                this.seatLayout.postInvalidate();
            }
        }
    }

    @Override
    public void updateMemberState(final int i, final int i2, final int i3, final int i4) {
        if (this.fragment == null || this.seatLayout == null) {
            return;
        }
        // The work is posted through the fragment so that the view updates run on the UI thread.
        this.fragment.postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (i == 1) {
                    if (i3 == 2) {
                        MultiLiveSeatInfo orCreateMicSeat = KuQunMembersManager.getInstance().getOrCreateMicSeat(i2 - 1);
                        // For the lock change, only i4 values 0 and 1 act. For example, (1, 3, 2,
                        // 1) locks index 2, and any other i4 changes nothing.
                        if (i4 == 1) {
                            orCreateMicSeat.setLock(true);
                            KuQunSeatController.this.seatLayout.updateSeat(i2 - 1, orCreateMicSeat);
                            return;
                        } else if (i4 == 0) {
                            orCreateMicSeat.setLock(false);
                            KuQunSeatController.this.seatLayout.updateSeat(i2 - 1, orCreateMicSeat);
                            return;
                        } else {
                            return;
                        }
                    } else if (i3 == 1) {
                        MultiLiveSeatInfo orCreateMicSeat2 = KuQunMembersManager.getInstance().getOrCreateMicSeat(i2 - 1);
                        if (orCreateMicSeat2 != null) {
                            boolean z = true;
                            // For the mute change, any i4 other than 1 unmutes. For example, (1,
                            // 3, 1, 0) makes index 2 able to speak.
                            if (i4 != 1) {
                                z = false;
                            }
                            orCreateMicSeat2.setQuiet(z);
                            KuQunSeatController.this.seatLayout.updateSeat(i2 - 1, orCreateMicSeat2);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                ToastUtil.show(KuQunSeatController.this.fragment.getContext(), "网络异常,请稍后重试");
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        if (this.seatLayout != null) {
            // Ends the layout's refresh state once the presenter has finished loading.
            this.seatLayout.finishRefresh();
        }
    }

    @Override
    public void setProgressVisible(boolean z) {
        if (this.fragment != null) {
            if (z) {
                this.fragment.showProgressDialog();
            } else {
                this.fragment.dismissProgressDialog();
            }
        }
    }

    @Override
    public void setMicEnabled(boolean z) {
        if (this.seatLayout != null) {
            this.seatLayout.setMicEnabled(z);
        }
    }

    @Override
    public void setMemberFlag(int i, boolean z) {
        if (this.seatLayout != null) {
            this.seatLayout.setMemberFlag(i, z);
        }
    }

    @Override
    public void showManageMenu() {
        this.seatLayout.showManageMenu();
    }

    @Override
    public void showMemberList() {
        // The member list is shown only while the layout is visible.
        if (this.seatLayout != null && this.seatLayout.getVisibility() == 0) {
            this.seatLayout.showMemberList();
        }
    }

    @Override
    public boolean isChatActive() {
        return this.linkLiveManager.isLinkLiveActive();
    }

    @Override
    public void setOnlineCount(int i) {
        if (this.seatLayout != null && this.seatLayout.getVisibility() == 0) {
            this.seatLayout.setOnlineCount(i);
        }
    }

    /**
     * The argument is a one-based seat number. Only the mute flag of that seat is cleared before
     * it is redrawn.
     */
    @Override
    public void removeMember(int i) {
        MultiLiveSeatInfo orCreateMicSeat = KuQunMembersManager.getInstance().getOrCreateMicSeat(i - 1);
        if (orCreateMicSeat != null) {
            orCreateMicSeat.setQuiet(false);
            this.seatLayout.updateSeat(i - 1, orCreateMicSeat);
        }
    }

    @Override
    public void notifyDataChanged() {
        if (this.seatLayout != null && this.seatLayout.getVisibility() == 0) {
            // Nothing is redrawn while the layout is hidden, and the next refresh draws the
            // current state instead.
            this.seatLayout.notifyDataChanged();
        }
    }

    @Override
    public void hideLoading() {
        // Detaches the presenter from this view rather than changing the layout's visibility.
        this.seatPresenter.detach();
    }

    @Override
    public KuQunChatFragment getChatFragment() {
        // Lets the presenter reach the host fragment.
        return this.fragment;
    }
}
