/*
 * Supplies KuqunSearchSongPresenter with concrete behaviour for adding songs: searches go to the
 * SongSearchProtocol service found through ServiceLocator, caching is on and results are not
 * local-only. The cache is a static map shared by every instance. Picked songs pass straight to
 * the base class.
 */
package com.zaltatro.android.kuqun.main.songadd;

import android.content.Context;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.main.search.KuqunSearchSongPresenter;
import com.zaltatro.android.kuqun.main.search.KuqunSearchSongView;
import com.zaltatro.framework.module.locator.ServiceLocator;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;
import com.zaltatro.framework.netmusic.search.protocol.SongSearchProtocol;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongSearchController extends KuqunSearchSongPresenter {

    /**
     * Static, so cached results outlive each controller; values are weak references, so a cached
     * list may be collected once nothing else holds it.
     */
    private static Map<String, WeakReference<List<KGSong>>> searchCache = new HashMap<>();

    public SongSearchController(DelegateFragment fragment, KuqunSearchSongView view) {
        super(fragment, view);
    }

    /**
     * Forwards every argument unchanged to the located service; nothing is cached in this method.
     */
    protected SongSearchResponse requestSongs(Context context, String keywords, int page, String sourcePath, boolean isAllowEmpty, boolean allowSearchEverything) {
        SongSearchProtocol service = ServiceLocator.getInstance().getService(SongSearchProtocol.class);
        return service.search(context, keywords, page, sourcePath, isAllowEmpty, allowSearchEverything);
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    protected boolean isLocalOnly() {
        return false;
    }

    protected Map<String, WeakReference<List<KGSong>>> getCache() {
        return searchCache;
    }

    /**
     * The voice preview is stopped unless a kuqun live show is playing, so this call never stops a
     * live show.
     */
    protected void stopVoiceIfNotLive() {
        if (!PlaybackServiceUtil.isKuqunPlayingLiveShow())
            PlaybackServiceUtil.stopPlayVoice();
    }

    @Override
    public void onSongPicked(KGSong song){
        super.onSongPicked(song);
    }
}
