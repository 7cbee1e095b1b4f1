/*
 * Base presenter that runs a playlist request off the main thread and reports failures to a
 * BasePlaylistView as toasts. Each request is an RxJava chain whose work runs on the io scheduler
 * and whose result is handled on the main thread. Every Subscription goes into one
 * SubscriptionManager, so detach cancels all pending requests at once. Subclasses show their own
 * loading state and then call sendPlaylistRequest.
 */
package com.zaltatro.android.kuqun.playlist.favorite;

import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.playlist.request.PlaylistRequestApi;
import com.zaltatro.android.kuqun.playlist.view.BasePlaylistView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BasePlaylistPresenter implements BasePresenter {
    /**
     * Shared with subclasses, which add their own subscriptions here so that detach cancels them
     * too.
     */
    protected SubscriptionManager subscriptions;
    protected DelegateFragment fragment;

    private BasePlaylistView playlistView;

    public BasePlaylistPresenter(BasePlaylistView playlistView, DelegateFragment fragment) {
        this.playlistView = playlistView;
        this.fragment = fragment;
        subscriptions = SubscriptionManager.create();
    }

    /**
     * The four arguments go unchanged to PlaylistRequestApi.request. The view's loading indicator
     * is hidden for any response, and nothing more is shown when the status equals 1.
     */
    void sendPlaylistRequest(String key, long id, int type, final long time) {
        Observable<PlaylistRequestApi.Response> observable = Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, PlaylistRequestApi.Response>() {
                    @Override
                    public PlaylistRequestApi.Response call(String s) {
                        PlaylistRequestApi.Response result = new PlaylistRequestApi().request(key, id, type, time);
                        return result;
                    }
                });

        Subscription subscription = observable
                .observeOn(AndroidSchedulers.mainThread()) // 回调发生在主线程
                .subscribe(new Action1<PlaylistRequestApi.Response>() {
                    @Override
                    public void call(PlaylistRequestApi.Response response) {
                        playlistView.hideLoading();
                        // A null response or any status other than 1 counts as failure. Error code
                        // 6 with a non-empty message shows the server text, and every other
                        // failure shows the kuqun_host_banned string.
                        if (response == null || response.status != 1) {
                            if (response != null && response.errorCode == 6 && !TextUtils.isEmpty(response.message)) {
                                playlistView.showToast(response.message);
                            } else {
                                playlistView.showToast(fragment.getResources().getString(R.string.kuqun_host_banned));
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void detach() {
        //取消所有订阅
        subscriptions.unsubscribeAll();
    }
}
