// Stand-in for the host app's ChatMessage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class ChatMessage {
    public ChatMessage() {
    }
    public java.lang.CharSequence getTitle() {
        return null;
    }
    public java.lang.CharSequence getSubtitle() {
        return null;
    }
    public boolean hasStatus() {
        return false;
    }
    public java.lang.CharSequence getStatusText() {
        return null;
    }
    public boolean isChecked() {
        return false;
    }
    public java.lang.CharSequence getNickname() {
        return null;
    }
    public java.lang.Object getAvatarUrl() {
        return null;
    }
    public boolean isJoined() {
        return false;
    }
    public boolean isInviteDisabled() {
        return false;
    }
    public boolean isInvited() {
        return false;
    }
    public java.lang.CharSequence getInviteId() {
        return null;
    }
}
