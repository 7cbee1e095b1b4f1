/*
 * Runs the two-head link-mic panel inflated from a view stub. The first head holds a special-role
 * member, and the admin is bound at construction; the second head holds the linked user. setUserId
 * binds the linked member while the mic is on, or keeps the id in linkUserId, read back by
 * getRoomId, when the member is not known yet. setMembers, onPlayUrl, setRoomId and
 * setSeatId(long) push name, avatar and tag updates to both heads, and each head ignores ids other
 * than its own. setMicEnabled shows or hides the panel and wave, while setLinkEnabled animates the
 * heads only when the panel is visible and the seat callback is enabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive;

import android.view.View;
import android.view.ViewStub;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveCallbacks;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveWaveSurfaceView;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ViewClickUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DoubleLiveView implements View.OnClickListener, View.OnLongClickListener, LinkLiveCallbacks.LinkStateCallback {

    private KuQunChatFragment chatFragment;
    private LinkLiveCallbacks.SeatCallback seatCallback;

    private View linkView;
    private KuqunLiveHeadRelativeLayout firstHead;
    private KuqunLiveHeadRelativeLayout secondHead;
    private LiveWaveSurfaceView waveView;

    // 双人连麦时尚未获得信息的连麦用户 id
    private long linkUserId = 0;

    /**
     * inflate() runs unconditionally, so the stub must still be uninflated; the panel views are
     * looked up on parent only after it.
     */
    public DoubleLiveView(KuQunChatFragment fragment, LinkLiveCallbacks.SeatCallback callback, View parent) {
        this.chatFragment = fragment;
        this.seatCallback = callback;
        ViewStub linkViewStub = (ViewStub) parent.findViewById(R.id.u9);
        linkViewStub.inflate();

        linkView = parent.findViewById(R.id.ls);
        firstHead = (KuqunLiveHeadRelativeLayout) parent.findViewById(R.id.lu);
        secondHead = (KuqunLiveHeadRelativeLayout) parent.findViewById(R.id.lt);
        waveView = (LiveWaveSurfaceView) parent.findViewById(R.id.d7);
        firstHead.setOnClickListener(this);
        firstHead.setOnLongClickListener(this);
        secondHead.setOnClickListener(this);
        secondHead.setOnLongClickListener(this);

        // findAdmin may give null, which addMember ignores, leaving both heads unbound.
        addMember(KuQunMembersManager.getInstance().findAdmin());
    }

    @Override
    public void addMember(KuQunMember member) {
        if (member == null)
            return;

        // Special-role members always go to the first head with the left name width. Every other
        // member replaces whatever the second head showed.
        if (MemberRoleUtils.isSpecialRole(member.getMemberType()))
            firstHead.bind(member, true, true);
        else
            secondHead.bind(member, false, true);
    }

    @Override
    public void setMembers(ArrayList<KuQunMember> members) {
        // Null or empty lists are ignored. Each member's display name is offered to both heads,
        // and only the head bound to that id takes it.
        if (!CollectionUtils.isNotEmpty(members))
            return;
        for (KuQunMember member : members) {
            String displayName = KuqunUtils.getMemberDisplayName(member);
            onPlayUrl(displayName, member.getMemberId());
            if (DebugLog.isDebug())
                DebugLog.info("mlee_live", "updateMemberInfo : " + displayName + ", " + member.getMemberId());
        }
    }

    @Override
    public void onPlayUrl(String displayName, long memberId) {
        // Both heads receive the name. updateName drops it unless memberId matches the head's
        // bound id and the name is non-empty.
        firstHead.updateName(displayName, memberId);
        secondHead.updateName(displayName, memberId);
    }

    @Override
    public void setRoomId(long memberId) {
        // Sends the looked-up avatar URL to both heads. An id with no known member changes
        // nothing.
        KuQunMember member = KuQunMemberHelper.getMemberById(memberId);
        if (member != null) {
            firstHead.updateAvatar(member.getAvatarUrl(), memberId);
            secondHead.updateAvatar(member.getAvatarUrl(), memberId);
        }
    }

    @Override
    public void setMicEnabled(boolean isLinking) {
        // A request to show is turned into a hide when the fragment cannot show the link live.
        // Showing also resets both heads to the default theme colour through release before the
        // wave starts.
        if (isLinking)
            isLinking = chatFragment.canShowLinkLive();

        linkView.setVisibility(isLinking ? View.VISIBLE : View.GONE);

        if (isLinking)
            release();
        if (isLinking)
            waveView.setRunning(true);
        else
            waveView.setRunning(false);
    }

    @Override
    public void setUserId(long userId) {
        final KuQunMember linkMember = KuQunMemberHelper.getMemberById(userId);
        if (DebugLog.isDebug())
            DebugLog.debug("KuqunLinkLiveView", "showDoubleLive --- linkMember:" + linkMember + " linkUserId:" + userId);
        if (KuqunGroupStatusManager.getInstance().isMicOn()) {
            if (linkMember != null) {
                addMember(linkMember);
                secondHead.setShown(true);
                setMicEnabled(true);
                MemberRoleUtils currentSetting = getCurrentSetting();
                if (currentSetting != null && !MemberRoleUtils.isSpecialRole(currentSetting.role) && currentSetting.userId == userId) {
                    if (seatCallback != null)
                        seatCallback.onSeatSelected(4);
                }
                linkUserId = 0;
            } else {
                linkUserId = userId;
                if (DebugLog.isDebug())
                    DebugLog.error("jkimlog KuqunLinkLiveView", "showDoubleLive 没有获得连麦人信息 needUpdateUserId =" + linkUserId);
            }
        } else {
            if (DebugLog.isDebug())
                DebugLog.error("jkimlog KuqunLinkLiveView", "showDoubleLive 不是双人连麦状态--- linkUserId:" + userId);
        }
    }

    @Override
    public void clearLinks() {
        // Stops both head animations and the wave and drops any pending id; panel visibility is
        // left as it is.
        firstHead.setAnimating(false);
        secondHead.setAnimating(false);
        waveView.setRunning(false);
        linkUserId = 0;
    }

    @Override
    public void setLinkState(boolean isLiveAnchor, boolean isOwnerHead) {
        // isOwnerHead selects the first head; otherwise the second head gets the flag.
        if (isOwnerHead)
            firstHead.setLiveAnimExtend(isLiveAnchor);
        else
            secondHead.setLiveAnimExtend(isLiveAnchor);
    }

    @Override
    public void setManaged(boolean isLiveAnchor) {
        firstHead.setLiveAnimExtend(isLiveAnchor);
        secondHead.setLiveAnimExtend(isLiveAnchor);
    }

    @Override
    public void release() {
        // Resets both heads to the default theme colour taken from the fragment's context; pausing
        // the containers happens in onStop instead.
        int paintColor = KuqunThemeUtils.getDefaultThemeColor(chatFragment.getContext());
        firstHead.setPaintColor(paintColor);
        secondHead.setPaintColor(paintColor);
    }

    @Override
    public long getRoomId() {
        // Returns the pending link user id, or 0 when none is pending.
        return linkUserId;
    }

    @Override
    public void setSeatId(boolean isLinking) {
        firstHead.setEnabled(isLinking);
        secondHead.setEnabled(isLinking);
    }

    @Override
    public void onStop() {
        // Pauses both head containers and stops the wave; each view is null-checked first.
        if (firstHead != null)
            firstHead.release();
        if (secondHead != null)
            secondHead.release();
        if (waveView != null)
            waveView.stop();
    }

    @Override
    public void setLinkEnabled(boolean isEnabled) {
        // Returns with no change when my setting is missing. Disabling always stops. Enabling
        // follows the same role and playback rules as onLiveStateChanged, and then still depends
        // on isShowing.
        MemberRoleUtils currentSetting = KuQunMembersManager.getInstance().getMySetting();
        if (currentSetting == null)
            return;

        if (!isEnabled) {
            updateLinkState(false);
        } else if (MemberRoleUtils.isSpecialRole(currentSetting.role)) {
            if (PlaybackServiceUtil.getKuqunLiveNofitySuccess()) {
                updateLinkState(true);
            } else {
                updateLinkState(false);
            }
        } else if (PlaybackServiceUtil.getKuqunLiveStatus() || PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
            updateLinkState(true);
        } else {
            updateLinkState(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tracking failures are swallowed so they never block handling the click.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable th) {
        }
        onViewClick(v);
    }

    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.lu) {
            // The first head always opens the host member, looked up fresh, rather than the member
            // bound to that head.
            ViewClickUtils.preventRepeatClick(v, 500L);
            StatisticsReporter.report(KuqunEasyTraceEvents.ownerAvatarClick);
            kickMember(KuQunMemberHelper.getHostMember());
        } else if (id == R.id.lt) {
            ViewClickUtils.preventRepeatClick(v, 500L);
            // The second head only acts once it is bound to a non-zero id.
            if (secondHead != null && secondHead.getMemberUserId() != 0)
                kickMember(KuQunMemberHelper.getMemberById(secondHead.getMemberUserId()));
        }
    }

    @Override
    public void refreshView() {
        firstHead.updateBadge();
        // The second head's badge is refreshed only while it is visible, that is after
        // setShown(true).
        if (secondHead.getVisibility() == View.VISIBLE)
            secondHead.updateBadge();
    }

    @Override
    public void setSeatId(long userId) {
        firstHead.refreshMember(userId);
        // Only a head bound to userId reloads its room tag, and a hidden second head is skipped.
        if (secondHead.getVisibility() == View.VISIBLE) {
            secondHead.refreshMember(userId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            DataCollector.getInstance().trackLongClick(v);
        } catch (Throwable th) {
        }
        return onViewLongClick(v);
    }

    public boolean onViewLongClick(View v) {
        // When checkLoginOrRedirect returns true, the long click is consumed with no further
        // action.
        if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext()))
            return true;
        int id = v.getId();
        if (id == R.id.lu) {
            ViewClickUtils.preventRepeatClick(v, 500L);
            // In read-only mode, a long click on the first head does nothing but is still
            // consumed.
            boolean canOp = !chatFragment.isReadOnlyMode();
            if (canOp) {
                // While a guide is showing, the guide is shown again instead of posting the member
                // event.
                if (GuideManager.getInstance().isGuideShowing()) {
                    GuideManager.showGuide(chatFragment.getSourcePath(), chatFragment.getGroupId(), "体验群@人");
                    return true;
                }
                KuQunMember ownerMember = KuQunMemberHelper.getHostMember();
                if (ownerMember != null) {
                    MemberState memberEvent = new MemberState(ownerMember, true);
                    EventBus.getDefault().post(memberEvent);
                }
            }
        } else if (id == R.id.lt) {
            ViewClickUtils.preventRepeatClick(v, 500L);
            // Long clicks are ignored on an unbound second head and on a head bound to the current
            // user.
            if (secondHead != null && secondHead.getMemberUserId() != 0 && secondHead.getMemberUserId() != EnvironmentHelper.getCurrentUserId()) {
                if (GuideManager.getInstance().isGuideShowing()) {
                    GuideManager.showGuide(chatFragment.getSourcePath(), chatFragment.getGroupId(), "体验群@人");
                    return true;
                }
                KuQunMember secondMember = KuQunMemberHelper.getMemberById(secondHead.getMemberUserId());
                if (secondMember != null) {
                    MemberState memberEvent = new MemberState(secondMember, true);
                    EventBus.getDefault().post(memberEvent);
                }
            }
        }
        // Always returns true, so a long click is consumed and is not followed by the click
        // handler.
        return true;
    }

    private void updateLinkState(boolean isEnabled) {
        if (isEnabled) {
            // Enabling animates only when isShowing holds. For example, a GONE panel keeps every
            // animation off even when isEnabled is true.
            boolean isShowing = isShowing();
            firstHead.setAnimating(isShowing);
            secondHead.setAnimating(isShowing);
            waveView.setRunning(isShowing);
        } else {
            firstHead.setAnimating(false);
            secondHead.setAnimating(false);
            waveView.setRunning(false);
        }
    }

    private boolean isShowing() {
        boolean isVisibility = linkView.getVisibility() == View.VISIBLE;
        // Needs both a visible panel and an enabled seat callback.
        return isVisibility && seatCallback.isEnabled();
    }

    private void kickMember(KuQunMember member) {
        // Hands the member, which may be null after a failed lookup, to the seat callback's
        // onMemberSelected.
        seatCallback.onMemberSelected(member);
    }

    private MemberRoleUtils getCurrentSetting() {
        return KuQunMembersManager.getInstance().getMySetting();
    }
}
