package com.zaltatro.android.kuqun.kuqunMembers.task;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.InviteFriendProtocol;
import com.zaltatro.common.msgcenter.entity.ChatMessage;

/**
 * Sends the group invite to one contact who uses the app (the contact's invite id), from the
 * contacts list at the given index.
 */
public class MemberChatTask implements Runnable {
    private final Context context;
    private final ChatMessage message;
    private final int type;
    private final int index;
    private final int needPower;

    public MemberChatTask(Context context, ChatMessage message, int type, int index, int needPower) {
        this.context = context;
        this.message = message;
        this.type = type;
        this.index = index;
        this.needPower = needPower;
    }

    @Override
    public void run() {
        CharSequence id = message == null ? null : message.getInviteId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        new InviteFriendProtocol().sendInviteMsg((int) KuQunMembersManager.getInstance().getGroupId(), 0, id.toString());
    }
}
