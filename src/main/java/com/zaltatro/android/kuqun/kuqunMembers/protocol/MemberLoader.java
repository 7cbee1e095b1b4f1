package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.content.Context;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupMemberListProtocol;

import java.util.ArrayList;

/**
 * Loads a group's members off the main thread and hands them to the callback on that thread (an
 * empty list when the request failed). Results after release are dropped.
 */
public class MemberLoader {
    private final Context context;
    private volatile LoadCallback callback;

    public MemberLoader(Context context) {
        this.context = context;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /** selectMode (picking one member) loads the same list; memberId is the viewing user. */
    public void load(final int memberId, final int groupId, final boolean selectMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<KuQunMember> members = null;
                try {
                    members = new GroupMemberListProtocol().getMemberList(groupId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadCallback cb = callback;
                if (cb != null) {
                    cb.onMembersLoaded(members != null ? members : new ArrayList<KuQunMember>());
                }
            }
        }, "kuqun-member-loader").start();
    }

    public void release() {
        callback = null;
    }

    public interface LoadCallback {
        void onMembersLoaded(ArrayList<KuQunMember> members);
    }
}
