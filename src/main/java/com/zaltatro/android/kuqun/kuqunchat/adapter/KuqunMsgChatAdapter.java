/*
 * Drives the group chat message list. getItemViewType maps each message to one of 22 row types, or
 * to -1 to hide it, and getItemHolder looks that type up in a map of row delegates built once in
 * the constructor. The constructor also registers a weakly held voice playback callback and a live
 * player callback. release unregisters both, drops pending Rx work and empties the delegate map.
 * The role and group-info setters feed the music and system delegates and also steer hiding,
 * member actions, delete and resend. Tapping a playlist card starts an Rx chain that fills the
 * shared shareList from a query before opening it. Playback events are moved onto the UI thread
 * through the fragment.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.app.KuqunToast;
import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.kuqun.activate.ActivateHelper;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmojiMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunAlbumShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunImageMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunLocationMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunPlaylistShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SongMessage;
import com.zaltatro.android.kuqun.kuqunchat.delegate.ImageMsgHolder;
import com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunLocationMsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunMsgAdapter;
import com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunMusicAdapter;
import com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunShareMsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunSystemMsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.delegate.NullViewAdapter;
import com.zaltatro.android.kuqun.kuqunchat.delegate.UnsupportedMsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.delegate.VoiceMsgHolder;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.android.kuqun.player.KuqunPlaybackServiceUtil;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.holder.MsgItemHolder;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.common.utils.ShareHelper;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.mymusic.playlist.protocol.PlaylistInfo;
import com.zaltatro.framework.mymusic.playlist.protocol.PlaylistQueryResult;
import com.zaltatro.framework.mymusic.playlist.protocol.PlaylistQueryTask;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.entity.ShareList;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class KuqunMsgChatAdapter extends MsgChatAdapter<KuqunMsgEntityForUI> implements MemberActionHandler.MemberActionListener {
    /**
     * Types drawn with the shared system row (view type 13). Together with CUSTOM_MSG_TYPES it
     * forms the known set: a message whose type is in neither list and whose uid is nonzero
     * becomes view type 15.
     */
    private static final Integer[] SYSTEM_MSG_TYPES = {107, 108, 109, Integer.MAX_VALUE, 111, 154, 113, 122, 117, 119,
            120, 104, 2147483645, 2147483644, 114, 150, 156, 2147483642, 171, 163};
    /**
     * Types with their own branch in getItemViewType. Each lookup wraps the array with
     * Arrays.asList, so order in the array does not matter.
     */
    private static final Integer[] CUSTOM_MSG_TYPES = {201, 105, 202, 205, 204, 203, 250, 118, 2147483646, 256, 254, 255};
    /**
     * Public so callers can strip these types with removeFilteredMessages before the list is
     * shown.
     */
    public static final Integer[] FILTER_MSG_TYPES = {102, 101, 103, 115, 121, 124, 164};
    private DelegateFragment fragment;
    /**
     * Created in registerVoiceCallback and handed to the music and voice delegates, so it must
     * exist before initItemHolders runs; the constructor keeps that order.
     */
    private KuqunTrack voiceCallback;
    // The live engine's callback (seat applies, link changes, sound levels); the room sets its listener.
    private com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunPlayerCallback playerCallback;
    /**
     * Keyed by view type; several keys share one delegate instance (2 and 3, and so on). It is
     * emptied by release, after which getItemHolder yields null for every position.
     */
    private Map<Integer, MsgItemHolder<KuqunMsgEntityForUI>> viewFactories = null;
    /**
     * Read once at construction and used by isSentBy to pick the sent or received variant of each
     * type.
     */
    private int myUid = -1;
    private com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunMusicAdapter defaultDelegate = null;
    private com.zaltatro.android.kuqun.kuqunchat.delegate.KuqunSystemMsgDelegate shareDelegate = null;
    private GroupDialogCallback chatDelegate;
    /**
     * Current user's role and member id. While null, no role-based hiding applies and resends go
     * out with the admin flag false.
     */
    private KuqunRoleUtils chatConfig;
    private KunQunChatGroupInfo groupInfo;
    private PlaybackListener playbackListener;
    private CompositeSubscription subscriptions;
    private ShareHelper shareHelper;
    /**
     * The card last tapped. Both load chains capture it at start and compare it with this field
     * afterwards, so a result arriving after another tap is dropped.
     */
    private ShareList shareList;
    private boolean shareFlag;
    /**
     * Each new load overwrites these handles; the earlier chain stays in the composite until
     * release.
     */
    private Subscription shareSubscription;
    private Subscription playlistSubscription;

    /**
     * 歌单分享卡片的选中回调
     */
    KuqunShareMsgDelegate.ItemSelectListener shareListCallback = new KuqunShareMsgDelegate.ItemSelectListener() {

        @Override
        public void onItemSelect(ShareList shareList, boolean hasMagic, ArrayList<Integer> songTypes, ArrayList<Integer> tagIds) {
            // The network check shows its own toast or dialog on failure. A "myplaylist" card
            // without the magic flag is looked up by the card's user id through loadMyPlaylist,
            // and with the flag by its special id through loadShareList. Any other source opens at
            // once without a query.
            if (checkNetworkAvailable(true)) {
                KuqunMsgChatAdapter.this.shareList = shareList;
                KuqunMsgChatAdapter.this.shareFlag = hasMagic;
                if ("myplaylist".equals(KuqunMsgChatAdapter.this.shareList.getSource())) {
                    if (!hasMagic)
                        loadMyPlaylist(songTypes, tagIds, KuqunMsgChatAdapter.this.shareList.getUserId());
                    else
                        loadShareList(songTypes, tagIds, KuqunMsgChatAdapter.this.shareList.getSpecialId());
                } else
                    ActivateHelper.openShareList(KuqunMsgChatAdapter.this.shareList, KuqunMsgChatAdapter.this.shareFlag);
            }
        }
    };

    /**
     * registerVoiceCallback must run before initItemHolders, because several delegates take
     * voiceCallback in their constructors.
     */
    public KuqunMsgChatAdapter(Context context, DelegateFragment mainFragment, GroupDialogCallback dialogCallback) {
        super(context);
        fragment = mainFragment;
        chatDelegate = dialogCallback;
        registerVoiceCallback();
        viewFactories = new HashMap<Integer, MsgItemHolder<KuqunMsgEntityForUI>>();
        myUid = UserEnvironment.getUserId();
        initItemHolders();

    }

    /**
     * Sent and received variants get adjacent keys, for example 0/1, 8/9 and 16/17. Keys 2 and 3
     * share defaultDelegate and key 13 is shareDelegate, the instances that setChatConfig and
     * setGroupInfo update later. Keys 18/19 get shareListCallback so a tap starts the playlist
     * load; keys 16/17 share the lazily built ShareHelper.
     */
    private void initItemHolders() {
        defaultDelegate = new KuqunMusicAdapter(this, fragment, this, voiceCallback);
        shareDelegate = new KuqunSystemMsgDelegate(this, fragment);
        viewFactories.put(0,
                new UnsupportedMsgDelegate(fragment, this, this, false));
        viewFactories.put(1,
                new UnsupportedMsgDelegate(fragment, this, this, false));
        viewFactories.put(8,
                new ImageMsgHolder((KuqunChatBaseFragment) fragment, this, this));
        viewFactories.put(9,
                new ImageMsgHolder((KuqunChatBaseFragment) fragment, this, this));
        viewFactories.put(4,
                new VoiceMsgHolder(fragment, this, this, voiceCallback));
        viewFactories.put(5,
                new VoiceMsgHolder(fragment, this, this, voiceCallback));
        viewFactories.put(10,
                new KuqunLocationMsgDelegate(mContext, this, fragment, this));
        viewFactories.put(11,
                new KuqunLocationMsgDelegate(mContext, this, fragment, this));

        viewFactories.put(2, defaultDelegate);
        viewFactories.put(3, defaultDelegate);
        viewFactories.put(12,
                new KuqunMsgAdapter(mContext, this));
        viewFactories.put(14,
                new NullViewAdapter(mContext, this));
        viewFactories.put(13, shareDelegate);
        viewFactories.put(15,
                new UnsupportedMsgDelegate(fragment, this, this, true));
        //音乐卡片
        viewFactories.put(16,
                new KuqunShareMsgDelegate(fragment, mContext, this, this, "歌曲", getShareHelper()));
        viewFactories.put(17,
                new KuqunShareMsgDelegate(fragment, mContext, this, this, "歌曲", getShareHelper()));
        //歌单卡片
        viewFactories.put(18,
                new KuqunShareMsgDelegate(fragment, mContext, this, this, "歌单", shareListCallback));
        viewFactories.put(19,
                new KuqunShareMsgDelegate(fragment, mContext, this, this, "歌单", shareListCallback));
        //专辑卡片
        viewFactories.put(20,
                new KuqunShareMsgDelegate(fragment, mContext, this, this, "专辑"));
        viewFactories.put(21,
                new KuqunShareMsgDelegate(fragment, mContext, this, this, "专辑"));

    }

    /**
     * Mutates the given list in place, removing every message whose type is in FILTER_MSG_TYPES; a
     * null or empty list is left alone.
     */
    public static <T extends MsgEntity> void removeFilteredMessages(List<T> messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            for (Integer msgType : FILTER_MSG_TYPES) {
                KuqunChatUtils.removeByType(messages, msgType);
            }
        }
    }

    /**
     * Forwards the role to the two delegates it holds directly; the other delegates do not receive
     * it here.
     */
    public void setChatConfig(KuqunRoleUtils mChatConfig) {
        chatConfig = mChatConfig;
        shareDelegate.setCurrentMember(chatConfig);
        defaultDelegate.setChatInfo(chatConfig);
    }

    public void setGroupInfo(KunQunChatGroupInfo mGroupInfo) {
        groupInfo = mGroupInfo;
        shareDelegate.setGroupInfo(groupInfo);
        defaultDelegate.setGroupInfo(groupInfo);
    }

    /**
     * Clearing playbackListener first makes any UI runnable still queued by WeakVoicePlayCallback
     * skip the listener call. subscriptions is nulled after unsubscribing because RxJava's
     * CompositeSubscription, once unsubscribed, immediately cancels anything added later; a later
     * load gets a fresh composite from getSubscriptions.
     */
    public void release() {
        playbackListener = null;
        PlaybackServiceUtil.unregistVoicePlayCallback(voiceCallback);
        KuqunPlaybackServiceUtil.removeTrack(voiceCallback);
        if (playerCallback != null) {
            com.zaltatro.android.kuqun.player.KuqunPlaybackHelper.unregisterCallback(playerCallback);
            playerCallback.setListener(null);
        }
        if (subscriptions != null) {
            if (KGLog.isDebug) KGLog.debug("chatdebug", "KuqunMsgChatAdapter subscription unsubscribe");
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        viewFactories.clear();
    }

    /**
     * Returns null for hidden rows (type -1) and after release.
     */
    protected MsgItemHolder<KuqunMsgEntityForUI> getItemHolder(int position) {
        return viewFactories.get(getItemViewType(position));
    }

    /**
     * Created on first use and reused, so both song card delegates share one instance.
     */
    public ShareHelper getShareHelper() {
        if (shareHelper == null)
            shareHelper = new ShareHelper(mContext);

        return shareHelper;
    }

    /**
     * Checks two levels: the device network first (toast on failure), then the app's online state
     * (offline dialog on failure). needToast only controls the feedback; the result is the same
     * either way.
     */
    protected boolean checkNetworkAvailable(boolean needToast) {
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            if (needToast)
                ToastUtil.showToastRes(mContext, 2131823054);
            return false;
        } else if (!EnvManager.isOnline()) {
            if (needToast)
                DeviceUtils.showOfflineDialog(mContext);
            return false;
        } else
            return true;
    }

    /**
     * Querying the playlist runs on the io thread. A null result shows a toast on the main thread
     * and ends the chain. Back on io, the user's local playlist is looked up by user id and global
     * collection id, and a miss shows a different toast. If the card is still current, the local
     * data is copied into it and the card is opened. Unsubscribing inside a filter stops the
     * remaining stages of that run.
     */
    private void loadMyPlaylist(final ArrayList<Integer> songTypes, final ArrayList<Integer> tagIds, final int userId) {
        // Captured before any thread hop so later stages can tell whether shareList was replaced
        // by another tap in the meantime.
        final ShareList target = shareList;
        playlistSubscription = Observable
                .just("").subscribeOn(Schedulers.io())
                .map(new Func1<String, PlaylistInfo>() {
                    @Override
                    public PlaylistInfo call(String gcid) {
                        //查询歌单详情
                        return queryPlaylistInfo(songTypes, tagIds, target.getSpecialId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<PlaylistInfo, Boolean>() {
                    @Override
                    public Boolean call(PlaylistInfo playlistInfo) {
                        if (playlistInfo == null) {
                            ToastUtil.showToast(mContext,
                                    "当前歌单已不存在");
                            if (playlistSubscription != null && !playlistSubscription.isUnsubscribed()) {
                                playlistSubscription.unsubscribe();
                            }
                        }
                        return playlistInfo != null;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<PlaylistInfo, Playlist>() {
                    @Override
                    public Playlist call(PlaylistInfo playlistInfo) {
                        return KGPlayListDao.queryPlaylist(userId, playlistInfo.getGlobalCollectionId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Playlist, Boolean>() {
                    @Override
                    public Boolean call(Playlist shareList) {
                        if (shareList == null) {
                            ToastUtil.showToast(mContext, "歌单正在同步");
                            if (playlistSubscription != null && !playlistSubscription.isUnsubscribed()) {
                                playlistSubscription.unsubscribe();
                            }
                        }
                        return shareList != null;
                    }
                })
                .map(new Func1<Playlist, Boolean>() {
                    @Override
                    public Boolean call(Playlist playlist) {
                        // The && short-circuits, so a stale result never writes into the newer
                        // card that shareList now points to.
                        return target == shareList && applyPlaylistToShare(playlist);
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean applied) {
                        if (applied) {
                            ActivateHelper.openShareList(shareList,shareFlag);
                        }
                    }
                });
        getSubscriptions().add(playlistSubscription);
    }

    /**
     * Overwrites the current card in place with local playlist data; the image comes from
     * getImageUrl(0). A null list changes nothing and returns false.
     */
    private boolean applyPlaylistToShare(Playlist list) {
        boolean applied = false;
        if (list != null) {
            //用本地歌单数据填充分享信息
            this.shareList.setListId(list.getListId());
            this.shareList.setTitle(list.getTitle());
            this.shareList.setSpecialId(list.getSpecialId());
            this.shareList.setCreateTime(list.getCreateTime());
            this.shareList.setUserId(list.getUserId());
            this.shareList.setIntro(list.getIntro());
            this.shareList.setGlobalCollectionId(list.getGlobalCollectionId());
            this.shareList.setListName(list.getName());
            this.shareList.setSongCount(list.getSongCount());
            this.shareList.setImageUrl(list.getImageUrl(0));
            applied = true;
        }
        return applied;
    }

    /**
     * Unlike loadMyPlaylist, there is no local lookup: the network result is copied straight into
     * the card. The staleness check comes first, so a stale result is dropped without a toast,
     * while a current null result shows one.
     */
    private void loadShareList(final ArrayList<Integer> songTypes, final ArrayList<Integer> tagIds, final int specialId) {
        final ShareList target = shareList;
        shareSubscription = Observable
                .just("").subscribeOn(Schedulers.io())
                .map(new Func1<String, PlaylistInfo>() {
                    @Override
                    public PlaylistInfo call(String gcid) {
                        return queryPlaylistInfo(songTypes, tagIds, specialId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<PlaylistInfo, Boolean>() {
                    @Override
                    public Boolean call(PlaylistInfo playlistInfo) {
                        // Drops the result silently if another card was tapped after this chain
                        // started.
                        return target == shareList;
                    }
                })
                .map(new Func1<PlaylistInfo, ShareList>() {
                    @Override
                    public ShareList call(PlaylistInfo playlistInfo) {
                        if (playlistInfo != null) {
                            // Runs on the main thread and mutates the shared shareList field before
                            // it is opened.
                            applyShareInfo(playlistInfo);
                            return shareList;
                        } else
                            return null;
                    }
                })
                .subscribe(new Action1<ShareList>() {
                    @Override
                    public void call(ShareList shareList) {
                        if (shareList != null)
                            ActivateHelper.openShareList(shareList, shareFlag);
                        else {
                            ToastUtil.showToast(mContext, "当前歌单已不存在");
                        }
                    }
                });
        getSubscriptions().add(shareSubscription);
    }

    /**
     * Copies only the fields the query returns; other fields on the card keep their earlier
     * values.
     */
    private void applyShareInfo(PlaylistInfo playlistInfo) {
        if (playlistInfo != null) {
            this.shareList.setTitle(playlistInfo.getTitle());
            this.shareList.setImageUrl(playlistInfo.getImageUrl());
            this.shareList.setSpecialId(playlistInfo.getSpecialId());
            this.shareList.setUserId(playlistInfo.getUserId());
            this.shareList.setIntro(playlistInfo.getIntro());
            this.shareList.setGlobalCollectionId(playlistInfo.getGlobalCollectionId());
            this.shareList.setSongCount(playlistInfo.getSongCount());
        }
    }

    /**
     * Created lazily; release nulls it so this method can rebuild it.
     */
    private CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    /**
     * Runs the query synchronously, so it is only called from io-scheduled stages. It returns the
     * first playlist when the status is 1 and the list is non-empty, and null otherwise; both
     * callers treat null as a missing playlist.
     */
    private PlaylistInfo queryPlaylistInfo(ArrayList<Integer> songTypes, ArrayList<Integer> tagIds, int specialId) {
        PlaylistQueryTask task = new PlaylistQueryTask(songTypes, tagIds, specialId);
        PlaylistQueryResult result = task.execute();
        PlaylistInfo info = null;
        if (result.getStatus() == 1) {
            //请求成功时取第一个歌单
            ArrayList<PlaylistInfo> list = result.getResult();
            if (list != null && list.size() > 0) {
                info = list.get(0);
            }
        }
        return info;
    }

    @Override
    public int getViewTypeCount() {
        // The types returned below run from 0 to 21, so this count covers every key in
        // viewFactories.
        return 22;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position > getCount() - 1)
            return -1;
        KuqunMsgEntityForUI localMsgEntity = (KuqunMsgEntityForUI) getItem(position);
        if (localMsgEntity == null)
            return -1;
        // A type outside both lists and sent with a nonzero uid becomes the unsupported row 15.
        // With uid 0 it goes on through the rules below and ends at -1 unless an earlier rule
        // already returned.
        if (!Arrays.asList(CUSTOM_MSG_TYPES).contains(localMsgEntity.msgtype) &&
                !Arrays.asList(SYSTEM_MSG_TYPES).contains(localMsgEntity.msgtype)) {
            //其它类型都当作未知类型处理
            if (localMsgEntity.uid != 0)
                return 15;
        }
        // Type 117 is shown only when the entity's myuid equals its sender.
        if (localMsgEntity.myuid != localMsgEntity.getSenderUid() && 117 == localMsgEntity.msgtype) {
            //此类消息只对发送者本人可见
            return -1;
        }

        // Without a role, none of these rules apply. Non-managers lose 109 entirely, 108 unless
        // they sent it themselves, and 123 unless it concerns themselves. The owner additionally
        // loses 111.
        if (this.chatConfig != null) {
            if (!KuqunRoleUtils.canManage(this.chatConfig.role)) {
                if (localMsgEntity.msgtype == 109) {
                    return -1;
                }
                if (localMsgEntity.getSenderUid() != UserEnvironment.getUserId() && localMsgEntity.msgtype == 108) {
                    return -1;
                }

                if (!localMsgEntity.isAboutSelf() && localMsgEntity.msgtype == 123) {
                    return -1;
                }
            }

            if (KuqunRoleUtils.isOwner(this.chatConfig.role)) {
                if (localMsgEntity.msgtype == 111) {
                    return -1;
                }
            }
        }

        // A parsed count above 3 hides the message; for example, 4 gives -1 and 3 falls through to
        // system row 13. If parsing throws, the message stays visible.
        if (localMsgEntity.msgtype == 154) {
            try {
                if (localMsgEntity.parseCount() > 3) return -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each specific type is tested before the SYSTEM_MSG_TYPES check. For example, 201 from
        // myUid gives 0 and from anyone else gives 1. 2147483646 is only in CUSTOM_MSG_TYPES, so
        // it gets 14. Integer.MAX_VALUE is only in SYSTEM_MSG_TYPES, so it gets 13.
        int type = localMsgEntity.msgtype;
        if (type == 201)
            return localMsgEntity.isSentBy(myUid) ? 0 : 1;
        else if (type == 105)
            return localMsgEntity.isSentBy(myUid) ? 2 : 3;
        else if (type == 202 || type == 205) // an emotion (205) shows as a picture row
            return localMsgEntity.isSentBy(myUid) ? 8 : 9;
        else if (type == 204 || type == 203)
            return localMsgEntity.isSentBy(myUid) ? 4 : 5;
        else if (type == 250)
            return localMsgEntity.isSentBy(myUid) ? 10 : 11;
        else if (type == 118)
            return 12;
        else if (type == 2147483646)
            return 14;
        else if (Arrays.asList(SYSTEM_MSG_TYPES).contains(type))
            return 13;
        else if (type == 256)
            return localMsgEntity.isSentBy(myUid) ? 16 : 17;
        else if (type == 254)
            return localMsgEntity.isSentBy(myUid) ? 18 : 19;
        else if (type == 255) {
            return localMsgEntity.isSentBy(myUid) ? 20 : 21;
        }
        return -1;
    }

    /**
     * Marks the first visible message before the base class redraws, so every refresh through this
     * adapter, including delete and resend, runs the scan again.
     */
    @Override
    public void notifyDataSetChanged() {
        onDatasChanged(getDatas());
        super.notifyDataSetChanged();
    }

    @Override
    public void onMemberRemove(KuQunMember member) {
        // Needs both role and group info; otherwise nothing happens. Acting on one's own member id
        // only shows a toast; anyone else gets the member dialog, with the viewer's role as the
        // source type.
        if (member != null && this.chatConfig != null && this.groupInfo != null) {
            if (this.chatConfig.memberId == member.getMemberId()) {
                KuqunToast.show(fragment, "酷群");
            } else {
                MemberActionHandler memberActionHandler = new MemberActionHandler(fragment, chatDelegate);
                memberActionHandler.setGroupInfo(this.groupInfo);
                memberActionHandler.setMember(member);
                memberActionHandler.setSourceType(this.chatConfig.role);
                memberActionHandler.showMemberDialog();
            }
        }
    }

    @Override
    public void onMemberBlock(KuQunMember member) {
        if (member != null) {
            // Only posts a MemberState on the default EventBus; whoever subscribes to that event
            // does the rest.
            EventBus.getDefault().post(new MemberState(member, true, true));
        }
    }


    /**
     * 标记第一条可显示的消息
     */
    @Override
    protected void onDatasChanged(List<KuqunMsgEntityForUI> msgList) {
        // The scan calls getItemViewType(j), which reads this adapter's own item j rather than
        // msgList. So the marking is only right when msgList is the adapter's data, as
        // notifyDataSetChanged passes it. For example, types [-1, -1, 13] mark index 2.
        super.onDatasChanged(msgList);
        if (CollectionUtils.isNotEmpty(msgList)) {
            int count = msgList.size();
            int validPosition = -1;
            for (int j = 0; j < count; j++) {
                int type = getItemViewType(j);
                //找到第一个不为-1的位置
                if (type != -1) {
                    validPosition = j;
                    break;
                }
            }
            if (validPosition >= 0 && validPosition < count) {
                //为listview 数据源中第一个可见消息标记
                if (getItem(validPosition) != null) {
                    ((KuqunMsgEntityForUI) getItem(validPosition)).setFirstVisible(true);

                }
            }
        }

    }

    @Override
    public boolean deleteMessage(KuqunMsgEntityForUI entity) {
        //删除
        if (entity != null && groupInfo != null) {
            // The row is removed and redrawn before the message center delete, which is keyed by
            // the current user id and the group's tag. Every path returns false.
            getDatas().remove(entity);
            notifyDataSetChanged();
            MsgCenterManager.deleteMsg(UserEnvironment.getUserId(),
                    MsgIdUtil.toTag(groupInfo.getGroupId()), entity.msgid);
        }
        return false;
    }

    @Override
    public void resendMessage(final KuqunMsgEntityForUI entity) {
        // Returns quietly without an entity or group info. On a failed network check, nothing
        // changes and the entity keeps its send state.
        if (entity == null || groupInfo == null) return;
        //重发
        if (MusicStoreUtil.checkNetwork(fragment.getActivity())) {
            // The original msgid is passed to every sender call except the emotion resend, which
            // gets the EmotionItem instead.
            long extra = entity.msgid;
            // The new send state is shown by this refresh before the send calls below run.
            entity.setSendState(1);
            notifyDataSetChanged();
            // Starts as true, so a type with no branch below sends nothing and shows no failure
            // dialog.
            boolean isSend = true;
            // A missing chatConfig counts as not admin.
            boolean is_admin = chatConfig == null ? false : KuqunRoleUtils.isAdmin(chatConfig.role);
            if (entity.msgtype == 201) {
                KuqunTextMessage textMessage = new KuqunTextMessage(entity.message);
                isSend = KuqunMessageSender.resendText(textMessage.getContent(), textMessage.getExtInfo(), groupInfo.getGroupId(),
                        extra, is_admin, true);
            } else if (entity.msgtype == 202) {
                KuqunImageMessage imageMessage = new KuqunImageMessage(entity.message);
                isSend = KuqunMessageSender.resendImage(imageMessage.getContent(), imageMessage.getExtInfo(), imageMessage.getSize(),
                        groupInfo.getGroupId(), extra, is_admin, true);
            } else if (entity.msgtype == 203) {
                KuqunVoiceMessage voiceMessage = new KuqunVoiceMessage(entity.message);
                isSend = KuqunMessageSender.resendVoice(voiceMessage.getContent(), groupInfo.getGroupId(), voiceMessage.getExtInfo(),
                        false, extra, is_admin);
            } else if (entity.msgtype == 204) {
                KuqunVoiceMessage voiceMessage = new KuqunVoiceMessage(entity.message);
                isSend = KuqunMessageSender.resendVoice(voiceMessage.getContent(), groupInfo.getGroupId(), voiceMessage.getExtInfo(),
                        true, extra, is_admin);
            } else if (entity.msgtype == 205) {
                // The emotion is rebuilt from the stored message's tab id, emoji id and URL.
                EmojiMsg emojiMsg = new EmojiMsg(entity.message);
                EmotionItem emotion = new EmotionItem();
                emotion.setTabId(emojiMsg.getTabId());
                emotion.setEmoId(emojiMsg.getEmoId());
                emotion.setSrc(emojiMsg.getUrl());
                isSend = KuqunMessageSender.resendEmotion(emotion, groupInfo.getGroupId(), extra, is_admin);
            } else if (entity.msgtype == 250) {
                KuqunLocationMessage locationMessage = new KuqunLocationMessage(entity.message);
                // If either coordinate fails to parse, its value stays at 0.0 and the resend still
                // goes ahead.
                double longitude = 0.0d;
                double latitude = 0.0d;
                try {
                    longitude = Double.valueOf(locationMessage.getLongitude());
                    latitude = Double.valueOf(locationMessage.getLatitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isSend = KuqunMessageSender.resendLocation(groupInfo.getGroupId(), locationMessage.getContent(), longitude,
                        latitude, locationMessage.getExtInfo(), extra, is_admin);
            } else if (256 == entity.msgtype) {
                SongMessage msg = new SongMessage(entity.message);
                isSend = KuqunMessageSender.resendShare(msg.getContent(), groupInfo.getGroupId(), extra);
            } else if (254 == entity.msgtype) {
                //重发歌单
                isSend = KuqunMessageSender.resendShare(new KuqunPlaylistShareMessage(entity.message).getContent(), groupInfo.getGroupId(), extra);
            } else if (255 == entity.msgtype) {
                //重发专辑
                isSend = KuqunMessageSender.resendAlbum(new KuqunAlbumShareMessage(entity.message).getContent(), groupInfo.getGroupId(), extra);
            }
            // The failure dialog's positive button removes the message the same way deleteMessage
            // does. groupInfo is checked again because the answer comes later, when it may have
            // changed.
            if (!isSend)
                KuqunMessageSender.showResendFailedDialog(fragment, new DialogClickListener() {
                    @Override
                    public void onPositiveClick() {
                        getDatas().remove(entity);
                        notifyDataSetChanged();
                        if (groupInfo != null) {
                            MsgCenterManager.deleteMsg(UserEnvironment.getUserId(), MsgIdUtil.toTag(groupInfo.getGroupId()), entity.msgid);
                        }
                    }

                    @Override
                    public void onOptionClick(DialogOptionItem itemInfo) {
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
        }
    }

    /**
     * Reuses existing callback objects, so calling this again re-registers the same instances
     * rather than creating new ones.
     */
    public void registerVoiceCallback() {
        if (voiceCallback == null) {
            voiceCallback = new WeakVoicePlayCallback(this);
        }
        PlaybackServiceUtil.registVoicePlayCallback(voiceCallback);
        KuqunPlaybackServiceUtil.addTrack(voiceCallback);
        if (playerCallback == null) {
            playerCallback = new com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunPlayerCallback(this);
        }
        com.zaltatro.android.kuqun.player.KuqunPlaybackHelper.registerCallback(playerCallback);
    }

    /**
     * Only sets the listener; registration happens in registerVoiceCallback. The callback normally
     * already exists from the constructor.
     */
    public void setPlayCallback(com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunChatEventListener listener) {
        if (playerCallback == null) {
            playerCallback = new com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunPlayerCallback(this);
        }
        playerCallback.setListener(listener);
    }

    /**
     * Does nothing when there is no fragment to run on.
     */
    public void post(Runnable runnable) {
        if (fragment != null) {
            fragment.runOnUITread(runnable);
        }
    }

    public android.content.Context getContext() {
        return mContext;
    }

    //设置播放器监听
    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /**
     * 弱回调 避免内存泄漏
     */
    private static class WeakVoicePlayCallback extends KuqunTrack {
        private WeakReference<KuqunMsgChatAdapter> adapterRef;

        public WeakVoicePlayCallback(KuqunMsgChatAdapter adapter) {
            super(1);
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onPlayStateChanged(final String path, final boolean start) throws RemoteException {
            final KuqunMsgChatAdapter adapter = adapterRef.get();
            if (adapter == null || adapter.fragment == null) return;
            adapter.fragment.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    if (adapter.playbackListener != null) {
                        if (start) {
                            adapter.playbackListener.onPlaybackChanged(true);
                        } else {
                            adapter.playbackListener.onPlaybackFinished(true, 0);
                        }
                    }
                    if (PlaybackServiceUtil.isSecondPlayerPlay() && !PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }

        @Override
        public void onPlayFinished(final String path, final int flag, final boolean success, final int code) throws RemoteException {
            final KuqunMsgChatAdapter adapter = adapterRef.get();
            if (adapter == null || adapter.fragment == null) return;
            adapter.fragment.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    if (adapter.playbackListener != null) {
                        if (success) {
                            adapter.playbackListener.onPlaybackChanged(false);
                        } else {
                            adapter.playbackListener.onPlaybackFinished(false, code);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (flag == 4 && !TextUtils.isEmpty(path) && path.startsWith("http://"))
                        MusicStoreUtil.checkNetwork(adapter.fragment.getContext());
                }
            });
        }
    }

    //播放器监听接口
    public interface PlaybackListener {
        //语音播放&停止
        void onPlaybackChanged(boolean isVoice);

        //语音播放失败&完成
        void onPlaybackFinished(boolean isVoice, int code);
    }
}
