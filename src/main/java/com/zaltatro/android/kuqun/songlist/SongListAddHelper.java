package com.zaltatro.android.kuqun.songlist;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunSongAddCallback;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.kuqunchat.event.SongListChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.BoolHolder;
import com.zaltatro.android.kuqun.songlist.protocol.AddSongsProtocol;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Sends every song chosen on the song pages (the {@link KuqunSongSelection}) to the group the
 * selection was opened for (its DJ id), after its play id, in one request: {@link AddSongHelper}'s
 * request for the song pages' selection. Once added, the song pages close; the group's players hear of the
 * change from the server. A fragment that is a {@link KuqunSongAddCallback} is told of a refusal or a failed
 * request; any other gets a toast.
 */
public class SongListAddHelper {

    public static Subscription addSongs(final DelegateFragment fragment, final KuqunSongSelection selection) {
        final KuqunSongAddCallback callback = fragment instanceof KuqunSongAddCallback
                ? (KuqunSongAddCallback) fragment : null;
        if (selection == null || selection.getDjId() <= 0 || selection.getPlayId() < 0
                || !CollectionUtils.isMapNotEmpty(selection.songs)) {
            fail(fragment, callback, null);
            return null;
        }
        return Observable.just(selection).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<KuqunSongSelection, Boolean>() {
            @Override
            public Boolean call(KuqunSongSelection s) {
                return LoginChecker.checkLogin(fragment.getContext());
            }
        }).map(new Func1<KuqunSongSelection, KuqunSongSelection>() {
            @Override
            public KuqunSongSelection call(KuqunSongSelection s) {
                fragment.showProgressDialog();
                return s;
            }
        }).observeOn(Schedulers.io()).map(new Func1<KuqunSongSelection, AddSongsProtocol.AddSongsResult>() {
            @Override
            public AddSongsProtocol.AddSongsResult call(KuqunSongSelection s) {
                ArrayList ids = new ArrayList<>(s.songs.values());
                return new AddSongsProtocol().addSongs(s.getDjId(), s.getPlayId(), ids, true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AddSongsProtocol.AddSongsResult>() {
            @Override
            public void call(AddSongsProtocol.AddSongsResult result) {
                fragment.dismissProgressDialog();
                if (result != null && result.status == 1) {
                    // as the song pages' own add: the choice is cleared, the change told and the song pages closed
                    fragment.showToastMessage("添加歌曲成功");
                    selection.songs.clear();
                    EventBus.getDefault().post(new SongListChangedEvent());
                    EventBus.getDefault().post(new BoolHolder(true));
                } else {
                    fail(fragment, callback, result);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                fragment.dismissProgressDialog();
                if (callback != null) {
                    callback.onNetworkError(throwable);
                } else {
                    fragment.showToastMessage("网络不佳，请重试");
                }
            }
        });
    }

    private static void fail(DelegateFragment fragment, KuqunSongAddCallback callback, AddSongsProtocol.AddSongsResult result) {
        if (callback != null) {
            callback.onAddFailed(result);
        } else if (result != null && result.errorCode == 6 && result.errorMessage != null && result.errorMessage.length() > 0) {
            fragment.showToastMessage(result.errorMessage);
        } else {
            fragment.showToastMessage("添加歌曲失败");
        }
    }
}
