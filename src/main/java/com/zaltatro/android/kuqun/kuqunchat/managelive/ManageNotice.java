/*
 * Builds text notices about seat mute, seat lock and mic actions, and posts each one as a
 * ManageNotice on the default EventBus. Each message starts with the actor's role from roleName
 * and the display name for id idx, followed by the action text.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;

import de.greenrobot.event.EventBus;

public class ManageNotice {
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * action 1 sets mute or lock, and any other value clears it. A mode other than 1 or 2 posts
     * nothing, and so does a null info. Example: mode 2, action 0 and seat 3 give the role, the
     * name, then 解锁了3号麦位.
     */
    public static void postMuteEvent(int mode, int action, long idx, MultiLiveSeatInfo info, int seat) {
        if (info == null) {
            return;
        }
        ManageNotice notice = new ManageNotice();
        StringBuilder sb = new StringBuilder();
        sb.append(roleName(idx));
        KuQunMember host = KuQunMemberHelper.getMemberById(idx);
        sb.append(KuQunMemberHelper.getDisplayName(host));
        String seatStr = String.valueOf(seat) + "号麦位";
        // 1: 静音, 2: 锁定
        if (mode == 1) {
            if (action == 1) {
                // A mute names the seated member when there is one, otherwise the seat.
                if (info.getMember() != null) {
                    String name = KuQunMemberHelper.getDisplayName(info.getMember());
                    sb.append("将").append(name).append("静音");
                } else {
                    sb.append("将").append(seatStr).append("静音");
                }
            } else {
                sb.append("取消了").append(seatStr).append("静音");
            }
            notice.message = sb.toString();
            EventBus.getDefault().post(notice);
        } else if (mode == 2) {
            if (action == 1) {
                sb.append("锁定了").append(seatStr);
            } else {
                sb.append("解锁了").append(seatStr);
            }
            notice.message = sb.toString();
            EventBus.getDefault().post(notice);
        }
    }

    /**
     * mode 1 reports an approved mic request, and any other mode reports a removal from the mic; a
     * null member posts nothing.
     */
    public static void postMicEvent(int mode, long idx, KuQunMember member) {
        if (member == null) {
            return;
        }
        ManageNotice notice = new ManageNotice();
        StringBuilder sb = new StringBuilder();
        sb.append(roleName(idx));
        KuQunMember host = KuQunMemberHelper.getMemberById(idx);
        sb.append(KuQunMemberHelper.getDisplayName(host));
        String name = KuQunMemberHelper.getDisplayName(member);
        if (mode == 1) {
            sb.append("已通过").append(name).append("的连麦申请");
        } else {
            sb.append("将").append(name).append("下麦");
        }
        notice.message = sb.toString();
        EventBus.getDefault().post(notice);
    }

    private static String roleName(long idx) {
        // 管理员 is chosen only when link management is allowed and idx is a member; otherwise the
        // role is 主持.
        boolean manager = KuqunGroupStatusManager.getInstance().canManageLink() && KuQunMembersManager.getInstance().isMember(idx);
        String role;
        if (manager) {
            role = "管理员";
        } else {
            role = "主持";
        }
        return role;
    }
}
