package com.zaltatro.android.kuqun.follow;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.follow.protocol.BaseResponse;
import com.zaltatro.android.kuqun.follow.protocol.FollowRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusResult;
import com.zaltatro.android.kuqun.follow.protocol.FollowUserRequest;
import com.zaltatro.common.environment.UserEnvironment;

import de.greenrobot.event.EventBus;

/**
 * The current user's follow state of a group: fetched (answer source 1) or changed (answer source
 * 2) off the main thread, answered on the main thread. A follow also posts the user center event
 * (type 3) that subclasses receive once registered.
 */
public abstract class FollowDataProvider {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean busy;

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isBusy() {
        return busy;
    }

    public void fetchFollowStatus(final int targetId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FollowStatusResult result = new FollowStatusRequest().requestStatus(UserEnvironment.getUserId(), targetId);
                if (result != null && BaseResponse.isSuccess(result)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFollowResult(targetId, result.isFollowed(), 1);
                        }
                    });
                }
            }
        }, "kuqun-follow-status").start();
    }

    public void setFollowState(final int targetId, final boolean follow) {
        busy = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int userId = UserEnvironment.getUserId();
                final BaseResponse response = follow
                        ? new FollowUserRequest().requestFollow(UserEnvironment.getNickName(), UserEnvironment.getAvatarUrl(), userId, targetId)
                        : new FollowRequest().requestFollowState(userId, targetId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        if (response != null && BaseResponse.isSuccess(response)) {
                            onFollowResult(targetId, follow, 2);
                        } else {
                            String msg = response != null && response.error != null && response.error.length() > 0
                                    ? response.error : "网络异常，请稍后再试";
                            onFollowFailed(targetId, follow, msg, response == null ? 0 : response.errCode);
                        }
                    }
                });
            }
        }, "kuqun-follow").start();
    }

    /** The user center event of a follow change has type 3. */
    protected boolean isSpecialType(int type) {
        return type == 3;
    }

    protected abstract void onFollowResult(int targetId, boolean followed, int source);

    protected abstract void onFollowFailed(int targetId, boolean followed, String toastMsg, int ext1);
}
