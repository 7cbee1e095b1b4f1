/*
 * Runs chat setting updates off the main thread and delivers each result on the main thread.
 * updateSettings packs the request into a ChatSettingResult, fetches it on an IO thread with
 * ChatSettingFetcher, stores the response in that same object and hands it to the listener. Each
 * subscription is tracked, so release can drop the listener and clear all pending work.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.common.task.TaskManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatSettingPresenter {
    private TaskManager subscriptions;
    private ChatSettingListener listener;

    public ChatSettingPresenter(ChatSettingListener listener) {
        this.subscriptions = TaskManager.newInstance();
        this.listener = listener;
    }

    // 修改聊天相关设置
    public void updateSettings(int groupId, int option, int value) {
        ChatSettingResult result = new ChatSettingResult();

        result.groupId = groupId;
        result.optionType = option;
        result.optionValue = value;

        // subscribeOn moves the map step, and so the blocking fetch, onto an IO thread. observeOn
        // then moves delivery to the main thread.
        Subscription subscription = Observable.just(result)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ChatSettingResult, ChatSettingResult>() {
                    @Override
                    public ChatSettingResult call(ChatSettingResult taskRequest) {
                        return fetchInBackground(taskRequest);
                    }

                    public ChatSettingResult fetchInBackground(ChatSettingResult taskRequest) {
                        ChatSettingFetcher fetcher = new ChatSettingFetcher();

                        // The response is written into the object that carried the request, so the
                        // listener sees the request values and the reply together.
                        taskRequest.response = fetcher.fetchSettings(taskRequest.groupId, taskRequest.optionType, taskRequest.optionValue);

                        return taskRequest;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatSettingResult>() {
                    @Override
                    public void call(ChatSettingResult chatSettingResult) {
                        notifyResult(chatSettingResult);
                    }

                    public void notifyResult(ChatSettingResult result) {
                        if(listener != null) {
                            listener.onResult(result);
                        }
                    }
                });

        // The subscription is kept so that release can clear it if the screen goes away before the
        // reply.
        subscriptions.add(subscription);
    }

    /**
     * Once the listener is null, the check in notifyResult drops any result that still arrives.
     */
    public void release() {
        listener = null;
        this.subscriptions.clear();
    }
}
