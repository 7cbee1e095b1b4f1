/*
 * Starts a song-skip request for a chosen song and reports the outcome to a DjSongListView. Both
 * load methods check their input, show loading and call fetchSongs. fetchSongs runs
 * DjSongSkipProtocol on the io scheduler and handles the result on the main thread, hiding loading
 * and showing an error unless the skip succeeded.
 */
package com.zaltatro.android.kuqun.djsonglist.view;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.djsonglist.protocol.DjSongSkipProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMember;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DjSongListPresenter {

    private DjSongListView view;
    private DelegateFragment fragment;

    public DjSongListPresenter(DjSongListView view, DelegateFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * Requires a positive adminId as well as a song hash; otherwise nothing happens and no loading
     * is shown.
     */
    public void loadWrapper(KGMusicFavWrapper wrapper, int groupId, int adminId) {
        if (adminId > 0 && wrapper != null && !TextUtils.isEmpty(wrapper.getHash())) {
            view.showLoading();
            fetchSongs(wrapper.getHash(),wrapper.getAudioId(),groupId,adminId);
        }
    }

    /**
     * Unlike loadWrapper, this does not check adminId; only the member's song must have a hash.
     */
    public void loadMemberSongs(KuqunMember member, int groupId, int adminId) {
        if (member != null && member.getSong() != null && !TextUtils.isEmpty(member.getSong().getHash())) {
            view.showLoading();
            fetchSongs(member.getSong().getHash(),member.getSong().getAudioId(),groupId,adminId);
        }
    }

    /**
     * The parameters are captured by the anonymous classes, so they must stay effectively final.
     */
    public void fetchSongs(String songId,long audioId,int groupId,int adminId){
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, DjSongSkipProtocol.SkipResult>() {
                    @Override
                    public DjSongSkipProtocol.SkipResult call(String s) {
                        return new DjSongSkipProtocol().requestSkip(songId,audioId,groupId,adminId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DjSongSkipProtocol.SkipResult>() {
                    @Override
                    public void call(DjSongSkipProtocol.SkipResult result) {
                        // Loading is hidden first for every result. Status 1 shows nothing, and
                        // error code 6 with a message shows the server's text. Any other case,
                        // such as status 0 with code 6 and an empty message, shows a fixed string
                        // resource.
                        view.hideLoading();
                        if (result != null && result.status == 1) {
                            // do nothing;
                        } else if (result != null
                                && result.errorCode == 6
                                && !TextUtils.isEmpty(result.errorMessage)){
                            view.showError(result.errorMessage);
                        } else {
                            view.showError(fragment.getResources().getString(2131820838));
                        }
                    }
                });
    }
}
