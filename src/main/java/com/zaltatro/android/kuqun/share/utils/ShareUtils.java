/*
 * Sends songs, playlists and ranks as messages off the calling thread. Each public method wraps
 * its argument in an RxJava Observable that subscribes on the io scheduler and drops a null
 * argument in filter. The subscriber then does the send, and the returned Subscription lets the
 * caller unsubscribe. A rank is not passed to KuqunMessageSender; sendRankMessage turns it into a
 * ShareList and sends it as JSON through MsgCenterManager.
 */
package com.zaltatro.android.kuqun.share.utils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunPlaylistShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.framework.share.entity.RankList;
import com.zaltatro.framework.share.entity.ShareList;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareUtils {
    public static Subscription shareSong(KGSong song, final int senderPosition) {
        // subscribeOn moves the subscription to an io thread, so sendSong runs there rather than
        // on the caller's thread; a null song emits nothing.
        return Observable.just(song)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<KGSong, Boolean>() {
                    @Override
                    public Boolean call(KGSong song) {
                        return song != null;
                    }
                }).subscribe(new Action1<KGSong>() {
                    @Override
                    public void call(KGSong song) {
                        if (song != null) {
                            KuqunMessageSender.sendSong(song, senderPosition);
                        }
                    }
                });
    }

    public static Subscription shareList(ShareList shareList,final int senderPosition){
      // Same pipeline as shareSong, sending through sendPlaylist.
      return Observable.just(shareList)
              .subscribeOn(Schedulers.io())
              .filter(new Func1<ShareList, Boolean>() {
                  @Override
                  public Boolean call(ShareList shareList) {
                      return shareList != null;
                  }
              }).subscribe(new Action1<ShareList>() {
                  @Override
                  public void call(ShareList shareList) {
                      if (shareList != null) {
                          KuqunMessageSender.sendPlaylist(shareList, senderPosition);
                      }
                  }
              });
    }

    /**
     * senderUdid becomes the second argument of MsgCenterManager.sendMessage, after the current
     * user's id; the boolean result of the send is dropped.
     */
    public static Subscription shareRank(RankList rank, final int senderUdid){
        return Observable.just(rank)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<RankList, Boolean>() {
                    @Override
                    public Boolean call(RankList rank) {
                        return rank != null;
                    }
                }).subscribe(new Action1<RankList>() {
                    @Override
                    public void call(RankList rank) {
                        if (rank != null) {
                            sendRankDefault(rank, senderUdid);
                        }
                    }
                });
    }
    private static boolean sendRankDefault(RankList rank, int senderUdid) {
        // Sends with -1 as the message key.
        return sendRankMessage(rank, senderUdid, -1L);
    }

    private static boolean sendRankMessage(RankList rank, int senderUdid, long key) {
        // True once sendMessage returns and false only for a null rank; an exception from the send
        // propagates instead.
        boolean isSuccess = false;
        if (rank != null) {
            KuqunPlaylistShareMessage km = new KuqunPlaylistShareMessage();
            // The alert wraps the rank name in the playlist tag and title brackets, so a rank
            // named Hot gives [歌单]《Hot》.
            km.setAlert("[歌单]《" + rank.getRankName() + "》");
            km.setNickname(KuqunMessageSender.getSenderName());
            ((ShareMessage) km).setMsgType(254);
            ((ShareMessage) km).setShare(toShareList(rank));
            // Serialized after every field is set, so a field changed after this point would not
            // reach the sent message.
            String msg = km.toJsonString();
            MsgCenterManager.sendMessage(UserManager.getInstance().getUserId(), senderUdid, msg, key, false, false, false);
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * Copies the rank's id, cover, type, name, intro and share url into a new ShareList with list
     * type ranklist; the id and the type pass through Integer.valueOf.
     */
    private static ShareList toShareList(RankList rank) {
        ShareList list = new ShareList();
        list.setListId(Integer.valueOf(rank.getRankId()).intValue());
        list.setCoverUrl(rank.getCoverUrl());
        list.setListType("ranklist");
        list.setRankType(Integer.valueOf(rank.getRankType()));
        list.setListName(rank.getRankName());
        list.setIntro(rank.getIntro());
        list.setShareUrl(rank.getShareUrl());
        return list;
    }

    /**
     * Same pipeline as shareList, but it calls forwardPlaylist instead of sendPlaylist.
     */
    public static Subscription forwardShareList(ShareList shareList, final int senderPosition) {
        return Observable.just(shareList)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<ShareList, Boolean>() {
                    @Override
                    public Boolean call(ShareList shareList) {
                        return shareList != null;
                    }
                }).subscribe(new Action1<ShareList>() {
                    @Override
                    public void call(ShareList shareList) {
                        if (shareList != null) {
                            KuqunMessageSender.forwardPlaylist(shareList, senderPosition);
                        }
                    }
                });
    }

}
