/*
 * Shows a choice of how users may join a group and saves the chosen mode on the server. It offers
 * two options: host review, sent as 0, or automatic joining, sent as 3. Picking an option shows a
 * progress dialog, runs EnterModeRequest on an io thread and handles the reply on the main thread.
 * On status 1 it updates the cached group info, marks the option selected, reports a statistics
 * event and closes; any other outcome shows a failure message. The request's subscription is kept
 * so that closing the dialog also unsubscribes it.
 */
package com.zaltatro.android.kuqun.manager;

import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.manager.chatsetting.ChatLimitDialog;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 申请入队方式选择
 *
 */
public class ApplyModeDialog extends ChatLimitDialog {

    /**
     * Holds the subscription of the latest request so that dismissAndUnsubscribe can cancel it;
     * each selection overwrites it.
     */
    private Subscription subscription;

    public ApplyModeDialog(final DelegateFragment fragment, final int groupId,
                           final int applyMode) {
        super(fragment.getContext(), applyMode);
        // Hides one child view of the inherited content layout, looked up by its resource id.
        getContentView().findViewById(2131886916).setVisibility(View.GONE);
        setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(final int value) {
                fragment.showProgressDialog();
                // Observable.just(null) is only a trigger: map makes the blocking network call on
                // the io scheduler, so the UI thread never waits on the server.
                subscription = Observable.just((Object) null)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Object, KuqunResponse>() {
                            @Override
                            public KuqunResponse call(Object o) {
                                EnterModeRequest request = new EnterModeRequest();
                                // Question and answer are sent as empty strings; only the group id
                                // and the chosen mode carry data.
                                return request.requestEnterMode(groupId, "", "", value);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<KuqunResponse>() {
                            @Override
                            public void call(KuqunResponse response) {
                                // The progress dialog is closed before any branch, so it comes
                                // down whatever the reply says.
                                fragment.dismissProgressDialog();
                                if (response != null) {
                                    if (response.status == 1) {
                                        // The cached group info is updated only when a manager
                                        // instance already exists, so none is created here.
                                        if (KuqunGroupStatusManager.hasInstance()) {
                                            KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().applyMode = value;
                                        }
                                        setSelectedValue(value);
                                        KGCommonApplication.showMsg("设置成功");
                                        StatisticsReporter.report(
                                                new EasyTraceTask(KuqunEasyTraceEvents.hostChangeFishTeamApplyMethod)
                                                        .setSvar1(value == 0 ? "主播审核申请" : "无需审核")
                                        );
                                        dismiss();
                                    } else {
                                        // errcode 0 means the server gave no specific code, so a
                                        // generic failure message is shown; any other code goes to
                                        // KuqunUtils2.showErrorMsg.
                                        if (response.errcode == 0) {
                                            KGCommonApplication.showMsg("设置失败");
                                        } else {
                                            KuqunUtils2.showErrorMsg(response.errcode);
                                        }
                                    }
                                } else {
                                    // A null response is treated like a failed request.
                                    KGCommonApplication.showMsg("设置失败");
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void initOptions() {
        // Reuses the inherited list, clearing it first, so repeated calls never add the two
        // options twice.
        if (options == null) {
            options = new ArrayList<>();
        } else {
            options.clear();
        }
        // These values are what EnterModeRequest sends as in_mode.
        options.add(new OptionItem("主播审核申请", 0));
        options.add(new OptionItem("无需审核，申请后自动加入", 3));
    }

    /**
     * Calls super.dismiss rather than this.dismiss, so the tracking in dismiss runs once and the
     * two methods do not call each other in a loop.
     */
    public void dismissAndUnsubscribe() {
        super.dismiss();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Tracking failures are swallowed so that they cannot stop the dialog from closing.
            DataCollector.getInstance().trackDismiss(this);
        } catch (Throwable t) {
        }
        dismissAndUnsubscribe();
    }
}
