package com.zaltatro.android.kuqun;

import android.os.Bundle;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * Opens a group's chat room: from a page through KuqunPageNavigator's checks (network, run mode,
 * entry, continue-play), from an activity through OpenKuqunChatUtil's member login.
 */
public class KuqunChatUtil {

    /**
     * source is where the user came from (a link's source, a page's path), as every caller passes it; labelid and
     * roomtype ride in the room's arguments; -1 / 0 mean none.
     */
    public static void enterKuqunChat(AbsFrameworkFragment btf, int groupid, int unreadcount, String source,
                                      int labelid, int roomtype) {
        Bundle bundle = KuqunPageNavigator.createGroupBundle(groupid, unreadcount, null, null, -1, source);
        bundle.putInt("labelid", labelid);
        bundle.putInt("roomtype", roomtype);
        KuqunPageNavigator.openGroupChecked(btf, groupid, false, bundle);
    }

    public static void enterKuqunChatWithBundle(AbsFrameworkFragment btf, int groupid, Bundle bundle, int roomtype) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putInt("grouid", groupid);
        args.putInt("roomtype", roomtype);
        KuqunPageNavigator.openGroupChecked(btf, groupid, false, args);
    }

    public static void startKuqunChat(AbsBaseActivity activity, int groupid, String gname, int unreadcount,
                                      OpenKuqunChatUtil.ChatOpenCallback callback) {
        startKuqunChatNoSeat(activity, groupid, gname, unreadcount, 0, callback);
    }

    /** Without the continue-play check: the member login runs at once and the chat opens over the page on top. */
    public static void startKuqunChatNoSeat(AbsBaseActivity activity, int groupid, String source, int unreadcount,
                                            int fromWhere, OpenKuqunChatUtil.ChatOpenCallback callback) {
        KuqunStatEvent event = new KuqunStatEvent.Builder()
                .setEventId(groupid)
                .setTag(source)
                .setSource(fromWhere)
                .build();
        OpenKuqunChatUtil.openChat(activity, event, callback);
    }
}
