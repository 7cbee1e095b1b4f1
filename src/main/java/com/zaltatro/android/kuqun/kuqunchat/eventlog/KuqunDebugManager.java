/*
 * Keeps a process-wide buffer of at most 50 debug strings and pushes each change to one listener.
 * addEvent appends and reports the new position; once the size passes 50 it drops the oldest entry
 * and reports a removal at 0. checkGroupMembership requests the group member list off the main
 * thread and turns whether the current user is in it into text. It then records that text with
 * addEvent on the main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.eventlog;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupMemberListProtocol;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KuqunDebugManager {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile KuqunDebugManager instance;

    /**
     * getEvents returns this list itself rather than a copy.
     */
    final List<String> events = new LinkedList<>();
    private LogListener<String> listener;

    private KuqunDebugManager() {
    }

    public static KuqunDebugManager getInstance() {
        if (instance == null) {
            synchronized (KuqunDebugManager.class) {
                if (instance == null) {
                    instance = new KuqunDebugManager();
                }
            }
        }
        return instance;
    }

    public void addEvent(String eventStr) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.log("KuqunDebugManager", "addEvent - " + eventStr);
        }
        events.add(eventStr);
        // Read into a local so that a setListener(null) between the check and the call cannot
        // cause a NullPointerException.
        LogListener<String> listener = this.listener;
        if (listener != null) {
            listener.onItemInserted(events.size() - 1, eventStr);
        }
        // Example: with 50 entries, the new one is reported at position 50, then entry 0 is
        // removed and reported.
        if (events.size() > 50) {
            events.remove(0);
            LogListener<String> currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onItemRemoved(0);
            }
        }
    }

    public void checkGroupMembership() {
        KuQunMembersManager.createSettingObservable().subscribeOn(Schedulers.io()).map(new Func1<GroupMemberListProtocol.MemberListResult, Object>() {
            @Override
            public Object call(GroupMemberListProtocol.MemberListResult memberListResult) {
                // Membership is tested with List.contains, so the result depends on how
                // KuQunMember defines equality for this user id.
                KuQunMember member = new KuQunMember(EnvironmentHelper.getUserId());
                if (memberListResult != null && memberListResult.members != null) {
                    if (memberListResult.members.contains(member)) {
                        return "在群";
                    } else {
                        return "不在群";
                    }
                } else {
                    return "不在群";
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            // A failed request is recorded as an event of its own.
            @Override
            public void onError(Throwable e) {
                addEvent("访问在群接口失败");
            }

            @Override
            public void onNext(Object o) {
                addEvent("访问在群接口：" + o);
            }
        });
    }

    public void setListener(LogListener<String> listener) {
        this.listener = listener;
    }

    public List<String> getEvents() {
        return events;
    }
}
