/*
 * Implements KuqunRouter by forwarding each call to KuqunChatUtil, KuqunPageNavigator,
 * KuqunSongHelper or FragmentLauncher, and reshapes the arguments into the positional form those
 * helpers take. Two of the entry methods reset KuQunHelper's entering flag before delegating.
 * createCoolGroupMain and createFactory return new objects for the caller instead of opening
 * anything.
 */
package com.zaltatro.android.kuqun;

import android.os.Bundle;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.data.factory.DefaultKuqunFactory;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.android.kuqun.main.CoolGroupMainCallback;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.search.fragment.SearchHotWordFragment;
import com.zaltatro.android.kuqun.songlist.KuqunSongHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;

public class KuqunRouteHandler implements KuqunRouter {
    @Override
    public void enterGroupWithRoomType(AbsFrameworkFragment btf, int groupid, int unreadcount, String source) {
        KuqunChatUtil.enterKuqunChat(btf, groupid, 0, source, -1, unreadcount);
    }

    @Override
    public void enterGroupFromActivity(AbsBaseActivity btf, int groupid, String gname, int unreadcount, OpenKuqunChatUtil.ChatOpenCallback callback) {
        // The flag is reset before the chat starts. KuqunPageNavigator.openGroupMain resets it
        // again on the paths that reach it.
        KuQunHelper.setEntering(false);
        KuqunChatUtil.startKuqunChat(btf, groupid, gname, unreadcount, callback);
    }

    @Override
    public void enterGroup(AbsFrameworkFragment btf, int groupid, Bundle bundle) {
        KuQunHelper.setEntering(false);
        KuqunPageNavigator.enterGroup(btf, groupid, bundle);
    }

    @Override
    public void enterGroupWithInfo(AbsFrameworkFragment btf, int groupid, int unreadcount, String groupname, String gropimgurl, String enterType) {
        KuqunPageNavigator.enterGroupWithInfo(btf, groupid, unreadcount, groupname, gropimgurl, enterType);
    }

    @Override
    public void enterGroupWithLabel(AbsFrameworkFragment btf, int groupid, String source, int roomtype) {
        KuqunPageNavigator.enterGroupWithLabel(btf, groupid, 0, source, roomtype);
    }

    @Override
    public String formatSong(KGMusicFavWrapper kuqunSimpleSong) {
        return KuqunSongHelper.buildFavJson(kuqunSimpleSong);
    }

    @Override
    public KuqunFactory createFactory() {
        // A new factory is built on every call; none is kept.
        return new DefaultKuqunFactory();
    }

    @Override
    public void openSlideKuqun(Bundle param, boolean add2backstack) {
        FragmentLauncher.startFragment(SlideKuqunFragment.class, param, true);
    }

    @Override
    public CoolGroupMainCallback createCoolGroupMain(int selectTab, String enterType, boolean isSubPageOfRadio) {
        // The fragment is only built with its arguments and returned, and showing it is left to
        // the caller.
        CoolGroupMainFragment coolGroupMainFragment = new CoolGroupMainFragment();

        Bundle args = new Bundle();
        args.putInt("kuqun_discovery_pre_select_tab", selectTab);
        args.putString("source", enterType);
        args.putBoolean("is_sub_page_of_radio", isSubPageOfRadio);
        coolGroupMainFragment.setArguments(args);
        return coolGroupMainFragment;
    }

    @Override
    public void openSearchHotWord(AbsFrameworkFragment fragment) {
        // Capacity is set for the single from_where entry.
        Bundle bundle = new Bundle(1);
        bundle.putInt("from_where", 3);
        fragment.startFragment(SearchHotWordFragment.class, bundle);
    }
}
