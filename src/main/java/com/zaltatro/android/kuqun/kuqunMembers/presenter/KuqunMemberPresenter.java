package com.zaltatro.android.kuqun.kuqunMembers.presenter;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.kuqunMembers.callback.KuqunMemberListCallback;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.entity.InviteResult;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.FriendListProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.InviteFriendProtocol;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the user's friends for a group and invites the picked ones, off the main thread; answers
 * reach the callback on the main thread until destroy.
 */
public class KuqunMemberPresenter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile KuqunMemberListCallback callback;

    public KuqunMemberPresenter(KuqunMemberListCallback callback) {
        this.callback = callback;
    }

    public void requestMembers(final int groupId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final FriendListResult result = new FriendListProtocol().fetchKgFriends(groupId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMembersLoaded(result);
                    }
                });
            }
        });
    }

    /** The picked friends' ids go comma-joined, as the invite request sends them. */
    public void inviteMembers(List<FriendListResult.FriendItem> members, final int groupId) {
        final List<FriendListResult.FriendItem> picked = new ArrayList<>(members);
        StringBuilder ids = new StringBuilder();
        for (FriendListResult.FriendItem item : picked) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(item.getMemberId());
        }
        final String targetIds = ids.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InviteResult result = new InviteFriendProtocol().sendInviteMsg(groupId, 0, targetIds);
                final KuqunResponse response;
                if (result == null) {
                    response = null;
                } else {
                    response = new KuqunResponse();
                    response.status = result.getStatus();
                    response.errorCode = result.getErrorCode();
                    response.error = result.getError();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInviteResult(response, picked);
                    }
                });
            }
        });
    }

    public void destroy() {
        callback = null;
        executor.shutdownNow();
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    r.run();
                }
            }
        });
    }
}
