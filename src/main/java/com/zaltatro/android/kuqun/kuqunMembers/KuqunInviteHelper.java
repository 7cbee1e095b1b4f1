package com.zaltatro.android.kuqun.kuqunMembers;

/**
 * Callbacks of the group invite share: the user picked inviting friends inside the app.
 */
public class KuqunInviteHelper {

    public interface OnInviteFriendListener {
        void onInviteFriend();
    }
}
