/*
 * Implements the song-pick variant of the kuqun search presenter. It runs searches through the
 * SongSearchProtocol service from ServiceLocator and shares one static cache of weakly held result
 * pages across instances. It stops voice playback unless a live show is playing, and turns each
 * privilege state into a message on the base class's handler. Pick mode is fixed on, and loading
 * more pages is fixed off.
 */
package com.zaltatro.android.kuqun.main.songpick;

import android.content.Context;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.android.kuqun.main.search.KuqunSearchSongPresenter;
import com.zaltatro.android.kuqun.main.search.KuqunSearchSongView;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.common.musicfees.MusicFeesDelegate;
import com.zaltatro.common.fees.model.entity.FeeSong;
import com.zaltatro.framework.modules.service.ServiceLocator;
import com.zaltatro.framework.netmusic.search.entity.SearchSongItem;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;
import com.zaltatro.framework.netmusic.search.protocol.SongSearchProtocol;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索模块逻辑类
 */
public class SongSearchLoader extends KuqunSearchSongPresenter {

    private final DelegateFragment fragment;

    public SongSearchLoader(DelegateFragment fragment, KuqunSearchSongView msg) {
        super(fragment, msg);
        this.fragment = fragment;
    }

    /**
     * Static, so every loader reads the same cache. Values are weak references, so cached pages
     * can be collected once nothing else holds the lists.
     */
    private static Map<String, WeakReference<List<KGSong>>> cachedPages = new HashMap<String, WeakReference<List<KGSong>>>();

    @Override
    protected SongSearchResponse requestSongs(Context ctx, String keyword, int page,
                                            String sourcePath, boolean noDomain, boolean isIgnoreFailure) {
        return ServiceLocator.getInstance().getService(SongSearchProtocol.class).search(ctx,
                keyword, page, sourcePath, noDomain, isIgnoreFailure);
    }

    @Override
    protected Map<String, WeakReference<List<KGSong>>> getCache() {
        return cachedPages;
    }

    @Override
    protected void stopVoiceIfNotLive() {
        if (!PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
            PlaybackServiceUtil.stopPlayVoice();
        }
    }

    /**
     * checkSong(true) runs the privilege check, and the state picks the message. State 1 sends 7
     * with arg1 1, and states 5 and 6 send 7 with arg1 3. State 3 sends 8 with the song, and state
     * 0 sends 9. Other unlisted states send nothing. Removing queued messages of the same code
     * first leaves at most one pending.
     */
    @Override
    protected void checkPrivilege(final KGSong song) {
        if (song == null)
            return;
        final KuqunVipMusicHelper helper = new KuqunVipMusicHelper(song);
        helper.checkSong(true);
        final int result = helper.getPrivilegeState();

        if (result == 1) {
            handler.removeMessages(7);
            handler.obtainMessage(7, 1, 0).sendToTarget();
        } else if (result == 2 || result == 7) {
            final KuqunSongManager manager = KuqunSongManager.getInstance();
            view.getFragment().dismissProgressDialog();
            KuqunVipMusicHelper.dispatchFeeResult(new KuqunVipMusicHelper.BaseFeeResultHandler() {

                @Override
                public void onAddPurchasedSong() {
                    SongSearchLoader.this.handler.obtainMessage(8, 1, 0, song).sendToTarget();
                    manager.setSongPrivilege(song.getFullHash(), true, helper);
                }

                @Override
                protected FeeSong getFeeSong() {
                    return helper.getGoods();
                }

                @Override
                public KGMusicWrapper getMusicWrapper() {
                    return helper.getWrapper();
                }

                @Override
                public MusicFeesDelegate getFeeCallback() {
                    return ((AbsBaseActivity) SongSearchLoader.this.fragment.getActivity()).getMusicFeesDelegate();
                }

                @Override
                public void onSelectPurchasedSong() {
                    SongSearchLoader.this.handler.obtainMessage(8, 1, 0, song).sendToTarget();
                    manager.setSongPrivilege(song.getFullHash(), true, helper);
                }
            }, manager.getMode(), result);
            return;

        } else if (result == 5 || result == 6) {
            handler.removeMessages(7);
            handler.obtainMessage(7, 3, 0).sendToTarget();
        } else if (result == 3) {
            handler.removeMessages(8);
            handler.obtainMessage(8, song).sendToTarget();
        } else if (result == 0) {
            handler.removeMessages(9);
            handler.sendEmptyMessage(9);
        }
    }

    @Override
    protected ArrayList<KGSong> convertSongs(
            ArrayList<SearchSongItem> kugouResults) {
        return parseSongs(kugouResults);
    }

    @Override
    protected boolean isSongPickMode() {
        return true;
    }

    @Override
    protected boolean isLoadingMore() {
        return false;
    }

    /**
     * Adds no behaviour. SongPicker.selectSong reaches the base class's pick handling through this
     * method.
     */
    @Override
    public void onSongPicked(KGSong song) {
        super.onSongPicked(song);
    }
}
