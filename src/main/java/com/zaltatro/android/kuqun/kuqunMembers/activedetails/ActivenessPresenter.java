/*
 * Loads a member's activeness tasks and hands them to the details fragment. loadActiveness fetches
 * a TaskResult on an IO thread and flattens its two task groups into one sectioned uiList in a map
 * step. It then switches to the main thread, where the fragment either shows the result and its
 * content or shows the error state. The presenter holds only the fragment reference and keeps no
 * other state.
 */
package com.zaltatro.android.kuqun.kuqunMembers.activedetails;

import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ActivenessTaskItem;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.fanxing.delegate.EmptySubscriber;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActivenessPresenter {
    private final KuqunMemberActivenessDetailsFragment fragment;

    public ActivenessPresenter(KuqunMemberActivenessDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * type and id go straight to the protocol call, with id narrowed to int for it. Nothing is
     * cached, so each call starts a new request and a new subscription.
     */
    public void loadActiveness(int type, long id) {
        KuqunActivenessProtocol.fetchTasks(type, (int) id)
                .subscribeOn(Schedulers.io())
                .map(new Func1<KuqunActivenessProtocol.TaskResult, KuqunActivenessProtocol.TaskResult>() {
                    @Override
                    public KuqunActivenessProtocol.TaskResult call(KuqunActivenessProtocol.TaskResult taskResult) {
                        // The list is built only for a successful response with non-null tasks;
                        // any other result passes through unchanged and onNext decides what to
                        // show. subscribeOn(io) comes first and no observeOn precedes map, so this
                        // step runs off the main thread.
                        if (KuqunActivenessProtocol.TaskResult.isNetSuceed(taskResult)) {
                            KuqunActivenessProtocol.TaskResult.Task tasks = taskResult.data.tasks;
                            if (tasks == null) {
                                return taskResult;
                            }
                            // 每组任务前插入一个分组头
                            if (CollectionUtils.isNotEmpty(tasks.kugou)) {
                                taskResult.uiList = new ArrayList<>();
                                taskResult.uiList.add(new ActivenessTaskItem(true, 1));
                                taskResult.uiList.addAll(ActivenessTaskItem.toTaskItems(tasks.kugou));
                            }
                            if (CollectionUtils.isNotEmpty(tasks.kugroup)) {
                                // uiList already exists here only if kugou had tasks; with both
                                // groups empty it is left as the response gave it.
                                if (taskResult.uiList == null) {
                                    taskResult.uiList = new ArrayList<>();
                                }
                                taskResult.uiList.add(new ActivenessTaskItem(true, 2));
                                taskResult.uiList.addAll(ActivenessTaskItem.toTaskItems(tasks.kugroup));
                            }
                        }
                        return taskResult;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptySubscriber<KuqunActivenessProtocol.TaskResult>() {
                    @Override
                    public void onNext(KuqunActivenessProtocol.TaskResult taskResult) {
                        super.onNext(taskResult);
                        // Success is checked again because failed responses still arrive through
                        // onNext rather than onError.
                        if (KuqunActivenessProtocol.TaskResult.isNetSuceed(taskResult)) {
                            fragment.showTaskResult(taskResult);
                            fragment.showContent();
                        } else {
                            fragment.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream failures, such as exceptions thrown in fetch or in map, end here
                        // and show the same error state as a failed response.
                        super.onError(e);
                        DebugLog.error("devlog", e);
                        fragment.showError();
                    }
                });
    }
}
