/*
 * Loads a group's member index and reports chosen member ids in the background, handing results to
 * a view callback on the main thread. Loading fetches the index on an io thread, gives each entry
 * an uppercase initial taken from the pinyin of its nickname, flags the first entry for each
 * initial, and sorts the list before delivery. Each subscription is kept in a SubscriptionManager
 * so that release can clear them. Because results may still arrive after release drops the
 * callback, every delivery first checks for a null or dead callback.
 */
package com.zaltatro.android.kuqun.kuqunMembers.loader;

import rx.functions.Action1;
import rx.Observable;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberIndex;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberIndex.MemberIndexEntry;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.contract.MemberListView2;
import com.zaltatro.common.utils.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class MemberGroupLoader {

    private MemberListView2 callback;
    private SubscriptionManager subscriptions = SubscriptionManager.create();

    public MemberGroupLoader(MemberListView2 callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
        subscriptions.clear();
    }

    /**
     * The io-thread step calls waitForFragmentFirstStart before returning the index, and returns
     * null when the callback is gone or dead; both a null result and a failure end in
     * showMemberSummary(null).
     */
    public void loadGroupMembers(int groupId) {
        Subscription subscription =
                Observable.just(groupId)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, MemberIndex>() {
                            @Override
                            public MemberIndex call(Integer integer) {
                                MemberIndex memberIndex =
                                        MemberProtocol.fetchMembers(integer);
                                groupByInitial(memberIndex);
                                if (callback != null && callback.isAlive()) {
                                    callback.waitForFragmentFirstStart();
                                    return groupByInitial(memberIndex);
                                }
                                return null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<MemberIndex>() {
                            @Override
                            public void call(MemberIndex memberIndex) {
                                if (callback != null && callback.isAlive())
                                    callback.showMemberSummary(memberIndex);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (callback != null && callback.isAlive())
                                    callback.showMemberSummary(null);
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * Joins the entries' member ids with commas, so ids 12 and 34 give "12,34", and sends them
     * with reportType on an io thread; the same entries list is passed back with the response, or
     * with null on failure.
     */
    public void reportMemberIds(List<MemberIndexEntry> entries, int reportType) {
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResponse>() {
            @Override
            public EmotionResponse call(Object o) {
                StringBuilder ids = new StringBuilder();
                for (MemberIndexEntry entry : entries){
                    ids.append(entry.getMemberId());
                    ids.append(",");
                }
                // Removes the comma appended after the last id.
                ids.deleteCharAt(ids.length()-1);
                return MemberProtocol.reportMembers(reportType, ids.toString());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmotionResponse>() {
            @Override
            public void call(EmotionResponse response) {
                if(callback!=null && callback.isAlive()) callback.showMembers(response,entries);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(callback!=null && callback.isAlive()) callback.showMembers(null,entries);
            }
        });
        subscriptions.add(subscription);

    }

    /**
     * Changes the entries in place, but only for an index with status 1 and a non-empty entry
     * list; any other index is returned as it is.
     */
    private MemberIndex groupByInitial(MemberIndex memberIndex) {
        if (memberIndex == null)
            return null;

        if (memberIndex.getStatus() != 1)
            return memberIndex;

        if (memberIndex.getEntries() == null || memberIndex.getEntries().isEmpty())
            return memberIndex;

        ArrayList<MemberIndexEntry> list = memberIndex.getEntries();
        for (MemberIndexEntry entry : list) {
            try {
                // A nickname whose pinyin starts with a letter gets that letter uppercased, so a
                // first letter z gives "Z"; any other first character, or an exception during
                // conversion, gives "#".
                String convertStr = PinyinConverter.convert(entry.getNickname());
                String initial = convertStr.substring(0, 1).toUpperCase();
                if (initial.matches("[A-Z]"))
                    entry.setSortKey(initial.toUpperCase());
                else
                    entry.setSortKey("#");
            } catch (Exception e) {
                entry.setSortKey("#");
            }
        }

        // Runs before sorting, so the entry marked visible for each initial is the first one with
        // that initial in the fetched order.
        for (int i = 0; i < list.size(); i++) {
            int charCode = list.get(i).getSortKey().charAt(0);
            if (i == findInitialIndex(charCode, list)) {
                list.get(i).setVisible(true);
            }
        }

        // Uses the entries' natural ordering.
        Collections.sort(list);

        return memberIndex;
    }

    /**
     * Returns the index of the first entry whose uppercased sort key starts with charCode, or -1
     * if none matches.
     */
    private int findInitialIndex(int charCode, ArrayList<MemberIndexEntry> list) {
        for (int i = 0; i < list.size(); i++) {
            int code = list.get(i).getSortKey().toUpperCase().charAt(0);
            if (code == charCode)
                return i;
        }
        return -1;
    }

}
