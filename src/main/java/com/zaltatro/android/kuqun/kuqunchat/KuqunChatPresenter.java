/*
 * Drives the group chat page. Input-bar calls are forwarded to a KuqunChatContract, which only the
 * three-argument constructor creates. Background loads report their results through the
 * KuqunChatCallback passed in: the song background image, the area code, the live auth state, the
 * group status and the local message history. The presenter registers with EventBus when it is
 * built, and release() must be called to unregister it; release() also drops the Rx subscriptions
 * kept in the TaskManager. onDestroy separately frees the input and nulls it, after which each
 * input call does nothing or returns null or false.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.zaltatro.android.app.msgchat.adapter.ChatMenuAdapter;
import com.zaltatro.android.app.msgchat.bean.ChatMenuItem;
import com.zaltatro.android.common.task.TaskManager;
import com.zaltatro.android.kuqun.WeakFragmentRunnable;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.create.auth.LiveAuthStateLoader;
import com.zaltatro.android.kuqun.djsonglist.manager.DjSongManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.KuqunStatusEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.message.KuqunMsgHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.AvatarProtocol;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.module.fm.FmPreferences;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LocationHelper;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.android.common.init.KtvInitializer;
import com.zaltatro.ktv.module.KtvModuleLoader;
import com.zaltatro.ktv.module.KtvModuleSubscriber;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KuqunChatPresenter {

    /**
     * What the chat page offers beyond the host's chat page.
     */
    public interface KuqunChatView {
        void openMyOpusList();
    }

    /**
     * The chat page as the input bar sees it.
     */
    public interface ViewCallback {
        void onSelectImageClick();

        void onTakePhotoClick();

        void onShareClick();

        void onSongRequestClick();

        void onMoreAction();
    }

    /**
     * The chat page as the input's "more" menu sees it.
     */
    public interface Listener {
        void setLiveMode(boolean isLiveMode);

        void refreshFollowButton();

        void onSelectMembers(boolean teamFollow);

        void onPagePause();

        void onPageResume();
    }

    /** The chat input (keyboard, emotion and quick-chat panels); made with the page's views. */
    private KuqunChatContract inputDelegate;
    private final ChatMenuAdapter menuAdapter = new ChatMenuAdapter();
    private ViewCallback viewCallback;
    private Listener listener;
    private boolean active;
    private boolean paused;
    private boolean menuEnabled = true;
    private boolean menuShown;

    /**
     * Receives every asynchronous result below (images, area code, auth state, messages, group
     * info), often from a background thread.
     */
    private final KuqunChatCallback chatView;
    private final KuqunMsgHelper dataLoader;
    private final KuQunChatFragment fragment;
    private TaskManager taskManager;

    /**
     * A failed EventBus registration is logged only in debug builds, so the presenter then
     * silently receives no KuqunStatusEvent.
     */
    public KuqunChatPresenter(KuqunChatCallback chatView, KuQunChatFragment kuQunChatFragment) {
        this.chatView = chatView;
        this.fragment = kuQunChatFragment;
        this.taskManager = TaskManager.getInstance();
        // The helper is given this presenter; loadRecentMessages asks it for the default list
        // shown before history arrives.
        this.dataLoader = new KuqunMsgHelper(this);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            if (KGLog.isDebug) {
                KGLog.printException("torahlog", e);
            }
        }
    }

    /**
     * The presenter of a page whose views are made: the input bar lives in contentView and its
     * "more" menu starts with menuItems.
     */
    public KuqunChatPresenter(KuQunChatFragment kuQunChatFragment, View contentView, List<ChatMenuItem> menuItems) {
        // The fragment serves both as chat callback and as fragment, so every result goes straight
        // back to the page.
        this(kuQunChatFragment, kuQunChatFragment);
        // Only this constructor creates the input delegate; with the two-argument constructor it
        // stays null and all input methods below do nothing.
        this.inputDelegate = new KuqunChatContract(kuQunChatFragment, contentView);
        menuAdapter.setData(menuItems);
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getInputLayout() {
        // Returns the input's edit text, or null with no delegate or after onDestroy.
        return inputDelegate == null ? null : inputDelegate.getEditText();
    }

    public void initInput() {
        if (inputDelegate != null) {
            inputDelegate.initLayout();
        }
        // the page sets up its follow button (in broadcast mode 按住说话 records) once the input is laid out
        if (listener != null) {
            listener.refreshFollowButton();
        }
    }

    public void initPanels() {
        if (inputDelegate != null) {
            inputDelegate.refreshPanelState();
        }
    }

    /** The live started or ended: the input bar follows it (the owner's 音效 and link buttons). */
    public void onLiveChanged(boolean live) {
        if (inputDelegate != null) {
            // Hands the input the current user's member setting together with the live flag, so
            // the bar is rebuilt from both.
            inputDelegate.updateLayoutWithStatus(com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().getMySetting(), live);
        }
    }

    public void hidePanels() {
        if (inputDelegate != null) {
            inputDelegate.hideAllPanels();
        }
    }

    public void setInputListener(KuqunChatContract.ChatInputListener inputListener) {
        if (inputDelegate != null) {
            inputDelegate.setInputListener(inputListener);
        }
    }

    public void clearInput() {
        if (inputDelegate != null) {
            inputDelegate.clearInput();
        }
    }

    public boolean canMention() {
        return inputDelegate != null && inputDelegate.canMention();
    }

    public void appendMention(String nickName, long memberId, boolean isAdd) {
        if (inputDelegate != null) {
            inputDelegate.insertMention(nickName, memberId, isAdd);
        }
    }

    public void setInputActive(boolean inputActive) {
        // Only true has an effect; passing false does not take focus away from the input.
        if (inputActive && inputDelegate != null) {
            inputDelegate.allowInputFocus();
        }
    }

    public void focusInput() {
        if (inputDelegate != null) {
            inputDelegate.restoreInputFocus();
        }
    }

    /**
     * Back closes an open emotion panel first; true when it did.
     */
    public boolean onBackPressed() {
        // False with no delegate, so the caller goes on with its own back handling.
        return inputDelegate != null && inputDelegate.hideEmotionPanelIfShown();
    }

    public View getFollowButton() {
        // The follow button is the input's hint view; null when there is no delegate.
        return inputDelegate == null ? null : inputDelegate.getInputHintView();
    }

    public ChatMenuAdapter getMenuAdapter() {
        return menuAdapter;
    }

    public void disableMenu() {
        menuEnabled = false;
    }

    public void closeMenu() {
        menuShown = false;
    }

    public void hideMenu() {
        menuShown = false;
        // Unlike closeMenu, this also hides the input panels.
        hidePanels();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void onPageResume() {
        resume();
    }

    public void onPagePause() {
        pause();
        // Panels are hidden on pause, so none is still open when the page comes back.
        hidePanels();
    }

    /**
     * The page is gone: the input lets go of its views and events.
     */
    public void onDestroy() {
        if (inputDelegate != null) {
            // Resources are released before destroy, and the field is then nulled, so a second
            // onDestroy does nothing.
            inputDelegate.releaseResources();
            inputDelegate.destroy();
            inputDelegate = null;
        }
    }

    /**
     * Keeps loadFavBackground to one load at a time; loadImageUrl clears it when it reports a
     * result, and the avatar lookup clears it when it throws.
     */
    private boolean requesting = false;

    public void loadFavBackground(final KGMusicFavWrapper wrapper, final String tag) {
        // Without a song key, or while a load runs, the call returns with no callback at all.
        if (!requesting && wrapper != null && wrapper.music != null && !TextUtils.isEmpty(wrapper.music.getSongKey())) {
            requesting = true;
            // Each call gets its own single thread; shutdown right after execute still lets the
            // submitted task run, and the thread ends once it has finished.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new WeakFragmentRunnable(fragment, new com.zaltatro.android.kuqun.KuqunChatCallback() {
                @Override
                public void onFragmentReady(KuQunChatFragment fragment) {
                    // 10 is Android's background thread priority, so the lookup does not compete
                    // with the UI thread.
                    Process.setThreadPriority(10);
                    try {
                        AvatarProtocol protocol = new AvatarProtocol(fragment.getContext());
                        String songKey = wrapper.music.getSongKey();
                        String url = protocol.getAvatarUrl(songKey);
                        // Retry is on, so if this URL is empty or fails, loadImageUrl falls back
                        // to loading tag once.
                        loadImageUrl(url, tag, true);
                    } catch (Exception e) {
                        requesting = false;
                        // A null URL with retry on goes straight to loadImageUrl(tag, tag, false),
                        // so the page still gets exactly one result.
                        loadImageUrl(null, tag, true);
                        e.printStackTrace();
                    }
                }
            }));
            executor.shutdown();
        }
    }

    /**
     * Retries at most once: a retry always passes false. For example, with url "a" failing and tag
     * "t", the call becomes loadImageUrl("t", "t", false); if that fails too, onImageLoaded(null,
     * "t") is sent and requesting is cleared.
     */
    public void loadImageUrl(final String url, final String tag, final boolean mRetryWhenFail) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(fragment).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    if (mRetryWhenFail) {
                        loadImageUrl(tag, tag, false);
                    } else {
                        requesting = false;
                        chatView.onImageLoaded(null, url);
                    }
                    // Returning false tells Glide the failure was not handled here, so the
                    // target's own failure handling still runs.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Only a non-null bitmap leads to onImageLoaded; with a null bitmap no result
                    // is reported and requesting stays set.
                    if (bitmap != null) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            if (mRetryWhenFail) {
                                loadImageUrl(tag, tag, false);
                                return false;
                            }
                            bitmap = null;
                        }
                        requesting = false;
                        chatView.onImageLoaded(bitmap, url);
                    }
                    return false;
                }
            }).into(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            if (mRetryWhenFail) {
                loadImageUrl(tag, tag, false);
            } else {
                requesting = false;
                chatView.onImageLoaded(null, url);
            }
        }
    }

    /**
     * The network group-info load runs on the chat view's executor; any throwable, including a
     * rejected submit, is logged only in debug builds.
     */
    public void refreshKuqunPlayer() {
        try {
            getChatView().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GroupStatusManager.getInstance().loadGroupInfoFromNet();
                }
            });
        } catch (Throwable e) {
            if (KGLog.isDebug) {
                KGLog.printException("torahlog", e);
            }
        }
    }

    public void loadLocationCode() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The Integer.MAX_VALUE defaults are what the getters return when no coordinate is
                // stored, so a value at or above them means none was saved.
                float lat = FmPreferences.getInstance().getFloat("latitude_gd", 2147483647f);
                float lng = FmPreferences.getInstance().getFloat("longitude_gd", 2147483647f);
                String cityCode = FmPreferences.getInstance().getString("adcode_gd", "");
                if (KGLog.isDebug) {
                    KGLog.debug("kuqun_gift", "adcode = " + cityCode);
                }
                // A fresh location is requested when either coordinate is missing or the stored
                // code has fewer than two characters; otherwise the stored code is used without
                // locating.
                if ((lat >= 2147483647 || lng >= 2147483647) || TextUtils.isEmpty(cityCode) || cityCode.length() < 2) {
                    LocationHelper helper = LocationHelper.getInstance();
                    helper.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                    // The callback holds the presenter weakly and reports through onAreaCodeLoaded
                    // when a location arrives.
                    helper.startLocation(new LocationCallback(KuqunChatPresenter.this));
                } else {
                    // Keeps the first two characters and pads with four zeros; for example,
                    // "440305" becomes "440000".
                    chatView.onAreaCodeLoaded(cityCode.substring(0, 2) + "0000");
                }
            }
        });
    }

    public void loadKtvModule() {
        KtvModuleLoader.load("KuqunChatPresenterCompl.java#loadKtvModule").subscribe((rx.Subscriber) new KtvModuleSubscriber());
    }

    public void enableKtvMode() {
        if (!KtvInitializer.isInitialized()) {
            // The flag is set before initialize runs, so any later call skips initialization.
            KtvInitializer.setInitialized(true);
            KtvInitializer.initialize(fragment.getContext());
        }
    }

    public void release() {
        // Counterpart of the constructor: clears the subscriptions added in loadMemberInfo and
        // unregisters from EventBus.
        taskManager.clear();
        EventBus.getDefault().unregister(this);
    }

    public void loadMemberInfo(int uid, final boolean is_self) {
        // observeOn(io) before map runs the auth-state fetch on an IO thread; the result is then
        // delivered on the main thread together with is_self.
        rx.Subscription s = rx.Observable.just(Integer.valueOf(uid)).observeOn(Schedulers.io()).map(new rx.functions.Func1<Integer, LiveAuthStateLoader.LiveAuthStateResult>() {
            @Override
            public LiveAuthStateLoader.LiveAuthStateResult call(Integer integer) {
                return new LiveAuthStateLoader().fetchLiveAuthState(integer);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<LiveAuthStateLoader.LiveAuthStateResult>() {
            public void call(LiveAuthStateLoader.LiveAuthStateResult result) {
                chatView.onLiveAuthStateLoaded(result, is_self);
            }
        });
        // Kept in the TaskManager so release() can drop it if the page goes away first.
        taskManager.add(s);
    }

    /**
     * EventBus calls this on a background thread. The order matters: playing state first, then
     * groupStateLoaded; status 1 pushes the group name, id and image to the playback service, and
     * any other status only sets the status. After that come the in-chat flag, the DJ songs, the
     * fans rank and finally onGroupInfoLoaded. getCurrentGroupInfo must not return null, since it
     * is dereferenced unchecked.
     */
    public void onEventBackgroundThread(KuqunStatusEvent event) {
        handleStatusEvent(event);
        KunQunChatGroupInfo chatGroupInfo = GroupStatusManager.getInstance().getCurrentGroupInfo();
        fragment.groupStateLoaded = true;
        if (chatGroupInfo.getStatus() == 1) {
            KuqunInfo kuqunInfo = new KuqunInfo();
            kuqunInfo.setGroupName(chatGroupInfo.getGroupName());
            kuqunInfo.setGroupId(chatGroupInfo.getGroupId());
            kuqunInfo.setGroupImg(chatGroupInfo.getGroupImg());
            kuqunInfo.setStatus(chatGroupInfo.getStatus());
            boolean needKuqunView = PlaybackServiceUtil.updateKuqunInfo(kuqunInfo);
            // The fragment is told whether the playback service asked for the group view.
            KuQunChatFragment.sInstance.onKuqunInfoUpdated(needKuqunView);
        } else {
            PlaybackServiceUtil.setKuqunStatus(chatGroupInfo.getStatus());
        }
        PlaybackServiceUtil.setInKuqunChat(true);
        DjSongManager.getInstance().loadSongs(GroupStatusManager.getInstance().getGroupId(), fragment.kuqunKey);
        fragment.waitForFragmentFirstStart();
        fragment.loadFansRank();
        getChatView().onGroupInfoLoaded(chatGroupInfo);
    }

    private void handleStatusEvent(KuqunStatusEvent event) {
        // A failed event marks the group as not playing and adds two chat-enter parameters to the
        // APM record.
        if (event.success) {
            fragment.isKuqunPlaying = true;
        } else {
            fragment.isKuqunPlaying = false;
            ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT_ENTER, "state_2", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT_ENTER, "fs", "8");
        }
    }


    public void refreshMessages() {
        // The default list and the local history are built off the UI thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadRecentMessages();
            }
        });

    }

    private void loadRecentMessages() {
        // The default list is delivered before the local query, so the page has content while
        // history loads.
        chatView.onMessagesLoaded(2, dataLoader.buildDefaultList(), 0, false);
        // 排序，过滤一遍，然后是查漏，看下本地存储有没有点歌的消息
        List<KuqunMsgEntityForUI> localList = convertToUiMessages(MsgCenterManager.queryLocalMessages(MsgIdUtil.buildTag(fragment.getGroupId())));
        fragment.waitForFragmentFirstStart();
        // History is handed over only after waitForFragmentFirstStart returns, and it is never
        // null.
        chatView.onHistoryLoaded(localList);
    }

    /**
     * 加载离线消息时，构建uilist
     */
    private List<KuqunMsgEntityForUI> convertToUiMessages(MsgListEntity msgListEntity) {
        // Never returns null: a null or empty entity, or one whose messages are all filtered out,
        // gives an empty list.
        List<KuqunMsgEntityForUI> result = null;
        if (msgListEntity != null && CollectionUtils.isNotEmpty(msgListEntity.messages)) {
            List oldestMessages = msgListEntity.messages;
            KuqunMsgChatAdapter.removeFilteredMessages(oldestMessages);
            // Reverses the entity's own list in place after filtering, so the caller's
            // MsgListEntity is changed too.
            Collections.reverse(oldestMessages);
            if (CollectionUtils.isNotEmpty(oldestMessages)) {
                result = KuqunMsgEntityForUI.fromEntities(oldestMessages);
                KuQunGroupMembersManager.fillMemberInfo(result, true);
                // Song-request states are first matched inside the loaded list, then from the
                // adapter's current items, so states already on screen are applied last.
                KuqunChatUtils.bindSameListMessages(result);
                KuqunChatUtils.bindMatchedMessages(fragment.chatAdapter.getDatas(), result);
            }
        }
        return result == null ? new ArrayList<KuqunMsgEntityForUI>() : result;
    }

    public KuqunChatCallback getChatView() {
        return this.chatView;
    }

    /**
     * Holds the presenter weakly, so a pending location request does not keep it reachable; once
     * it has been collected, results are dropped.
     */
    private static class LocationCallback implements LocationHelper.LocationListener {
        private WeakReference<KuqunChatPresenter> presenterRef;

        public LocationCallback(KuqunChatPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            KuqunChatPresenter presenter = presenterRef.get();
            // Only error code 0 is accepted; failures and null locations produce no callback.
            if (location != null && presenter != null && location.getErrorCode() == 0) {
                String adCode = location.getAdCode();
                // Codes shorter than two characters are ignored, so the page then gets no area
                // code from this request.
                if (!TextUtils.isEmpty(adCode) && adCode.length() >= 2) {
                    presenter.getChatView().onAreaCodeLoaded((adCode.substring(0, 2) + "0000"));
                }
            }
        }
    }
}
