/*
 * Singleton that reads the current user's recent value from HistoryCache and discards itself
 * whenever the user logs in or out. Its constructor registers a LoginReceiver for the
 * login-success and logout broadcasts. On either broadcast, the receiver nulls the static instance
 * and unregisters itself, so the next getInstance builds a new manager with a fresh receiver.
 * release() does the same teardown on demand.
 */
package com.zaltatro.android.kuqun.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.lang.ref.WeakReference;

/**
 * 用户相关缓存管理，是个单例类
 */
public class UserCacheManager {

  private static volatile UserCacheManager instance;

  /**
   * Written only by getRecent; each call rereads the cache rather than reusing this value.
   */
  private String recentValue;

  private LoginReceiver loginReceiver = new LoginReceiver(this);

  private UserCacheManager() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.zaltatro.android.user_login_success");
    filter.addAction("com.zaltatro.android.user_logout");
    BroadcastUtil.registerReceiver(loginReceiver, filter);
  }

  public static UserCacheManager getInstance() {
    if (instance == null) {
      synchronized (UserCacheManager.class) {
        if (instance == null) {
          instance = new UserCacheManager();
        }
      }
    }
    return instance;
  }

  public String getRecent() {
    // The key is per user: the prefix joined with EnvironmentHelper's user id, so switching
    // accounts reads a different entry. A null or empty value comes back as "".
    recentValue = HistoryCache.getInstance(KGCommonApplication.getContext())
        .getString("recentv2" + EnvironmentHelper.getUserId());
    return TextUtils.isEmpty(recentValue) ? "" : recentValue;
  }


  public void release() {
    instance = null;
    BroadcastUtil.unregisterReceiver(loginReceiver);
  }

  private static class LoginReceiver extends BroadcastReceiver {

    /**
     * Weak reference so that the registered receiver does not itself keep the manager reachable.
     */
    private final WeakReference<UserCacheManager> ownerRef;

    public LoginReceiver(UserCacheManager owner) {
      ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      UserCacheManager owner = ownerRef.get();
      if (owner == null) { // 防空防崩溃
        return;
      }
      // Either broadcast action leads here, since the intent is not inspected.
      instance = null;
      BroadcastUtil.unregisterReceiver(owner.loginReceiver);
    }
  }

}
