/*
 * Sends a chat-limit setting request for a group off the main thread and hands the result to a
 * listener on the main thread. requestLimit packs its arguments into a ChatLimitResult and lets
 * ChatSettingProtocol fill in its response on an IO scheduler thread. The same object is then
 * delivered to the listener. release drops the listener and clears the tracked subscriptions.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import rx.Observable;

import com.zaltatro.android.common.subscription.SubscriptionManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatLimitLoader {

    private SubscriptionManager subscriptions;
    private ChatLimitListener mListener;

    public ChatLimitLoader(ChatLimitListener listener) {
        subscriptions = SubscriptionManager.create();
        mListener = listener;
    }

    public void requestLimit(int groupId, int type, int value) {

        ChatLimitResult params = new ChatLimitResult();
        params.groupId = groupId;
        params.type = type;
        params.value = value;

        // Because of subscribeOn, the blocking network call inside map runs on the IO scheduler.
        // observeOn then moves the listener callback onto the Android main thread.
        Subscription subscription = Observable.just(params)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ChatLimitResult, ChatLimitResult>() {
                    @Override
                    public ChatLimitResult call(ChatLimitResult result) {
                        return fetchLimit(result);
                    }

                    public ChatLimitResult fetchLimit(ChatLimitResult params) {
                        params.response = new ChatSettingProtocol().requestSettings(params.groupId,
                                params.type, params.value);
                        return params;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatLimitResult>() {
                    @Override
                    public void call(ChatLimitResult result) {
                        notifyListener(result);
                    }

                    public void notifyListener(ChatLimitResult result) {
                        // Once release has set mListener to null, a result that still arrives is
                        // dropped here.
                        if (mListener != null) {
                            mListener.onLimitResponse(result);
                        }
                    }
                });
        // Kept so that release can clear every request this loader started.
        subscriptions.add(subscription);
    }

    public void release() {
        mListener = null;
        subscriptions.clear();
    }
}
