package com.zaltatro.common.userCenter;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.follow.protocol.BaseResponse;

import de.greenrobot.event.EventBus;

/**
 * The current user's relation (follow) to a target: the check of type 0 fetches it, type 1 sets
 * it, type 2 takes it back. Checks run off the main thread; the answers come on the main thread,
 * source 1 for a fetched state, 2 for a change. Subclasses registered on the event bus also get
 * the user center events of other pages' changes.
 */
public abstract class UserRelationChecker {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean busy;

    /** The outcome of one check: whether it succeeded, the relation it found or set, the failure text. */
    public static class CheckResult {
        public boolean checked;
        public boolean success;
        public String message;
    }

    protected abstract boolean isSpecialType(int type);

    protected abstract CheckResult fetchTypeResult(int type, int targetUserId);

    protected abstract String getSectionTitle(int type, BaseResponse response);

    protected abstract void onFollowResult(int targetId, boolean followed, int source);

    protected abstract void onFollowFailed(int targetId, boolean followed, String toastMsg, int ext1);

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
        run(0, targetId, false);
    }

    public void setFollowState(int targetId, boolean follow) {
        busy = true;
        run(follow ? 1 : 2, targetId, follow);
    }

    private void run(final int type, final int targetId, final boolean follow) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CheckResult result = fetchTypeResult(type, targetId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type != 0) {
                            busy = false;
                        }
                        if (result != null && result.success) {
                            onFollowResult(targetId, type == 0 ? result.checked : follow, type == 0 ? 1 : 2);
                        } else if (type != 0) {
                            onFollowFailed(targetId, follow, result == null ? null : result.message, 0);
                        }
                    }
                });
            }
        }, "kuqun-user-relation").start();
    }
}
