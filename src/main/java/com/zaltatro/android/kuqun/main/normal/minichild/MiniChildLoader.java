/*
 * Loads the followed-live list page by page on an IO thread, delivers each page on the main thread
 * through Callback, and turns push messages into single-entry live or offline changes. Push
 * messages arrive through MsgCenter or postMessages. ParseHandler parses them on the fragment's
 * work looper and forwards each change to ActionHandler, which calls onItemChanged on the thread
 * that constructed the loader. Login and logout broadcasts are reposted as MyKuQunEvent on
 * EventBus and handled in onEventMainThread. Every async path checks the alive flag, which the
 * constructor sets and release clears. The static instance uses a separate constructor and only
 * holds the list a room was opened from.
 */
package com.zaltatro.android.kuqun.main.normal.minichild;

import rx.Observable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionHolder;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.main.entity.FollowedLiveResult;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.event.KuqunMainEvent;
import com.zaltatro.android.kuqun.main.mykuqun.MyKuQunEvent;
import com.zaltatro.android.kuqun.main.network.FollowedLiveFetcher;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.userCenter.UserCenterEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MiniChildLoader {

    public interface Callback {
        void onPageLoaded(int page, List<MiniChildBean> data);

        void onItemChanged(boolean isLiving, MiniChildBean bean);
    }

    /**
     * Every fetch subscription is held here so that release can cancel any fetch still in flight.
     */
    private SubscriptionHolder subscriptions = SubscriptionHolder.create();
    /**
     * The default Handler constructor binds to the looper of the thread running this field
     * initializer, which is the thread that constructs the loader.
     */
    private ActionHandler actionHandler = new ActionHandler(this);
    private ParseHandler messageHandler;
    /**
     * User id of the last started load, or 0 after logout. It drops results that belong to a
     * previous user and skips a reload when the same user logs in again.
     */
    private long lastVersion;
    private LoginStateReceiver loginReceiver;
    private MsgListener msgReceiver;
    private Callback callback;
    /**
     * Allows one request at a time. It is cleared when a result is handled on the main thread.
     */
    private boolean loading;
    /**
     * Written on the IO thread inside fetchPage and read by loadPage for pages after the first.
     */
    private boolean hasMore;
    private boolean alive;
    /**
     * Set by app events and consumed by flushPendingRefresh, so several events cause one reload.
     */
    private boolean pendingRefresh;
    /**
     * Starts as the server's total and is then moved by the panel as rooms go live or offline.
     */
    private int onlineCount;

    private static MiniChildLoader sInstance;
    /** The rooms of the list a room was opened from (to slide through), and the one opened. */
    private List<?> slideRooms;
    private long slideCurrent;

    /**
     * Used only by getInstance. It creates no handlers or receivers and leaves alive false.
     */
    private MiniChildLoader() {
    }

    /** The process-wide loader that keeps the list a room was opened from. */
    public static synchronized MiniChildLoader getInstance() {
        if (sInstance == null) {
            sInstance = new MiniChildLoader();
        }
        return sInstance;
    }

    /**
     * Stores the references as given, with no copy.
     */
    public void setRooms(List<?> rooms, long current) {
        slideRooms = rooms;
        slideCurrent = current;
    }

    /**
     * Same as setRooms with the arguments in the opposite order.
     */
    public void setGroupList(long current, List<?> rooms) {
        setRooms(rooms, current);
    }

    /**
     * Same as setRooms with the arguments in the opposite order.
     */
    public void setSlideData(long current, List<?> rooms) {
        setRooms(rooms, current);
    }

    /**
     * Requires the fragment's work looper, on which push messages are parsed. The receivers are
     * registered only when the feature flag is on, and release checks the same flag before
     * unregistering them.
     */
    MiniChildLoader(DelegateFragment fragment) {
        messageHandler = new ParseHandler(fragment.getWorkLooper(), this);
        if (KuqunUtils2.isFeatureEnabled()) {
            registerLoginReceiver();
            registerMessageReceiver();
        }
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set last, so callbacks are ignored until registration has finished.
        alive = true;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void flushPendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            // Triggered when the panel is shown, so updates that arrived while it was hidden lead
            // to one reload of the first page.
            loadPage(1);
        }
    }

    void release() {
        // Cleared first, so any callback already queued returns early instead of reaching the
        // panel.
        alive = false;
        subscriptions.clear();

        if (KuqunUtils2.isFeatureEnabled()) {
            BroadcastUtil.unregisterReceiver(loginReceiver);
            MsgCenter.removeListener("TAG_ALL", msgReceiver);
        }

        actionHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    int getOnlineCount() {
        return onlineCount;
    }

    /**
     * No bounds check, so repeated offline changes can take the count below zero.
     */
    void updateOnlineCount(boolean add) {
        if (add) {
            onlineCount++;
        } else {
            onlineCount--;
        }
    }

    // 注册登录成功，退出登录广播接收器
    private void registerLoginReceiver() {
        loginReceiver = new LoginStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");

        BroadcastUtil.registerReceiver(loginReceiver, filter);
    }

    private static class LoginStateReceiver extends BroadcastReceiver {
        private final WeakReference<MiniChildLoader> owner;

        public LoginStateReceiver(MiniChildLoader owner) {
            // Holds the loader weakly, so a registered receiver does not keep it alive.
            this.owner = new WeakReference(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MiniChildLoader me = owner.get();
            if (me == null || !me.alive) {
                return;
            }
            String action = intent.getAction();
            if ("com.zaltatro.android.user_login_success".equals(action)) {
                EventBus.getDefault().post(new MyKuQunEvent(true));
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                EventBus.getDefault().post(new MyKuQunEvent(false));
            }
        }
    }

    // 响应事件
    public void onEventMainThread(MyKuQunEvent event) {
        if (event == null || !alive) {
            return;
        }
        if (event.isLogin()) {
            // On login, the list reloads only if no load has started yet or the user changed.
            if (lastVersion == 0 || lastVersion != EnvironmentHelper.getUserId()) {
                loadPage(1);
            }
        } else {
            // Logout resets the user marker and the loading flag, drops queued item changes (what
            // 3), and delivers an empty first page so the panel clears and hides.
            lastVersion = 0;
            loading = false;
            actionHandler.removeMessages(3);
            notifyPageLoaded(1, new ArrayList<MiniChildBean>());
        }
    }

    /**
     * Only marks a refresh; the reload waits until flushPendingRefresh.
     */
    public void onEvent(KuqunMainEvent event) {
        if (event != null) {
            pendingRefresh = true;
        }
    }

    public void onEvent(UserCenterEvent event) {
        if (event != null) {
            pendingRefresh = true;
        }
    }

    private void registerMessageReceiver() {
        msgReceiver = new MessageReceiver(this);
        MsgCenter.addListener("TAG_ALL", msgReceiver);
    }

    private static class MessageReceiver extends MsgListener {
        private WeakReference<MiniChildLoader> owner;

        public MessageReceiver(MiniChildLoader loader) {
            owner = new WeakReference<>(loader);
        }

        @Override
        public void onStatusChanged(boolean b, String s) throws RemoteException {

        }

        @Override
        public int onMessagesReceived(MsgEntity[] ents, boolean b, int acount) throws RemoteException {
            // If shouldSkip returns true, acount is returned and the messages are not forwarded;
            // otherwise 1 is returned.
            if (shouldSkip(2, acount)) {
                return acount;
            }
            MiniChildLoader loader = owner.get();
            if (loader != null && loader.alive) {
                loader.postMessages(ents);
            }
            return 1;
        }
    }

    private static class ParseHandler extends Handler {
        private final WeakReference<MiniChildLoader> owner;

        public ParseHandler(Looper looper, MiniChildLoader loader) {
            super(looper);
            owner = new WeakReference(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MiniChildLoader loader = owner.get();
            // Only what 1, as posted by postMessages, is handled.
            if (loader == null || !loader.alive || msg.what != 1) {
                return;
            }
            MsgEntity[] entities = (MsgEntity[]) msg.obj;
            if (CollectionUtils.isNotEmpty(entities)) {
                for (MsgEntity entity : entities) {
                    // Only entries with this tag and msgtype -20 are read. Their message is JSON
                    // with an event code and an info object.
                    if (entity.tag.equals("kgrpeventnotify") && entity.msgtype == -20) {
                        if (!TextUtils.isEmpty(entity.message)) {
                            try {
                                JSONObject obj = new JSONObject(entity.message);
                                int event = obj.optInt("event");
                                JSONObject info = obj.optJSONObject("info");
                                if (info == null) {
                                    // An entry without info is skipped, and the rest of the array
                                    // is still processed.
                                    continue;
                                }
                                MiniChildBean bean = new MiniChildBean();
                                bean.groupId = info.optInt("groupid");
                                if (bean.groupId > 0) {
                                    // Event 1 means live: the entry gets name, image and status 1.
                                    // Event 0 means offline and needs only the id. For example,
                                    // {"event":1,"info":{"groupid":42}} posts what 3 with arg1 1,
                                    // and other event codes are ignored.
                                    if (event == 1) {
                                        bean.groupName = info.optString("groupname");
                                        bean.anchorImg = info.optString("anchor_img");
                                        bean.status = 1;
                                        loader.actionHandler.obtainMessage(3, event, 0, bean).sendToTarget();
                                    } else if (event == 0) {
                                        loader.actionHandler.obtainMessage(3, event, 0, bean).sendToTarget();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed message is logged and the loop moves on to the next
                                // entry.
                                DebugLog.e(e);
                            }
                        }
                    }
                }
            }
        }
    };

    private void notifyPageLoaded(int page, List<MiniChildBean> data) {
        if (callback != null) {
            callback.onPageLoaded(page, data);
        }
    }

    private void notifyItemChanged(boolean isLiving, MiniChildBean bean) {
        if (callback != null) {
            callback.onItemChanged(isLiving, bean);
        }
    }

    private static class ActionHandler extends Handler {
        private final WeakReference<MiniChildLoader> owner;

        public ActionHandler(MiniChildLoader loader) {
            owner = new WeakReference(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            MiniChildLoader loader = owner.get();
            if (loader == null || !loader.alive || msg.what != 3) {
                return;
            }
            MiniChildBean bean = (MiniChildBean) msg.obj;
            // arg1 carries the event code: 1 becomes isLiving true, 0 becomes false.
            if (msg.arg1 == 1) {
                loader.notifyItemChanged(true, bean);
            } else if (msg.arg1 == 0) {
                loader.notifyItemChanged(false, bean);
            }
        }
    }

    private boolean isNetworkAndOnline() {
        if (!DisplayUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            return false;
        }
        if (!EnvManager.isOnline()) {
            return false;
        }
        return true;
    }

    /**
     * Loads one page of 20. Page 1 replaces the list and later pages append. The guards run in
     * order: no further page after a short one, none while a load is running, none without a
     * logged-in user and none without network and an online state. For example, loadPage(2) after
     * a 12-item first page returns immediately.
     */
    void loadPage(final int page) {
        if (page > 1 && !hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        if (EnvironmentHelper.getUserId() <= 0) {
            return;
        }
        if (!isNetworkAndOnline()) {
            return;
        }
        loading = true;

        lastVersion = EnvironmentHelper.getUserId();
        // Captured so that a result finishing after a user switch can be recognised and dropped.
        final long requestUser = lastVersion;
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, FollowedLiveResult>() {

            @Override
            public FollowedLiveResult call(Object o) {
                return fetchPage(o);
            }

            public FollowedLiveResult fetchPage(Object obj) {
                FollowedLiveFetcher fetcher = new FollowedLiveFetcher();
                // Runs on the IO thread because of subscribeOn.
                FollowedLiveResult result = fetcher.fetchFollowedLive(page, 20);
                if (result == null || result.status != 1) {
                    return result;
                }
                // More pages are assumed only when the server returned a full 20 items. This is
                // counted before filtering, so a full page still counts as full after some items
                // are removed.
                hasMore = CollectionUtils.isNotEmpty(result.list) && result.list.size() >= 20;
                if (CollectionUtils.isNotEmpty(result.list)) {
                    for (int i = 0; i < result.list.size(); i++) {
                        MiniChildBean item = result.list.get(i);
                        if (item != null && item.status <= 0) {
                            // Removes entries with a status of 0 or below. The i-- keeps the index
                            // on the item that shifted into the removed slot.
                            result.list.remove(i--);
                        }
                    }
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowedLiveResult>() {

            @Override
            public void call(FollowedLiveResult result) {
                handleResult(result);
            }

            public void handleResult(FollowedLiveResult result) {
                // Drops the result if the loader was released or the logged-in user changed since
                // the request started.
                if (!alive || lastVersion != requestUser) {
                    return;
                }
                if (result != null && result.status != 0) {
                    // total becomes the online count that the panel later reports with exposure.
                    onlineCount = result.total;
                    notifyPageLoaded(page, result.list);
                }
                loading = false;
            }
        });
        subscriptions.add(subscription);
    }

    void postMessages(MsgEntity[] entities) {
        // Hands the array to the work looper thread for parsing.
        messageHandler.obtainMessage(1, entities).sendToTarget();
    }
}
