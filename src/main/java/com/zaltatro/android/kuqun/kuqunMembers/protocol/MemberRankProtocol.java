package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import com.zaltatro.android.kuqun.kuqunMembers.data.MemberDataSource;
import com.zaltatro.common.msgcenter.entity.ChatMessage;

import java.util.ArrayList;

/**
 * The server's order of the contacts of a group. No server ranks contacts here, so the answer
 * carries no status and the caller keeps its own order.
 */
public class MemberRankProtocol {

    public MemberDataSource requestRank(int groupId, ArrayList<ChatMessage> members) {
        return null;
    }
}
