/*
 * Fetches the member list off the main thread, drops excluded ids and turns each remaining
 * UserEntry into a KuQunMember. The result then goes to a MemberCallback on the main thread. A
 * null result signals failure, and a thrown error is also reported as null. Each load's
 * subscription is added to the set kept by BaseLifeCycleObserver.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.kuqunapp.lifecycle.BaseLifeCycleObserver;
import com.zaltatro.common.userCenter.UserEntry;
import com.zaltatro.common.userCenter.UserListResult;
import com.zaltatro.common.userCenter.protocol.UserListProtocol;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class MemberLoader extends BaseLifeCycleObserver {

    /**
     * Ids to leave out; may be null or empty, in which case only id 0 is dropped.
     */
    private long[] excludedIds;

    public MemberLoader(long[] excludedIds) {
        this.excludedIds = excludedIds;
    }

    public void loadMembers(final MemberCallback callback) {

        // just(null) only starts the chain: the request runs inside map on the io scheduler, and
        // the callback runs after observeOn switches to the main thread.
        Subscription subscription = rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map((new rx.functions.Func1<Object, List<KuQunMember>>() {

            public List<KuQunMember> queryMembers(Object o) {
                // The request blocks the io thread; a null result, a status other than 1 or a null
                // user list all leave members null.
                UserListResult memList = new UserListProtocol().request(0);
                List<KuQunMember> members = null;
                if (memList != null && memList.getStatus() == 1 && memList.getUsers() != null) {
                    members = new ArrayList<>();
                    ArrayList<UserEntry> list = memList.getUsers();
                    // A non-null but empty user list, or one where every id is excluded, yields an
                    // empty list rather than null.
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (UserEntry member : list) {
                            if (isExcluded(member.getUserId())) {
                                continue;
                            }
                            KuQunMember kuQunMember = new KuQunMember(member.getUserId());
                            kuQunMember.setTitle(member.getTitle());
                            kuQunMember.setNickName(member.getNickName());
                            kuQunMember.setAvatarUrl(member.getAvatarUrl());
                            kuQunMember.setSeatNo(member.getSeatNo());
                            members.add(kuQunMember);
                        }
                    }
                }
                return members;
            }

            @Override
            public List<KuQunMember> call(Object o) {
                return queryMembers(o);
            }

        })).observeOn(AndroidSchedulers.mainThread()).subscribe((new rx.functions.Action1<List<KuQunMember>>() {
            @Override
            public void call(List<KuQunMember> members) {
                deliver(members);
            }

            public void deliver(List<KuQunMember> members) {
                if (callback != null) {
                    callback.onMembersLoaded(members);
                }
            }

        }), (new rx.functions.Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                deliverError(throwable);
            }

            // The throwable is discarded, so callers see only null, the same as a failed status.
            public void deliverError(Throwable throwable) {
                if (callback != null) {
                    callback.onMembersLoaded(null);
                }
            }
        }));
        getSubscriptions().add(subscription);
    }

    private boolean isExcluded(long memberId) {
        // Id 0 is always excluded; e.g. with excludedIds {5, 9}, ids 0 and 9 are dropped and 7 is
        // kept.
        if (memberId == 0) {
            return true;
        }
        if (excludedIds == null || excludedIds.length == 0) {
            return false;
        }
        for (long excluded : excludedIds) {
            if (excluded == memberId) {
                return true;
            }
        }
        return false;
    }

}
