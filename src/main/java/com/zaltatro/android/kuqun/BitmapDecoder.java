package com.zaltatro.android.kuqun;

/**
 * The module's shared helpers (KuqunUtils2) as some screens name them.
 */
public class BitmapDecoder extends KuqunUtils2 {

    /**
     * Invites to the group with the given text and cover. The host's share sheet is outside the
     * module, so the invite goes to the in-app friend invite.
     */
    public static void shareGroupInvite(com.zaltatro.android.common.delegate.DelegateFragment fragment, int groupId,
                                        String imageUrl, String text,
                                        com.zaltatro.android.kuqun.kuqunMembers.KuqunInviteHelper.OnInviteFriendListener listener) {
        if (listener != null) {
            listener.onInviteFriend();
        }
    }
}
