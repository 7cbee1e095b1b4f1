/*
 * Reads the recent-history string for the current user from HistoryCache and keeps one shared
 * manager that is discarded on login, logout or release. getInstance builds it lazily, with
 * double-checked locking on a volatile field. The constructor registers a receiver for the
 * login-success and logout broadcasts. When either broadcast arrives, or when release is called,
 * the shared reference is cleared and the receiver is unregistered, so the next getInstance
 * creates and registers a fresh manager.
 */
package com.zaltatro.android.kuqun.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.environment.UserEnvironment;

import java.lang.ref.WeakReference;

public class RecentHistoryManager {

    private static volatile RecentHistoryManager instance = null;

    private String recentCache;
    /**
     * The field initializer runs before the constructor body, so the receiver already exists when
     * it is registered there.
     */
    private LoginReceiver receiver = new LoginReceiver(this);

    private RecentHistoryManager(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        ReceiverHelper.register(receiver,filter);
    }

    public static RecentHistoryManager getInstance(){
        if (instance == null){
            synchronized (RecentHistoryManager.class){
                if (instance == null){
                    instance = new RecentHistoryManager();
                }
            }
        }
        return instance;
    }

    public String getRecentHistory(){
        // The cache key appends the user id, so each account has its own entry; for example, user
        // 123 reads recentv2123 and user 0 reads recentv20.
        recentCache = HistoryCache.getInstance(KGCommonApplication.getContext()).getString("recentv2" + UserEnvironment.getUserId());
        // A missing or empty cache entry comes back as an empty string, never null.
        return TextUtils.isEmpty(recentCache)?"":recentCache;
    }

    public void release(){
        instance = null;
        ReceiverHelper.unregister(receiver);
    }

    // Drops the cached instance whenever the user logs in or out.
    private static class LoginReceiver extends BroadcastReceiver {

        /**
         * Weak, so the receiver does not keep a released manager reachable; if the manager has
         * been collected, the broadcast is ignored.
         */
        private final WeakReference<RecentHistoryManager> managerRef;
        public LoginReceiver(RecentHistoryManager manager){
            managerRef = new WeakReference<>(manager);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            RecentHistoryManager manager = managerRef.get();
            if (manager != null){
                // Clearing the static field makes the next getInstance build a new manager, which
                // registers its own receiver.
                RecentHistoryManager.instance = null;
                ReceiverHelper.unregister(manager.receiver);
            }
        }
    }
}
