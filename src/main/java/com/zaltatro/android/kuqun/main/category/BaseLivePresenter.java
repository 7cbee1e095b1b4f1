/*
 * Shared presenter logic for live-room lists: opening a room when a list item is tapped, and
 * toggling playback of an item's intro voice clip. playVoice starts or stops a clip through
 * PlaybackServiceUtil, always passing the one callback this presenter creates. currentUrl records
 * which clip was started, so a second tap on the same item stops it. The callback hands its view
 * updates to the fragment's runOnUITread, drives the progress indicator, and clears currentUrl
 * when the current clip stops. release unregisters that callback and calls cancelAll on
 * playHelper, where subclasses add their load subscriptions.
 */
package com.zaltatro.android.kuqun.main.category;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.common.task.TaskManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.recentLive.presenter.RecentLiveLoader;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveView;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.lang.ref.WeakReference;

public abstract class BaseLivePresenter implements RecentLiveLoader {
    protected RecentLiveView view;
    protected DelegateFragment fragment;
    protected TaskManager playHelper;
    /**
     * URL of the clip last started; empty means none, so the first playVoice call with any
     * non-empty URL starts playback.
     */
    private String currentUrl = "";
    private KuqunTrack playCallback;

    public BaseLivePresenter(RecentLiveView view, DelegateFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        playHelper = TaskManager.getInstance();
        playCallback = new VoicePlayCallback(this);
    }

    public void onChildClick(ChildBean item, String from) {
        // A tap does nothing unless the item is present, its group id is non-zero and the network
        // check passes.
        if (item != null && item.groupId != 0 && MusicStoreUtil.checkNetwork(this.fragment.getContext())) {
            if (!UserEnvironment.isLogin()) {
                KGSystemUtil.startLoginFragment(fragment.getContext(), "", false);
            } else {
                KuqunNavigator.openChatWithSourceAndCount(fragment, item.groupId, from, -1);
            }
        }
    }

    public void playVoice(ChildBean item) {
        // A different URL stops whatever is playing and starts the new clip; the same URL only
        // stops, and currentUrl is cleared once onPlayStop reports that URL.
        if (!currentUrl.equals(item.introVoice)) {
            PlaybackServiceUtil.stopPlayVoice();
            view.hideLoadMore();
            currentUrl = item.introVoice;
            PlaybackServiceUtil.startPlayVoice(item.introVoice, playCallback);
        } else {
            PlaybackServiceUtil.stopPlayVoice();
        }
    }

    void unregisterCallback() {
        PlaybackServiceUtil.unregistVoicePlayCallback(playCallback);
    }

    /**
     * Holds the presenter weakly, so the playback service's reference to this callback doesn't
     * keep the presenter and its fragment alive. Each handler returns early once the presenter is
     * gone or the URL is empty.
     */
    private static class VoicePlayCallback extends KuqunTrack {

        private WeakReference<BaseLivePresenter> presenterRef;

        VoicePlayCallback(BaseLivePresenter presenter) {
            super(1);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onPlayStart(final String url, final boolean success) throws RemoteException {
            final BaseLivePresenter presenter = presenterRef.get();
            if (presenter == null || TextUtils.isEmpty(url)) {
                return;
            }
            // These handlers are declared to throw RemoteException, so view work is handed to the
            // fragment's runOnUITread instead of being done here.
            presenter.fragment.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    presenter.view.showProgress();
                }
            });

        }

        @Override
        public void onPlayStop(final String url, final int coreStopState, final boolean hasStop, final int systemStopState) throws RemoteException {
            final BaseLivePresenter presenter = presenterRef.get();
            if (presenter == null || TextUtils.isEmpty(url)) {
                return;
            }
            presenter.fragment.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    presenter.view.hideProgress();
                    // Only a stop state of 4 on an http URL runs the network check again.
                    if (coreStopState == 4) {
                        if (url.startsWith("http://")) {
                            MusicStoreUtil.checkNetwork(presenter.fragment.getContext());
                        }
                    }
                    // Runs on the UI thread, and only for the URL that is still current. Clearing
                    // currentUrl lets the same URL be played again later.
                    if (url.equals(presenter.currentUrl)) {
                        presenter.currentUrl = "";
                        PlaybackServiceUtil.unregistVoicePlayCallback(presenter.playCallback);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Unregister first so no later stop event reaches the view, then cancel loads still in
        // flight.
        unregisterCallback();
        if (playHelper != null) {
            playHelper.cancelAll();
        }
    }

    /**
     * Does nothing by default; CategoryPresenter overrides it to fetch further pages.
     */
    protected void loadMore(RequestInfo requestInfo) {

    }

}
