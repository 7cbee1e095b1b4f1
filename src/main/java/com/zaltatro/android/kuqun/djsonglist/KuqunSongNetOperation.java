/*
 * Runs song-list network requests on the fragment's work looper and posts the results back through
 * SongLayoutCallback with runOnUITread. sendSongJson queues message 1, an edit request built from
 * JSON, and sendMusicInfo queues message 2, which adds one song. Each send first removes any
 * pending message of the same kind, so only the latest one is handled. The handler holds the
 * fragment weakly and drops a message once the fragment is gone or no longer alive.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.android.kuqun.player.songlist.KuqunSonglistFetcher;
import com.zaltatro.android.kuqun.songlist.protocol.MultiAddSongProtocol;
import com.zaltatro.android.kuqun.songlist.protocol.SongListEditProtocol;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunSongNetOperation {
    private SongOperationHandler handler;
    private DelegateFragment fragment;


    public KuqunSongNetOperation(DelegateFragment fragment, SongLayoutCallback callback) {
        this.fragment = fragment;
        // Messages are handled on the fragment's work looper, not on the caller's thread, so the
        // blocking protocol calls below stay off the caller.
        handler = new SongOperationHandler(this.fragment.getWorkLooper(), fragment, callback);
    }

    public void sendSongJson(int position, String json, int memberId, int groupId) {
        // Drops an edit that hasn't been handled yet; two quick calls with positions 2 and 5 leave
        // only the request for 5. The position is stored but never read by the handler.
        handler.removeMessages(1);
        Message message = handler.obtainMessage();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("json", json);
        bundle.putInt("memberId", memberId);
        bundle.putInt("groupId", groupId);
        message.setData(bundle);
        message.sendToTarget();
    }

    public void sendMusicInfo(KGMusic kgMusic, int type, int memberId) {
        handler.removeMessages(2);
        ArrayList playingMusic = new ArrayList<>();
        playingMusic.add(kgMusic.toSongInfo());
        // type travels in arg1 and memberId in arg2, with a one-element list of song info as obj.
        handler.obtainMessage(2, type, memberId, playingMusic).sendToTarget();
    }

    private static class SongOperationHandler extends Handler {

        private WeakReference<DelegateFragment> fragmentRef;
        private SongLayoutCallback callback;

        public SongOperationHandler(Looper looper, DelegateFragment fragment, SongLayoutCallback callback) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DelegateFragment fragment = fragmentRef.get();
            // A fragment that has been collected or is no longer alive gets no request and no
            // callback.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            final SongListEditProtocol.SongListEditResponse response;
            switch (msg.what) {
                case 1: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    final int memberId = bundle.getInt("memberId");
                    final int groupId = bundle.getInt("groupId");
                    String json = bundle.getString("json");
                    // Negative ids or empty JSON end the message silently, and the callback is
                    // never called; an id of 0 is accepted here.
                    if (memberId < 0 || groupId < 0 || TextUtils.isEmpty(json)) {
                        return;
                    }

                    SongListEditProtocol protocol = new SongListEditProtocol();
                    // The request blocks the work thread until the response arrives.
                    response = protocol.requestEdit(json, groupId, memberId, true);
                    if (response.status == 1) {
                        // Only a successful edit whose switchState is 1 goes on to refresh
                        // playback and the list; every other outcome reports false with a null
                        // state.
                        if (response.switchState == 1) {
                            KuqunSonglistFetcher fetcher = new KuqunSonglistFetcher();
                            final KuqunPlayerState result = new KuqunPlayerState();
                            boolean listLoaded = false;

                            // If addChangeSongMsg returns false, nothing is fetched, listLoaded
                            // stays false and result.favList keeps the value KuqunPlayerState
                            // gives it.
                            if (PlaybackServiceUtil.addChangeSongMsg(response.msgId, response.tag, response.addTime)) {

                                if (PlaybackServiceUtil.isKuqunPlaying()) {
                                    // The refresh payload carries the user id and the response's
                                    // current song id.
                                    JSONObject json2 = new JSONObject();
                                    try {
                                        json2.put("userid", UserEnvironment.getUserId());
                                        json2.put("songid", response.currentSong);
                                        PlaybackServiceUtil.refreshList(json2.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                result.favList = new ArrayList<>();
                                KuqunPlayerState fetchedState = null;
                                KGMusicWrapper kgMusicWrapper = PlaybackServiceUtil.getCurKGMusicWrapper();
                                // An empty hash is passed when nothing is playing.
                                fetchedState = fetcher.fetchSonglist(groupId, 0, kgMusicWrapper != null ? kgMusicWrapper.getHashValue() : "", "");
                                if (fetchedState != null) {
                                    result.status = fetchedState.status;
                                    // The fetched list is used only when the state is active and
                                    // index is 1, and only then is listLoaded set; otherwise the
                                    // list is emptied.
                                    if (fetchedState.isActive() && fetchedState.index == 1) {

                                        result.favList.addAll(fetchedState.favList);
                                        if (fetchedState.currentFav != null) {
                                            result.currentFav = fetchedState.currentFav;
                                        }
                                        listLoaded = true;
                                    } else {
                                        result.favList.clear();
                                    }
                                } else {
                                    result.favList.clear();
                                }

                            }
                            // Favourite marks are applied here, on the work thread, so the
                            // database query in markFavorites doesn't run on the UI thread.
                            KuqunFavUtil.markFavorites(result.favList);
                            final boolean finalListLoaded = listLoaded;
                            fragment.runOnUITread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onEditResult(response, finalListLoaded, result);
                                }
                            });
                        } else {
                            fragment.runOnUITread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onEditResult(response, false, null);
                                }
                            });
                        }
                    } else {
                        fragment.runOnUITread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onEditResult(response, false, null);
                            }
                        });
                    }
                    break;
                }
                case 2: {
                    int type = msg.arg1;
                    int memberId = msg.arg2;
                    final MultiAddSongProtocol.MultiAddSongResponse fallbackResponse = new MultiAddSongProtocol.MultiAddSongResponse();
                    final ArrayList list = (ArrayList) msg.obj;
                    // Stricter than case 1: a member id or type of 0 is rejected too, so
                    // sendMusicInfo(music, 0, 7) posts a response with status 0 and no request is
                    // made.
                    if (memberId <= 0 || type <= 0 || list.isEmpty()) {
                        fallbackResponse.status = 0;
                    } else {
                        MultiAddSongProtocol protocol = new MultiAddSongProtocol();
                        final MultiAddSongProtocol.MultiAddSongResponse realResponse = protocol.requestAddSongs(type, memberId, list, true);
                        fragment.runOnUITread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAddResult(realResponse);
                            }
                        });
                        // Returning here keeps the status-0 fallback from being posted as well.
                        return;
                    }
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAddResult(fallbackResponse);
                        }
                    });
                    break;
                }
                // Sends the same edit request as case 1, but the response is not passed to the
                // callback.
                case 3: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    final int memberId = bundle.getInt("memberId");
                    final int groupId = bundle.getInt("groupId");
                    String json = bundle.getString("json");
                    if (memberId < 0 || groupId < 0 || TextUtils.isEmpty(json)) {
                        return;
                    }
                    SongListEditProtocol protocol = new SongListEditProtocol();
                    response = protocol.requestEdit(json, groupId, memberId, true);
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }
}
