/*
 * Presenter for the kuqun play-history list that turns view actions into RxJava chains. Each chain
 * does its blocking work on the io scheduler and hands the result back on the main thread. Every
 * chain is stored in the inherited SubscriptionManager so detach cancels it, and each main-thread
 * callback first checks that the PlaylistView exists and is not destroyed. Favourite state lives
 * on the KuqunMemberItem objects themselves, so the work methods change the items the view already
 * holds and then only ask it to refreshList. playSong delegates to the inherited
 * sendPlaylistRequest.
 */
package com.zaltatro.android.kuqun.playlist.favorite;

import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMemberItem;
import com.zaltatro.android.kuqun.playlist.event.SongFavEvent;
import com.zaltatro.android.kuqun.playlist.view.PlaylistView;
import com.zaltatro.android.kuqun.songlist.KuqunSongHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.callback.ResultCallback;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.MusicUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudFavTraceModel;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.FavTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PlaylistPresenterImpl extends BasePlaylistPresenter implements PlaylistPresenter {
    /**
     * Same object as the base class's playlistView, kept with its narrower PlaylistView type for
     * the history and refresh calls.
     */
    private PlaylistView view;

    public PlaylistPresenterImpl(PlaylistView view, DelegateFragment fragment) {
        super(view, fragment);
        this.view = view;
    }

    @Override
    public void loadHistory() {
        // Reads the play history through PlaybackServiceUtil, converts it with
        // MusicUtils.fillFavState into items that carry favourite state, and passes that array
        // unchanged to showHistory.
        Subscription subscription = Observable.just("").observeOn(Schedulers.io())
                .map(new Func1<String, KuqunMemberItem[]>() {
                    @Override
                    public KuqunMemberItem[] call(String s) {
                        KGMusicFavWrapper[] array = PlaybackServiceUtil.getKuqunPlayHistory();
                        KuqunMemberItem[] result = MusicUtils.fillFavState(array);
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunMemberItem[]>() {
                    @Override
                    public void call(KuqunMemberItem[] array) {
                        if (view != null && !view.isDestroyed()) {
                            //拿到数据后交给UI
                            view.showHistory(array);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void playSong(KuqunMemberItem model, int position, long groupId) {
        // Songs without a music object or hash are ignored, so no loading indicator appears for
        // them.
        if (model == null || model.getMusic() == null || TextUtils.isEmpty(model.getMusic().getHash()))
            return;

        // The base class callback hides this loading indicator once a response arrives.
        view.showLoading();
        sendPlaylistRequest(model.getMusic().getHash(), model.getMusic().getSongId(), position, groupId);
    }

    @Override
    public void updateSongs(ArrayList<KuqunMemberItem> originalArray) {
        Subscription subscription = Observable.just(originalArray).observeOn(Schedulers.io())
                .map(new Func1<ArrayList<KuqunMemberItem>, Object>() {
                    @Override
                    public Object call(ArrayList<KuqunMemberItem> array) {
                        // Iterates over a copy, so structural changes to the caller's list after
                        // this point don't affect the loop. The items are shared, so setFavFlags
                        // updates the objects the view is displaying.
                        List<KuqunMemberItem> list = new ArrayList<>(array);
                        if (CollectionUtils.isNotEmpty(list)) {
                            for (KuqunMemberItem pair : list) {
                                if (pair != null) {
                                    boolean[] flags = MusicUtils.getFavFlags(pair.getMusic());
                                    pair.setFavFlags(flags);
                                }
                            }
                        }
                        // The emitted value carries no data; it only triggers the main-thread
                        // refreshList.
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (view != null && !view.isDestroyed()) {
                            view.refreshList();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void favSong(KuqunMemberItem model, Initiator self, ResultCallback callback) {
        Subscription subscription = Observable.just("").observeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // The branch depends on flags[1] from MusicUtils.getFavFlags. When it is
                        // set, the song is uploaded as a favourite; otherwise a statistics event
                        // is reported and the favourite is removed.
                        boolean[] flags = MusicUtils.getFavFlags(model.getMusic());
                        if (flags[1]) {
                            //上传收藏
                            String from = "酷群";
                            String sourceFo = "我喜欢";
                            CloudFavTraceModel model4Trace = CloudFavTraceModel.create(sourceFo, model.getMusic().getMusicInfo().getSource(), "单曲", FavTraceTask.Source.DEFAULT, 1, from);
                            // flags[1] becomes the negation of uploadSong's result. A successful
                            // upload therefore clears it and posts a SongFavEvent with the song
                            // hash, and the updated flags are stored on the item either way.
                            flags[1] = !KuqunSongHelper.uploadSong(self, model.getMusic().getMusicInfo(), model4Trace);
                            if (!flags[1]) {
                                EventBus.getDefault().post(new SongFavEvent(false, flags[1], model.getMusic().getHash()));
                            }
                            model.setFavFlags(flags);
                        } else {
                            //统计
                            StatisticsReporter.report(new EasyTraceTask(EasyTraceKeys.KUQUN_FAV_SONG).setFt("收藏歌曲"));
                            //取消收藏
                            ArrayList deleteList = new ArrayList();
                            deleteList.add(model.getMusic().getMusicInfo());

                            // An empty matchedList from findCloudMusic means there is no cloud
                            // entry to delete, so the item is unfavourited locally at once.
                            if (CloudMusicUtil.findCloudMusic(null, deleteList, true).matchedList.isEmpty()) {//应该立刻改变UI
                                model.setFavorite(false);
                                return true;
                            } else {
                                //删除云端收藏
                                if (!CloudMusicUtil.getInstance().deleteCloudMusic(KGCommonApplication.getContext(), MusicUtils.getUserId(),
                                        deleteList))
                                    model.setFavorite(false);//应该立刻改变UI
                                else {
                                    // This branch is reached only when deleteCloudMusic returned
                                    // true. The local wrapper is serialised with buildFavJson and
                                    // passed to uploadMusicModel together with the caller's
                                    // callback.
                                    KGMusicFavWrapper localwrapper = PlaybackServiceUtil.getKuqunWrapper(model.getMusic().getHash());
                                    KuqunSongHelper.uploadMusicModel(self, model.getMusic().getMusicInfo(),
                                            model.getMusic().getHash(), KuqunSongHelper.buildFavJson(localwrapper), callback);
                                    // The subscriber does not read this Boolean, so refreshList
                                    // runs for both true and false.
                                    return false;
                                }
                            }
                        }

                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean s) {
                        if(view != null && !view.isDestroyed()){
                            view.refreshList();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void handleDeleteBroadcast(Intent intent, KuqunMemberItem[] array) {
        Subscription subscription = Observable.just(intent).observeOn(Schedulers.io())
                .map(new Func1<Intent, KuqunMemberItem[]>() {
                    @Override
                    public KuqunMemberItem[] call(Intent intent) {
                        // A null intent yields null, which the subscriber treats as no change.
                        if (intent != null) {
                            // A missing playlistId extra reads as 0. The songs are processed only
                            // when the id equals the current KuqunSongHelper playlist id.
                            long playlistId = intent.getLongExtra("playlistId", 0);
                            String[] delHashs = intent.getStringArrayExtra("delSongHash");
                            if (DebugLog.DEBUG)
                                DebugLog.log("kuqun_fav", "intent : " + intent);
                            // Any exception from the playlist lookup or the removal is logged and
                            // becomes a null result, so the list is not refreshed.
                            try {
                                if (playlistId == KuqunSongHelper.getPlaylist().getId()) {
                                    return removeFavSongs(delHashs, array);
                                }
                            } catch (Exception e) {
                                DebugLog.printError(e);
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunMemberItem[]>() {
                    @Override
                    public void call(KuqunMemberItem[] array) {
                        // A null result means nothing changed, so the list is redrawn only when
                        // removeFavSongs actually unfavourited an item.
                        if (view != null && !view.isDestroyed() && array != null) {
                            view.refreshList();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Unfavourites, in place, each eligible item whose hash is in delHashs, and returns the same
     * array only when at least one item changed. Empty hashes, an empty array or no match all give
     * null. An item is eligible when it has music, music info, a non-empty hash and favFlags[1]
     * set. Example: delHashs ["a"] with flagged items of hashes a and b unfavourites only a and
     * returns the array.
     */
    private KuqunMemberItem[] removeFavSongs(String[] delHashs, KuqunMemberItem[] array) {
        if (delHashs != null && delHashs.length > 0) {
            if (array == null || array.length < 1) {
                return null;
            }

            boolean isChanged = false;
            for (KuqunMemberItem pair : array) {
                if (pair != null && pair.getMusic() != null && pair.getMusic().getMusicInfo() != null &&
                        !TextUtils.isEmpty(pair.getMusic().getHash()) && pair.getFavFlags()[1] == true) {
                    // Every listed hash is compared with every item, so duplicates in delHashs
                    // only repeat the same setFavorite(false).
                    for (String hashId : delHashs) {
                        if (pair.getMusic().getHash().equals(hashId)) {
                            isChanged = true;
                            pair.setFavorite(false);
                        }
                    }
                }
            }

            if (isChanged == true) {
                return array;
            } else {
                return null;
            }
        }

        return null;
    }
}
