/*
 * Runs song selection work on the io scheduler, where KuqunVipMusicHelper checks each song, then
 * delivers the outcome to the view on the Android main thread. submitSong hands the view a
 * SongSelectResult after the check. selectSong may instead toggle the current voice playback and
 * pass null on, in which case the subscriber only logs. Both methods register their subscription
 * with one SubscriptionManager, which release() clears. As PlaybackCallback.Host, the presenter
 * forwards each host query to its view, so the helper can reach the view during
 * handleResultForPlay.
 */
package com.zaltatro.android.kuqun.create.c;

import com.zaltatro.android.kuqun.create.select.SongSelectResult;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.rx.SubscriptionManager;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PlaybackCallback;
import com.zaltatro.common.playback.PlaybackController;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SongSelectPresenter implements PlaybackCallback.Host {
    private SongSelectContract.SongSelectView view;
    /**
     * Collects the subscriptions started by submitSong and selectSong until release() clears them.
     */
    private SubscriptionManager subscriptionManager;

    public SongSelectPresenter(SongSelectContract.SongSelectView view) {
        this.view = view;
        this.subscriptionManager = SubscriptionManager.create();
    }

    /**
     * The clicked widget travels inside the result, so the view knows which item started the
     * submit; autoPlay is fixed to false here.
     */
    public void submitSong(KGSong song, View clicker) {
        SongSelectResult first = new SongSelectResult();
        first.song = song;
        first.autoPlay = false;
        first.view = clicker;
        Subscription subscription = Observable.just(first).subscribeOn(Schedulers.io())
                .map(new Func1<SongSelectResult, SongSelectResult>() {
                    @Override
                    public SongSelectResult call(SongSelectResult firstResult) {
                        KuqunVipMusicHelper helper = new KuqunVipMusicHelper(firstResult.song);
                        // Runs on the io thread; submitSong passes true to checkSong while
                        // selectSong passes false.
                        helper.checkSong(true);
                        firstResult.privilegeState = helper.getPrivilegeState();
                        // 额外传一个 helper 过来
                        firstResult.helper = helper;
                        return firstResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SongSelectResult>() {
                    @Override
                    public void call(SongSelectResult result) {
                        view.showSongResult(result);
                    }
                });
        subscriptionManager.add(subscription);
    }

    public void selectSong(KGSong song, boolean isReselected) {
        Subscription subscription = Observable.just(song).subscribeOn(Schedulers.io())
                .map(new Func1<KGSong, KuqunVipMusicHelper>() {
                    @Override
                    public KuqunVipMusicHelper call(KGSong song) {
                        // When the song is already loaded in the voice player, the tap acts as a
                        // pause/resume toggle and null is returned, so no helper is built.
                        if (PlaybackServiceUtil.isSameWithKuqunPlaySong(song.getSongKey())) {
                            if (PlaybackServiceUtil.isKuqunPlayingSong())
                                PlaybackServiceUtil.pausePlayVoice();
                            else {
                                // Resuming happens only when the view's updatePlayState(false)
                                // returns true.
                                if (view.updatePlayState(false))
                                    PlaybackServiceUtil.startPlayKuqunVoice();
                            }
                            return null;
                        }
                        // For a different song the same view check gates everything; when it
                        // returns false nothing is played or stopped and null flows on.
                        if (view.updatePlayState(false)) {
                            // A song with an empty key gets no helper; the current voice playback
                            // is stopped instead.
                            if (!TextUtils.isEmpty(song.getSongKey())) {
                                // Called with true only after the call with false has returned
                                // true.
                                view.updatePlayState(true);
                                // 耗时操作一: 构造helper对象
                                KuqunVipMusicHelper helper = new KuqunVipMusicHelper(song);
                                // 耗时操作二 : 查询 model
                                helper.checkSong(false);
                                return helper;
                            } else
                                PlaybackServiceUtil.stopPlayVoice();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KuqunVipMusicHelper>() {
                    @Override
                    public void call(KuqunVipMusicHelper result) {
                        if (result != null) {
                            // The helper gets this presenter as its host, so it reaches the view
                            // through the forwarding methods below; the wrapper is shown only when
                            // handleResultForPlay returns true.
                            if (result.handleResultForPlay(SongSelectPresenter.this,
                                    result.getPrivilegeState()))
                                view.showMusicWrapper(result.getWrapper());
                        } else {
                            // A null result means the map step already toggled, stopped or skipped
                            // playback.
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.debug("devlog KuqunSelectSongPresenterImpl", "操作已经被处理:");
                            }
                        }
                    }
                });
        subscriptionManager.add(subscription);
    }

    /**
     * Each host method below simply delegates to the view given to the constructor.
     */
    @Override
    public VoicePlayCallback getKuqunPlayer() {
        return view.getKuqunPlayer();
    }

    @Override
    public boolean isAlive() {
        return view.isAlive();
    }

    /**
     * Clears the subscriptions collected by both selection methods; the constructor always sets
     * the manager, and the null check guards it anyway.
     */
    public void release() {
        if (subscriptionManager != null)
            subscriptionManager.clear();
    }


    @Override
    public PlaybackController getPlaybackController() {
        return view.getPlaybackController();
    }

    @Override
    public void onPlayStateChanged() {
        view.onPlayStateChanged();
    }
}
