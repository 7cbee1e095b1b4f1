/*
 * Sends the songs collected in a KuqunSongManager to the server in one add-songs request and
 * reports the outcome on the calling fragment. Validation runs synchronously first. An RxJava
 * chain then checks login and shows a progress dialog on the main thread, builds the id list and
 * calls AddSongsProtocol on the io scheduler, and returns to the main thread for trace events, a
 * toast and a RefreshEvent.
 */
package com.zaltatro.android.kuqun.songlist;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.data.RefreshEvent;
import com.zaltatro.android.kuqun.songlist.protocol.AddSongsProtocol;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddSongHelper {
    /**
     * Returns null when the manager fails validation, otherwise the Subscription of the running
     * chain; the chain's callbacks keep the fragment and manager reachable until it finishes or
     * the caller unsubscribes it.
     */
    public static Subscription addSongs(final DelegateFragment fragment, final KuqunSongManager manager) {
        // Requires a positive session id, a non-negative last song id and a non-empty songs map,
        // so a last song id of 0 is accepted.
        if (manager == null || manager.getSessionId() <= 0 || manager.getLastSongId() < 0 || !CollectionUtils.isMapNotEmpty(manager.songs)) {
            fragment.showToastMessage("添加歌曲失败");
            return null;
        }
        return Observable.just(manager).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<KuqunSongManager, Boolean>() {
            @Override
            public Boolean call(KuqunSongManager voids) {
                // When the user is not logged in the filter drops the manager, so no dialog
                // appears, no request is sent and the subscriber is never called.
                return LoginChecker.checkLogin(fragment.getContext());
            }
        }).map(new Func1<KuqunSongManager, KuqunSongManager>() {
            @Override
            public KuqunSongManager call(KuqunSongManager newSession) {
                fragment.showProgressDialog();
                return newSession;
            }
        }).observeOn(Schedulers.io()).map(new Func1<KuqunSongManager, AddSongsProtocol.AddSongsResult>() {
            @Override
            public AddSongsProtocol.AddSongsResult call(KuqunSongManager session) {
                AddSongsProtocol protocol = new AddSongsProtocol();
                // Only the map's values are sent, in key-set iteration order; the keys themselves
                // are not sent.
                ArrayList ids = new ArrayList<>();
                for (String key : session.songs.keySet()) {
                    ids.add(session.songs.get(key));
                }
                return protocol.addSongs(session.getSessionId(), session.getLastSongId(), ids, true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AddSongsProtocol.AddSongsResult>() {
            @Override
            public void call(AddSongsProtocol.AddSongsResult result) {
                fragment.dismissProgressDialog();
                if (result != null && result.status == 1) {
                    if (manager.hasSongIds()) {
                        // Managers and hosts take the DJ live status, other members the live-show
                        // playback status; the flag only labels the trace events.
                        boolean isManager = KuQunMembersManager.getInstance().isManagerOrHost();
                        boolean liveIng;
                        if (isManager) {
                            liveIng = PlaybackServiceUtil.getKuqunDjLiveStatus();
                        } else {
                            liveIng = PlaybackServiceUtil.isKuqunPlayingLiveShow();
                        }

                        // Ids are read from the KuqunSongManager singleton, not from the manager
                        // argument, and copied into a new list before the loop.
                        ArrayList<String> ids = new ArrayList(KuqunSongManager.getInstance().getSongIds());
                        if (ids.size() > 0) {
                            for (String id : ids) {
                                com.zaltatro.common.statistics.core.StatisticsReporter.postTask(new EasyTraceTask(KuqunEasyTraceEvents.paidSongAddSuccess)
                                        .setSvar1(manager.getMode() == 2 ? "添加曲库" : "添加打碟")
                                        .setSvar2(liveIng ? "直播中" : "非直播中")
                                        .setAbsSvar3(id));
                            }
                        }
                    }
                    fragment.showToastMessage("添加歌曲成功");
                    EventBus.getDefault().post(new RefreshEvent(true));
                } else if (result != null && result.errorCode == 6 && !TextUtils.isEmpty(result.errorMessage)) {
                    // Error code 6 with a non-empty message shows the server's own text; any other
                    // outcome, including a null result, falls to the generic failure toast.
                    fragment.showToastMessage(result.errorMessage);
                } else {
                    fragment.showToastMessage("添加歌曲失败");
                }
            }
        });
    }
}
