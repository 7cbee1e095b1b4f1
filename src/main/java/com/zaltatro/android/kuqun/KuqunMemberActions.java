// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunMemberActions {
    public KuqunMemberActions() {
    }

    /**
     * Opens a group's room from a list page; source is the page's path, kept with the entry like
     * the navigator's other entries. The live mode and entry kind are what the list knew of the
     * group; the room reads its own state when it opens.
     */
    public static void enterGroup(com.zaltatro.common.base.AbsFrameworkFragment fragment, int groupId, int liveMode,
                                  String source, int enterFrom) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("source", source);
        KuqunPageNavigator.enterGroupWithBundle(fragment, groupId, bundle);
    }

    /** A user's card from a list (rank, members): the user's profile page. */
    public static void openMemberCard(com.zaltatro.common.base.AbsFrameworkFragment fragment, long userId, int relation,
                                      String nickname, String avatar, String source, int from) {
        KuQunLauncher.openUserProfile(userId);
    }

    /** A member's profile from a group's page. */
    public static void showMemberProfile(int groupId, String groupName, long memberId, String avatar) {
        KuQunLauncher.openUserProfile(memberId);
    }

    /** The room a user is in (a rank entry): the group roomId. */
    public static void enterRoom(com.zaltatro.common.base.AbsFrameworkFragment fragment, long userId, int roomId, String source) {
        enterRoom(fragment, roomId, null, source, 0);
    }

    public static void enterRoom(com.zaltatro.common.base.AbsFrameworkFragment fragment, int groupId, Object enterParam, String source) {
        enterRoom(fragment, groupId, enterParam, source, 0);
    }

    /** A group's room from a list; what the list knew of the entry goes along with it. */
    public static void enterRoom(com.zaltatro.common.base.AbsFrameworkFragment fragment, int groupId, Object enterParam,
                                 String source, int enterFrom) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("source", source);
        bundle.putInt("from_where", enterFrom);
        if (enterParam != null) {
            bundle.putString("extra_info", String.valueOf(enterParam));
        }
        KuqunPageNavigator.enterGroupWithBundle(fragment, groupId, bundle);
    }

    /** A followed group's chat. */
    public static void startChat(com.zaltatro.common.base.AbsFrameworkFragment fragment, int groupId, String groupName, String source) {
        KuQunLauncher.startGroupChat(fragment, groupId, groupName, source);
    }

    /**
     * The owner's own room: the pre-in live page (label, room type, cover) before going live. The
     * redirect runnable is the entry the caller shows when the voice app takes over; nothing here
     * redirects.
     */
    public static void startMyRoom(com.zaltatro.common.base.AbsFrameworkFragment fragment, int groupId, String groupName,
                                   int labelId, int roomType, String imgUrl, String source, int unreadCount, Runnable redirect) {
        KuqunPageNavigator.openPreInLive(fragment, groupId, groupName, labelId, roomType, imgUrl, source, unreadCount);
    }
}
