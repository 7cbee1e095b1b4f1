/*
 * Loads pages of voice cards through VoiceCardApi and plays card audio through
 * PlaybackServiceUtil's voice player, reporting both to a VoiceCardFragmentView. Loading and
 * playing each keep one Subscription, and a new request unsubscribes the previous one, so only the
 * latest load or play can reach the view. Playback outcomes come back through VoicePlayCallback,
 * which keeps only events whose URL matches currentBean's audio and updates playState before
 * notifying the view. setPaused changes how a start event is handled, and release stops playback,
 * unregisters the callback and cancels both subscriptions.
 */
package com.zaltatro.android.kuqun.voicecard;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.voicecard.api.VoiceCardApi;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardListEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KuqunVoiceCardPresenter implements KuqunVoiceCardContract.VoiceCardPresenter {

    private KuqunVoiceCardContract.VoiceCardFragmentView view;
    /**
     * Read once from the view in the constructor and queried off the main thread by the load and
     * play pipelines, so getFragment must already return a usable fragment at construction.
     */
    private KuqunVoiceCardListBaseFragment fragment;

    /**
     * Created once in the constructor and set to null by release, after which stopPlayback no
     * longer unregisters anything.
     */
    private VoicePlayCallback playCallback;
    private Subscription loadSubscription;
    private Subscription playSubscription;
    /**
     * Compared by identity in playVoiceDelayed to decide between resuming and restarting, and its
     * audio URL filters which player events are accepted.
     */
    private VoiceCardBean currentBean;

    // 1: playing, 2: failed, 3: stopped
    private int playState = 3;
    /**
     * When true, a matching start event stops playback and unregisters the callback instead of
     * marking the card as playing.
     */
    private boolean paused;

    /**
     * The fragment is taken from the view here, so later calls use that same fragment even if the
     * view would later return another one.
     */
    public KuqunVoiceCardPresenter(KuqunVoiceCardContract.VoiceCardFragmentView fragment) {
        this.view = fragment;
        this.fragment = fragment.getFragment();
        playCallback = new VoicePlayCallback(this);
    }

    @Override
    public void loadVoiceCards(final int sexType, int page, int pageSize, final boolean isLoadMore) {
        // Cancelling the earlier load keeps a late response for an old sex type or page from
        // reaching the view with the wrong isLoadMore.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = VoiceCardApi.fetchCardList(sexType, page, pageSize)
                .subscribeOn(Schedulers.io())
                .map(new Func1<KuqunVoiceCardListEntity, KuqunVoiceCardListEntity>() {
                    @Override
                    public KuqunVoiceCardListEntity call(KuqunVoiceCardListEntity entity) {
                        // This step runs on the io thread after the response arrives, so any wait
                        // here only delays delivery to the main thread.
                        fragment.waitForFragmentFirstStart();//放在子线程等待,但是不会block数据请求
                        return entity;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunVoiceCardListEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(KuqunVoiceCardListEntity result) {
                        if (view != null) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.logDebug("devuser", "current request sex-type:" + sexType);
                            }
                            // The loading flag is cleared on success, on an empty page, on a
                            // failed response and in onError, so the fragment can request again
                            // after any outcome.
                            view.getFragment().loading = false;
                            if (KuqunVoiceCardListEntity.isNetSuceed(result)) {
                                if (CollectionUtils.isNotEmpty(result.data)) {
                                    view.showListView();
                                    view.onCardsLoaded(result.data, isLoadMore);
                                } else {
                                    if (!isLoadMore) {
                                        view.showEmptyView();
                                    } else {
                                        // An empty follow-up page rolls page back by one and ends
                                        // paging, leaving the cards already listed instead of
                                        // showing the empty view.
                                        view.getFragment().page--;
                                        view.getFragment().hasMore = false;
                                    }
                                }
                            } else {
                                // A failed response shows the server's error text if there is one;
                                // load-more then rolls page back so the same page can be asked for
                                // again, while a first-page load shows the error view.
                                if (result != null && !TextUtils.isEmpty(result.error))
                                    KGCommonApplication.showMsg(result.error);
                                if (isLoadMore) {
                                    view.getFragment().page--;
                                } else {
                                    view.showErrorView();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Treated like a failed response but with no message shown.
                        DebugLog.logError("devlog", e);
                        if (view != null) {
                            view.getFragment().loading = false;
                            if (isLoadMore) {
                                view.getFragment().page--;
                            } else {
                                view.showErrorView();
                            }
                        }
                    }
                });
    }

    @Override
    public void playVoiceDelayed(final VoiceCardBean voice, int delay) {
        if (playSubscription != null) {
            // Unsubscribing a pending play during its delay cancels it before the second step, so
            // rapid selections play only the last card.
            playSubscription.unsubscribe();
        }

        playSubscription = rx.Observable.just(voice)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<VoiceCardBean, Integer>() {
                    @Override
                    public Integer call(VoiceCardBean voice) {
                        // 0 means continue and -1 means fail; -1 makes the second step skip
                        // playback and reach the toast.
                        int resultCode = 0;
                        if (voice == null || TextUtils.isEmpty(voice.getAudio())) {
                            resultCode = -1;
                        } else {
                            String url = VoiceCardHelper.buildUrl(voice.getAudio(), false);
                            try {
                                if (PlaybackServiceUtil.isPlaying()) {//暂停音乐
                                    PlaybackServiceUtil.pause();
                                }
                                // The second player is stopped only when it holds a different URL,
                                // so selecting the card already loaded keeps its stream for
                                // resuming.
                                if (PlaybackServiceUtil.isSecondPlayerPlaying()) {//该锚点为非当前播放的名片url，则切换该url
                                    if (!url.equals(PlaybackServiceUtil.getCurVoiceUrl())) {
                                        PlaybackServiceUtil.stopPlayVoice();
                                    }
                                }
                            } catch (Exception e) {
                                resultCode = -1;
                                DebugLog.printException(e);
                            }
                        }

                        return resultCode;
                    }
                })
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer resultCode) {
                        // If the fragment is gone the step returns 0 without playing, so no
                        // failure toast is shown.
                        if (resultCode != -1 && fragment.isAlive() && !fragment.destroyed) {
                            try {
                                String url = VoiceCardHelper.buildUrl(voice.getAudio(), false);
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.logDebug("devuser", "声音名片列表-播放:" + url);
                                }
                                // Resume is chosen only when the same bean object is selected
                                // again and the service still holds its URL; a bean that is equal
                                // but a different object restarts playback.
                                if (currentBean == voice && url.equals(PlaybackServiceUtil.getCurVoiceUrl())) {//当前是正在播放的语音名片
                                    if (PlaybackServiceUtil.isSecondPlayerPlaying()) {
                                        //正在播放,不处理
                                    } else {
                                        PlaybackServiceUtil.startPlayKuqunVoice();//恢复语音名片播放
                                    }
                                } else {
                                    // currentBean is set before starting so the callback's URL
                                    // filter accepts the events for the new stream.
                                    currentBean = voice;
                                    PlaybackServiceUtil.startPlayVoice(url, playCallback);
                                }
                            } catch (Exception e) {
                                resultCode = -1;
                                DebugLog.printException(e);
                            }
                        }
                        return resultCode;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer resultCode) {
                        // Only -1 produces the toast; a skipped play with code 0 stays silent.
                        if (resultCode == -1) {//播放失败
                            KGCommonApplication.showMsg("播放失败,请稍后再试");
                        }
                    }
                });
    }

    @Override
    public void playVoice(VoiceCardBean bean) {
        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }

        try {
            PlaybackServiceUtil.pausePlayVoice();
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    @Override
    public void stopPlayback(boolean isRemoveCallback) {

        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }

        try {
            if (PlaybackServiceUtil.isVoicePlayerActive() && !PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
                PlaybackServiceUtil.stopVoicePlayer(true);
                if (playCallback != null) {
                    PlaybackServiceUtil.unregistVoicePlayCallback(playCallback);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playCallback != null && isRemoveCallback) {
            PlaybackServiceUtil.unregistVoicePlayCallback(playCallback);
        }
    }


    /**
     * The service holds this callback while it holds the presenter only weakly, so events arriving
     * after the presenter is collected return early.
     */
    private static class VoicePlayCallback extends com.zaltatro.android.kuqun.player.VoicePlayCallback {
        private WeakReference<KuqunVoiceCardPresenter> presenterRef;

        public VoicePlayCallback(KuqunVoiceCardPresenter presenter) {
            super(1);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onPlayStart(String url, boolean success) throws RemoteException {
            KuqunVoiceCardPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (presenter.currentBean == null) {
                return;
            }
            //可能外面的语音也会调进来，这里做过滤
            if (TextUtils.isEmpty(url) || !url.equals(VoiceCardHelper.buildUrl(presenter.currentBean.getAudio(), false)))
                return;
            if (DebugLog.isDebugEnabled())
                DebugLog.logDebug("devuser", "开始播放，并刷新主播【" + presenter.currentBean.getNickname() + "】的声音名片\n" + url);
            if (presenter.paused) {
                presenter.stopPlayback(true);
            } else {
                presenter.retryPlay();
            }
        }

        @Override
        public void onPlayEnd(String url, int remain, boolean error, int duration) throws RemoteException {
            KuqunVoiceCardPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (presenter.currentBean == null) {
                return;
            }
            //可能外面的语音也会调进来，这里做过滤
            if (TextUtils.isEmpty(url) || !url.equals(VoiceCardHelper.buildUrl(presenter.currentBean.getAudio(), false)))
                return;
            if (DebugLog.isDebugEnabled())
                DebugLog.logDebug("devuser", "停止播放，并刷新主播【" + presenter.currentBean.getNickname() + "】的声音名片\n" + url);
            presenter.onPlayStateUpdate(remain);
        }

    }


    public void retryPlay() {
        // isFailure reports whether the previous state was failed; for example after an end with
        // remain 5 sets state 2, the next start tells the view failure is true, and later starts
        // report false.
        boolean isFailure = playState == 2;
        playState = 1;
        view.onPlayStateChanged(currentBean, isFailure);
    }


    /**
     * Codes 2 and 3 set state 3 with an empty message, 4 sets state 3 with a failure text, and 5
     * sets state 2 with the second flag true; any other code leaves the state and the view
     * unchanged.
     */
    public void onPlayStateUpdate(int remain) {
        switch (remain) {

            case 2:
            case 3: {
                playState = 3;
                view.onPlayError(currentBean, false, "");
                break;
            }
            case 4: {
                playState = 3;
                view.onPlayError(currentBean, false, "播放失败，请稍后再试");
                break;
            }
            case 5: {
                playState = 2;
                view.onPlayError(currentBean, true, "");
                break;
            }
        }
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void release() {
        // stopPlayback runs first, while playCallback is still set, so it can unregister it;
        // paused is then set so a start event still in flight stops playback rather than marking
        // the card as playing.
        stopPlayback(true);
        setPaused(true);
        playCallback = null;

        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }
    }

}
