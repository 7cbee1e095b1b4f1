/*
 * Loads a group's member ranking on an io thread, reorders it by role and score, and marks members
 * who are also mic members. It stores the result in the KuQunMembersManager singleton before
 * handing it to the view callback on the main thread. Failures are logged and reported to the
 * callback as null. release drops the callback and clears the SubscriptionManager that holds the
 * load subscription.
 */
package com.zaltatro.android.kuqun.kuqunMembers.loader;

import rx.functions.Action1;
import rx.Observable;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberRankApi;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.contract.MemberListView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class MemberLoader {

    private MemberListView callback;
    private SubscriptionManager subscriptions = SubscriptionManager.create();

    public MemberLoader(MemberListView callback) {
        this.callback = callback;
    }

    /**
     * The manager is updated on the io thread before the callback runs, so it holds the new list
     * even after the view is released; arrangeMembers and markOnline both accept a null list.
     */
    public void loadMembers(int groupId) {
        Subscription subscribe = Observable.just(groupId).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<KuQunMember>>() {
                    @Override
                    public ArrayList<KuQunMember> call(Integer groupId) {
                        ArrayList<KuQunMember> members = MemberRankApi.fetchMemberRank(groupId);
                        ArrayList<KuQunMember> sortedMembers = arrangeMembers(members);
                        markOnline(sortedMembers);
                        KuQunMembersManager.getInstance().updateMembers(sortedMembers);

                        if (DebugLog.isDebugEnabled())
                            DebugLog.log("torahlog", "call --- 加载到的人数:" + (sortedMembers != null ? sortedMembers.size() : 0));
                        return sortedMembers;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<KuQunMember>>() {
                    @Override
                    public void call(ArrayList<KuQunMember> members) {
                        if (callback != null)
                            callback.onMembersLoaded(members);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DebugLog.logError("torahlog", throwable);
                        if (MemberLoader.this.callback != null)
                            MemberLoader.this.callback.onMembersLoaded(null);
                    }
                });
        subscriptions.add(subscribe);
    }

    /**
     * Returns a null or empty list unchanged. When a host is present the list is rebuilt in place
     * as host, then supervisors, then appointees, the last two each by descending score. Members
     * with none of these roles are dropped, and if there are several hosts only the last one seen
     * is kept. Without a host the fetched order stays untouched.
     */
    private ArrayList<KuQunMember> arrangeMembers(ArrayList<KuQunMember> members) {
        if (members == null || members.size() <= 0)
            return members;

        KuQunMember host = null;
        ArrayList<KuQunMember> supervisors = new ArrayList<>();
        ArrayList<KuQunMember> appointees = new ArrayList<>();
        for (KuQunMember member : members) {
            if (MemberRoleUtils.isHost(member.getRole())) {
                host = member;
            } else if (MemberRoleUtils.isSupervisor(member.getRole())) {
                supervisors.add(member);
            } else if (MemberRoleUtils.isAppointee(member.getRole())) {
                appointees.add(member);
            }
            // Runs inside the io-thread map, so onMemberArranged is called off the main thread,
            // once per member in fetched order; the field is copied to a local so the null check
            // and the call use the same reference.
            MemberListView listView = callback;
            if (listView != null) {
                listView.onMemberArranged(member);
            }
        }

        if (host != null) {
            sortByScore(supervisors);
            sortByScore(appointees);
            members.clear();
            members.add(host);
            members.addAll(supervisors);
            members.addAll(appointees);
        }

        return members;
    }

    private void sortByScore(ArrayList<KuQunMember> members) {
        if (!CollectionUtils.isNotEmpty(members))
            return;

        // Puts higher scores first, so scores 5, 9, 7 become 9, 7, 5; Collections.sort is stable,
        // so equal scores keep their fetched order.
        Collections.sort(members, new Comparator<KuQunMember>() {
            @Override
            public int compare(KuQunMember lhs, KuQunMember rhs) {
                if (lhs.getScore() > rhs.getScore())
                    return -1;
                else if (lhs.getScore() < rhs.getScore())
                    return 1;
                else
                    return 0;
            }

        });
    }

    /**
     * Works on a copy of the manager's mic member list and matches members with KuQunMember's
     * equals; matching members get a fixed status text, and the others keep theirs.
     */
    private void markOnline(ArrayList<KuQunMember> sortedMembers) {
        ArrayList<KuQunMember> micMembers =
                new ArrayList<>(KuQunMembersManager.getInstance().getMicMembers());
        if (CollectionUtils.isNotEmpty(sortedMembers) && CollectionUtils.isNotEmpty(micMembers)) {
            for (KuQunMember member : sortedMembers)
                if (micMembers.contains(member))
                    member.setStatusText("当前在线");
        }
    }

    /**
     * Deliveries after this see a null callback and are ignored.
     */
    public void release() {
        callback = null;
        subscriptions.clear();
    }

}
