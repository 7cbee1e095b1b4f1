/*
 * Implements KuqunRouter purely by delegation and holds no state of its own. Each method forwards
 * its arguments, sometimes with fixed values added, to static helpers in OpenKuqunChatUtil,
 * KuQunLauncher, FragmentStack or KuqunSongHelper. The one exception is createHelper, which
 * constructs an object.
 */
package com.zaltatro.android.kuqun;

import android.os.Bundle;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.socket.debug.DebugDelegate;
import com.zaltatro.android.kuqun.songlist.KuqunSongHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentStack;

public class KuqunRouterImpl implements KuqunRouter {


    @Override
    public void openKuqunChat(AbsFrameworkFragment fragment, int kugroupId, int source, String chatId) {
        // This method supplies 0 and -1 itself, in the third and fifth slots of openFragmentChat.
        // chatId goes between them and source goes last, so the call's order differs from this
        // method's own parameter order.
        OpenKuqunChatUtil.openFragmentChat(fragment, kugroupId, 0, chatId, -1, source);
    }

    @Override
    public void openKuqunDetail(AbsFrameworkFragment fragment, int kugroupId, Bundle args) {
        KuQunLauncher.openKuqunDetail(fragment, kugroupId, args);
    }

    @Override
    public void openKuqunFromActivity(AbsBaseActivity activity, int kugroupId, int source, String entryFrom, boolean isPaidVerify) {
        OpenKuqunChatUtil.openActivityChat(activity, kugroupId, source, entryFrom, isPaidVerify);
    }

    @Override
    public void dispatchEvent(Bundle option) {
        // The bundle goes to whatever the static KuQunLauncher.menuCallback holds at the moment of
        // the call.
        FragmentStack.dispatch(KuQunLauncher.menuCallback, option);
    }

    @Override
    public void openKuqunFragment(AbsFrameworkFragment fragment, int kugroupId, Bundle args) {
        KuQunLauncher.openKuqunFragment(fragment, kugroupId, args);
    }

    @Override
    public void startKuqunSession(AbsFrameworkFragment fragment, int chatId, int source, String extra_json,
                                  String resourceFrom, String startTime, int startdelaysec) {
        KuQunLauncher.startKuqunSession(fragment, chatId, source, extra_json, resourceFrom, startTime, startdelaysec);
    }

    @Override
    public void openKuqunRoom(AbsFrameworkFragment fragment, int chatId, String url, int source) {
        KuQunLauncher.openKuqunRoom(fragment, chatId, 0,
                url, source);
    }

    @Override
    public String formatFavoriteSong(KGMusicFavWrapper favWrapper) {
        return KuqunSongHelper.buildFavJson(favWrapper);
    }

    @Override
    public KuqunHelper createHelper() {
        // A new DebugDelegate is built on every call, so callers never share one instance.
        return new DebugDelegate();
    }

}
