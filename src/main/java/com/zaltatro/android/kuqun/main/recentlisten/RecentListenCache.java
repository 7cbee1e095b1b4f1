/*
 * Keeps the logged-in user's recently listened groups as one lazily created list for the whole
 * process. The list is read from HistoryCache under a key made of "recentv2" and the user id, and
 * written back there as Gson JSON after each change. When the instance is built, it registers a
 * broadcast receiver that drops the instance on login success or logout. The next getInstance call
 * then reloads the list under the new user's key. Add and remove are synchronized on the instance
 * and do nothing while logged out.
 */
package com.zaltatro.android.kuqun.main.recentlisten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListen;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class RecentListenCache {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile RecentListenCache instance;

    public LinkedList<RecentListen> recentListens;
    private LoginReceiver loginReceiver;

    private static class LoginReceiver extends BroadcastReceiver {

        /**
         * Weak reference so the registered receiver does not keep a released cache reachable; once
         * the reference is cleared, onReceive does nothing.
         */
        private final WeakReference<RecentListenCache> recentListenRef;

        public LoginReceiver(RecentListenCache recentListen) {
            this.recentListenRef = new WeakReference<>(recentListen);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RecentListenCache cache = recentListenRef.get();
            if (cache == null) {
                return;
            }
            String intentAction = intent.getAction();
            if ("com.zaltatro.android.user_login_success".equals(intentAction)) {
                RecentListenCache.release();
            } else if ("com.zaltatro.android.user_logout".equals(intentAction)) {
                RecentListenCache.release();
            }
        }
    }

    private RecentListenCache() {
        //从缓存中获取
        recentListens = KuQunUtils.parseRecentListens(HistoryCache.getInstance(KGCommonApplication.getContext()).get("recentv2" + com.zaltatro.common.environment.EnvironmentHelper.getUserId()));
        // When parsing gives null, the list starts empty, so add and remove never work on null.
        if (recentListens == null) {
            recentListens = new LinkedList<>();
        }
        loginReceiver = new LoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        BroadcastUtil.registerReceiver(loginReceiver, filter);
    }

    public static RecentListenCache getInstance() {
        if (instance == null) {
            synchronized (RecentListenCache.class) {
                if (instance == null) {
                    instance = new RecentListenCache();
                }
            }
        }
        return instance;
    }

    public synchronized void addRecentGroup(int groupId) {
        if (!EnvironmentHelper.isLogin()) {    //未登录时不记录
            return;
        }
        RecentListen recentListen = new RecentListen(groupId);
        // Removing an equal entry first lets a repeated group move to the front instead of being
        // listed twice; the list is capped at 100 by dropping the oldest entry from the end.
        recentListens.remove(recentListen);
        recentListens.addFirst(recentListen);
        if (recentListens.size() > 100) {
            recentListens.removeLast();
        }

        Gson gson = new Gson();
        String json = gson.toJson(recentListens);
        // The whole list is rewritten on every change, under the id of the user logged in at that
        // moment.
        HistoryCache.getInstance(KGCommonApplication.getContext()).put("recentv2" + com.zaltatro.common.environment.EnvironmentHelper.getUserId(), json);
        if (DebugLog.DEBUG) {
            DebugLog.d("recent_kuqun_gson", "gson : " + gson.toJson(recentListens));
        }
    }

    /**
     * 从最近收听中删除群
     *
     * @param groupId 群id
     */
    public synchronized void removeRecentGroup(int groupId) {
        if (!EnvironmentHelper.isLogin()) {
            return;
        }
        RecentListen recentListen = new RecentListen(groupId);
        if (recentListens.contains(recentListen)) {
            if (DebugLog.isEnabled()) {
                DebugLog.d("recent_kuqun_gson", "deleteGroupId --- 删除了群:" + groupId);
            }
            recentListens.remove(recentListen);
        }
        // The list is written back even when no entry was removed.
        Gson gson = new Gson();
        String json = gson.toJson(recentListens);
        HistoryCache.getInstance(KGCommonApplication.getContext()).put("recentv2" + com.zaltatro.common.environment.EnvironmentHelper.getUserId(), json);
        if (DebugLog.DEBUG) {
            DebugLog.d("recent_kuqun_gson", "gson : " + gson.toJson(recentListens));
        }
    }

    /**
     * Static synchronized, so it takes the same class lock as the creation step in getInstance,
     * and a release cannot run in the middle of construction.
     */
    public static synchronized void release() {
        if (instance != null) {
            BroadcastUtil.unregisterReceiver(instance.loginReceiver);
            instance = null;
        }
    }

}
