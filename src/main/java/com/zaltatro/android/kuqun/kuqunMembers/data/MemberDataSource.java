package com.zaltatro.android.kuqun.kuqunMembers.data;

import com.zaltatro.common.msgcenter.entity.ChatMessage;

import java.util.ArrayList;

/**
 * The contacts shown by the contacts list: those who can be invited first, then the rest. status
 * is the rank request's answer (1 success).
 */
public class MemberDataSource {
    private int status;
    private ArrayList<ChatMessage> inviteList = new ArrayList<>();
    private ArrayList<ChatMessage> memberList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<ChatMessage> getInviteList() {
        return inviteList;
    }

    public void setInviteList(ArrayList<ChatMessage> inviteList) {
        this.inviteList = inviteList;
    }

    public ArrayList<ChatMessage> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<ChatMessage> memberList) {
        this.memberList = memberList;
    }
}
