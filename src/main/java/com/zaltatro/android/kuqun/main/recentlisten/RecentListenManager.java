/*
 * Keeps a per-user list of up to ten recently listened groups as a lazily created singleton. The
 * constructor loads the list from HistoryCache under a key built from the current user id and
 * registers a receiver for login and logout broadcasts. addRecentListen moves an id to the front,
 * trims the tail and writes the whole list back as JSON. A login or logout broadcast drops the
 * singleton and unregisters its receiver, so the next getInstance builds a fresh manager that
 * reads the key of whoever is then current.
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
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.KGLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 最近收听的数据管理类
 */
public class RecentListenManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile RecentListenManager instance = null;
    /**
     * Newest entry first; addRecentListen changes it while holding this object's lock.
     */
    public LinkedList<RecentListen> recentListens;
    private LoginReceiver loginReceiver;

    public static RecentListenManager getInstance(){
        if(instance == null){
            synchronized (RecentListenManager.class){
                if (instance == null){
                    instance = new RecentListenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once per singleton, so the user id in the cache key is fixed when the manager is
     * created; a change of user is handled by the receiver discarding the singleton.
     */
    private RecentListenManager(){
        //读取recentListens的值，是一个双向链表
        recentListens = KuQunUtils.parseRecentListens(
                HistoryCache.getInstance(KGCommonApplication.getContext()).get("recentv2"+UserEnvironment.getUserId())
        );
        // If parsing yields null, an empty list is used, so later calls need no null check.
        if (recentListens == null){
            recentListens = new LinkedList<>();
        }
        loginReceiver = new LoginReceiver(this);
        //注册登录成功和退出登录的广播监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        ReceiverHelper.registerReceiver(loginReceiver, filter);
    }

    /**
     * 增加一个最近收听，最多保留10条
     * @param groupId
     */
    public synchronized void addRecentListen(int groupId){
        // Logged-out users are ignored, so nothing is stored or persisted for them.
        if(UserEnvironment.isLogin()){//判断用户是否已经登陆了
            RecentListen recentListen = new RecentListen(groupId);
            // contains and remove rely on RecentListen equality, so re-adding an id moves it to
            // the front instead of duplicating it; for example, [7,3,5] plus 3 becomes [3,7,5].
            if(recentListens.contains(recentListen)){
                if(KGLog.DEBUG){
                    KGLog.debug("kuqun_recent_add", recentListen.toString());
                }
                recentListens.remove(recentListen);//先删除后再加入
            }
            recentListens.addFirst(recentListen);
            // Example: ten entries plus a new id make eleven after addFirst, and removeLast drops
            // the oldest to return to ten; moving an existing id never reaches this branch.
            if(recentListens.size() > 10){
                if(KGLog.DEBUG){
                    KGLog.debug("kuqun_recent_remove", recentListen.toString());
                }
                recentListens.removeLast();//自动删除最后一个
            }
            if(KGLog.DEBUG){
                KGLog.debug("kuqun_recent_size", "size : " + recentListens.size());
            }
            Gson gson = new Gson();
            // The whole list is rewritten on each add, under the same user-id key that the
            // constructor reads.
            HistoryCache.getInstance(KGCommonApplication.getContext()).put("recentv2"+UserEnvironment.getUserId(), gson.toJson(recentListens));
            if(KGLog.DEBUG){
                KGLog.debug("kuqun_recent_gson", "gson : " + gson.toJson(recentListens));
            }
        }
    }

    /**
     * Static and synchronized on the class, the same lock that getInstance takes, so release
     * cannot interleave with the locked creation step.
     */
    public static synchronized void release(){
        if(instance != null){
            ReceiverHelper.unregisterReceiver(instance.loginReceiver);
            instance = null;
        }
    }

    /**
     * Holds the manager only weakly, so the registered receiver does not keep a discarded manager
     * reachable; once the manager is collected, broadcasts are ignored.
     */
    private static class LoginReceiver extends BroadcastReceiver {
        //用weakreference,防止内存泄露
        private final WeakReference<RecentListenManager> managerRef;

        public LoginReceiver(RecentListenManager recentListenManager){
            managerRef = new WeakReference(recentListenManager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RecentListenManager manager = managerRef.get();//通过弱引用获取到
            if(manager != null){
                String action = intent.getAction();
                //两个广播：一个是登陆成功的广播，一个是退出登陆的广播
                if("com.zaltatro.android.user_login_success".equals(action)){
                    instance = null;//因为登陆一个新的用户，所以需要重新创建一个链表来存放数据
                    ReceiverHelper.unregisterReceiver(manager.loginReceiver);//取消注册这个广播
                }else if("com.zaltatro.android.user_logout".equals(action)){
                    // Logout is handled the same way, so the next getInstance rebuilds from the
                    // cache with whatever user id is current then.
                    instance = null;
                    ReceiverHelper.unregisterReceiver(manager.loginReceiver);
                }
            }
        }
    }
}
