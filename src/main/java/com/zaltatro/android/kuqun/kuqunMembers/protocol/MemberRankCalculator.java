package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import com.zaltatro.android.kuqun.kuqunMembers.data.MemberDataSource;
import com.zaltatro.common.msgcenter.entity.ChatMessage;

import java.util.ArrayList;

/**
 * Splits the contacts into those who can still be invited (not joined, not invited, not disabled)
 * and the rest, keeping their order.
 */
public class MemberRankCalculator {

    public MemberDataSource calculate(ArrayList<ChatMessage> messages) {
        MemberDataSource dataSource = new MemberDataSource();
        for (ChatMessage message : messages) {
            if (message == null) {
                continue;
            }
            if (!message.isJoined() && !message.isInvited() && !message.isInviteDisabled()) {
                dataSource.getInviteList().add(message);
            } else {
                dataSource.getMemberList().add(message);
            }
        }
        return dataSource;
    }
}
