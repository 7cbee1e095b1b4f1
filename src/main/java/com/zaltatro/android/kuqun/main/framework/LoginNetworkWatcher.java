/*
 * Watches login, logout and connectivity broadcasts on behalf of a MainPageHost. register adds a
 * receiver for those three actions and subscribes the watcher to the default EventBus. The
 * receiver turns login and logout broadcasts into MyKuQunEvent posts, which come back through
 * onEventMainThread, where only logout reaches the owner. A connectivity change with an available
 * active network calls KuqunUtils.updatePlaybackState(true), and release drops the owner and ends
 * every registration.
 */
package com.zaltatro.android.kuqun.main.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.main.mykuqun.MyKuQunEvent;
import com.zaltatro.common.broadcast.BroadcastUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 监听登录和网络变化
 */
public class LoginNetworkWatcher {
    private MainPageHost owner;
    private LoginNetworkReceiver receiver;
    private SubscriptionManager loginManager = SubscriptionManager.create();

    LoginNetworkWatcher(MainPageHost owner) {
        this.owner = owner;
    }

    public void register() {
        if (receiver != null)
            return;
        // A non-null receiver makes later register calls return at once, and release does not
        // clear it.
        receiver = new LoginNetworkReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.user_login_success");
        intentFilter.addAction("com.zaltatro.android.user_logout");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastUtil.registerReceiver(receiver, intentFilter);
        // Any exception from EventBus registration is ignored, leaving the broadcast receiver
        // registered.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void release() {
        // owner doubles as the released flag: the first call clears it and tears everything down,
        // and later calls do nothing.
        if (owner != null) {
            owner = null;
            loginManager.unsubscribe();
            BroadcastUtil.unregisterReceiver(receiver);
            EventBus.getDefault().unregister(this);
        }
    }

    // 只处理退出登录的事件
    public void onEventMainThread(MyKuQunEvent event) {
        // Login events are ignored here, so onLoginStateChanged is only ever called with false.
        if (event != null && !event.isLoggedIn()) {
            if (!isOwnerAlive())
                return;
            owner.onLoginStateChanged(event.isLoggedIn());
        }
    }


    private boolean isOwnerAlive() {
        return owner != null && owner.isAlive();
    }

    private static class LoginNetworkReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep the watcher alive. If the
         * watcher is collected or its owner is dead, onReceive does nothing.
         */
        private final WeakReference<LoginNetworkWatcher> ownerRef;

        public LoginNetworkReceiver(LoginNetworkWatcher owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LoginNetworkWatcher owner = ownerRef.get();
            if (owner != null && owner.isOwnerAlive()) {
                String action = intent.getAction();
                if ("com.zaltatro.android.user_login_success".equals(action))
                    EventBus.getDefault().post(new MyKuQunEvent(true));
                else if ("com.zaltatro.android.user_logout".equals(action))
                    EventBus.getDefault().post(new MyKuQunEvent(false));
                else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // The host supplies the Context through owner.owner. A missing or unavailable
                    // active network leaves the playback state untouched.
                    ConnectivityManager connectivityManager = (ConnectivityManager) owner.owner.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        KuqunUtils.updatePlaybackState(true);
                    }
                }
            }
        }
    }
}
