// Own type of the module, written from its subclasses (songpick's SongSearchLoader, songadd's
// SongSearchController): searches songs by keyword page by page off the main thread, keeps the
// pages in the subclass's cache, and checks a picked song's rights before the view gets it.
package com.zaltatro.android.kuqun.main.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.netmusic.search.entity.SearchSongItem;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class KuqunSearchSongPresenter {
    /** arg1 1: the song may not be picked; arg1 3: it needs a purchase. */
    protected static final int MSG_SONG_REFUSED = 7;
    /** obj: the song; arg1 1: a members-only song the user may use. */
    protected static final int MSG_SONG_SELECTED = 8;
    protected static final int MSG_SONG_UNKNOWN = 9;

    protected final KuqunSearchSongView view;
    protected final Handler handler;
    private final DelegateFragment host;

    public KuqunSearchSongPresenter(DelegateFragment fragment, KuqunSearchSongView view) {
        this.host = fragment;
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onPrivilegeMessage(msg);
            }
        };
    }

    protected abstract SongSearchResult requestSongs(Context ctx, String keyword, int page,
                                                     String sourcePath, boolean noDomain, boolean isIgnoreFailure);

    protected abstract Map<String, WeakReference<List<KGSong>>> getCache();

    protected abstract void stopVoiceIfNotLive();

    /**
     * Runs off the main thread; answers with MSG_SONG_REFUSED, MSG_SONG_SELECTED or MSG_SONG_UNKNOWN.
     * Without a check of its own the song is selected.
     */
    protected void checkPrivilege(KGSong song) {
        handler.obtainMessage(MSG_SONG_SELECTED, 0, 0, song).sendToTarget();
    }

    protected ArrayList<KGSong> convertSongs(ArrayList<SearchSongItem> kugouResults) {
        return parseSongs(kugouResults);
    }

    protected boolean isSongPickMode() {
        return false;
    }

    protected boolean isLoadingMore() {
        return false;
    }

    /** Searches one page; a page found in the cache is shown without a request. */
    public void search(final String keyword, final int page, final String sourcePath) {
        if (!isLoadingMore()) {
            view.showLoading(0);
        }
        final String key = keyword + "#" + page;
        Observable.just(key)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<KGSong>>() {
                    @Override
                    public List<KGSong> call(String k) {
                        WeakReference<List<KGSong>> cached = getCache().get(k);
                        if (cached != null && cached.get() != null) {
                            return cached.get();
                        }
                        SongSearchResult result = requestSongs(host.getContext(), keyword, page, sourcePath, false, false);
                        if (result == null || result.status != 1) {
                            return null;
                        }
                        List<KGSong> songs = convertSongs(result.items);
                        if (songs == null) {
                            songs = new ArrayList<KGSong>();
                        }
                        getCache().put(k, new WeakReference<List<KGSong>>(songs));
                        return songs;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<KGSong>>() {
                    @Override
                    public void call(List<KGSong> songs) {
                        if (!view.isAlive()) {
                            return;
                        }
                        if (songs == null) {
                            view.showSearchFailed(1);
                        } else if (songs.isEmpty()) {
                            view.showSearchEmpty(0);
                        } else {
                            view.showSearchSucceedSongData(page, songs);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!view.isAlive()) {
                            return;
                        }
                        view.onRequestFailed(null);
                    }
                });
    }

    /** A picked song: the voice preview stops, then its rights are checked off the main thread. */
    public void onSongPicked(final KGSong song) {
        if (song == null) {
            return;
        }
        stopVoiceIfNotLive();
        if (isSongPickMode()) {
            view.getFragment().showProgressDialog();
        }
        Observable.just(song)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<KGSong>() {
                    @Override
                    public void call(KGSong s) {
                        checkPrivilege(s);
                    }
                });
    }

    /** The search items as songs: name, singer, hash, duration (in ms) and size. */
    protected ArrayList<KGSong> parseSongs(ArrayList<SearchSongItem> items) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        if (items == null) {
            return songs;
        }
        for (SearchSongItem item : items) {
            if (item == null) {
                continue;
            }
            KGSong song = new KGSong();
            song.setSongName(item.songName);
            song.setSingerName(item.singerName);
            song.setHash(item.hash);
            song.setDuration(item.duration * 1000L);
            song.setFileSize(item.fileSize);
            songs.add(song);
        }
        return songs;
    }

    private void onPrivilegeMessage(Message msg) {
        if (!view.isAlive()) {
            return;
        }
        view.getFragment().dismissProgressDialog();
        switch (msg.what) {
            case MSG_SONG_SELECTED:
                view.onSongSelected((KGSong) msg.obj, msg.arg1 == 1);
                break;
            case MSG_SONG_REFUSED:
                view.showMessage(msg.arg1 == 3 ? "该歌曲需要购买后才能选择" : "该歌曲暂时不能选择");
                break;
            case MSG_SONG_UNKNOWN:
                view.showRequestingToast();
                break;
            default:
                break;
        }
    }
}
