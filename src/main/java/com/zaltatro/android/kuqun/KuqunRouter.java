// Own type of the module (core part), written from its two implementations.
package com.zaltatro.android.kuqun;

import android.os.Bundle;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.main.CoolGroupMainCallback;
import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * What the module offers the host to open its rooms and pages. KuqunModule.registerRouterByFactory
 * registers two implementations, each with its own half: KuqunRouteHandler (under this type) enters
 * groups and makes the main page; KuqunRouterImpl (under its class) opens chats, details, sessions and
 * the debug helper. A method an implementation does not give does nothing.
 */
public interface KuqunRouter {
    default void enterGroupWithRoomType(AbsFrameworkFragment btf, int groupid, int unreadcount, String source) {
    }

    default void enterGroupFromActivity(AbsBaseActivity btf, int groupid, String gname, int unreadcount, OpenKuqunChatUtil.ChatOpenCallback callback) {
    }

    default void enterGroup(AbsFrameworkFragment btf, int groupid, Bundle bundle) {
    }

    default void enterGroupWithInfo(AbsFrameworkFragment btf, int groupid, int unreadcount, String groupname, String gropimgurl, String enterType) {
    }

    default void enterGroupWithLabel(AbsFrameworkFragment btf, int groupid, String source, int roomtype) {
    }

    default String formatSong(KGMusicFavWrapper kuqunSimpleSong) {
        return null;
    }

    default KuqunFactory createFactory() {
        return null;
    }

    default void openSlideKuqun(Bundle param, boolean add2backstack) {
    }

    default CoolGroupMainCallback createCoolGroupMain(int selectTab, String enterType, boolean isSubPageOfRadio) {
        return null;
    }

    default void openSearchHotWord(AbsFrameworkFragment fragment) {
    }

    default void openKuqunChat(AbsFrameworkFragment fragment, int kugroupId, int source, String chatId) {
    }

    default void openKuqunDetail(AbsFrameworkFragment fragment, int kugroupId, Bundle args) {
    }

    default void openKuqunFromActivity(AbsBaseActivity activity, int kugroupId, int source, String entryFrom, boolean isPaidVerify) {
    }

    default void dispatchEvent(Bundle option) {
    }

    default void openKuqunFragment(AbsFrameworkFragment fragment, int kugroupId, Bundle args) {
    }

    default void startKuqunSession(AbsFrameworkFragment fragment, int chatId, int source, String extra_json,
                                   String resourceFrom, String startTime, int startdelaysec) {
    }

    default void openKuqunRoom(AbsFrameworkFragment fragment, int chatId, String url, int source) {
    }

    default String formatFavoriteSong(KGMusicFavWrapper favWrapper) {
        return null;
    }

    default KuqunHelper createHelper() {
        return null;
    }
}
