package com.zaltatro.android.kuqun;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.BaseDialog;
import com.zaltatro.common.datacollect.DataCollector;

/**
 * Dialog button listener. openDetail chooses between opening a group detail page and opening the
 * chat.
 */
final class KuQunLauncher$7 implements View.OnClickListener {
    final /* synthetic */ Bundle val$args;
    final /* synthetic */ AbsBaseActivity val$baseActivity;
    final /* synthetic */ OpenKuqunChatUtil.ChatOpenCallback val$callback;
    final /* synthetic */ KuqunStatEvent val$chatEvent;
    final /* synthetic */ BaseDialog dialog;
    final /* synthetic */ AbsFrameworkFragment val$fragment;
    final /* synthetic */ boolean val$openDetail;
    final /* synthetic */ boolean val$showTip;

    KuQunLauncher$7(boolean paramBoolean1, Bundle paramBundle, AbsFrameworkFragment paramAbsFrameworkFragment, boolean paramBoolean2, AbsBaseActivity paramAbsBaseActivity, KuqunStatEvent paramKuqunStatEvent, OpenKuqunChatUtil.ChatOpenCallback paramChatOpenCallback, BaseDialog paramBaseDialog) {
        this.val$openDetail = paramBoolean1;
        this.val$args = paramBundle;
        this.val$fragment = paramAbsFrameworkFragment;
        this.val$showTip = paramBoolean2;
        this.val$baseActivity = paramAbsBaseActivity;
        this.val$chatEvent = paramKuqunStatEvent;
        this.val$callback = paramChatOpenCallback;
        this.dialog = paramBaseDialog;
    }

    public void handleClick(View v) {
        if (this.val$openDetail) {
            // Reads the id under the key "grouid", spelled exactly so. args must be non-null, and
            // a missing key yields 0.
            int i = this.val$args.getInt("grouid");
            KuQunLauncher.access$200(this.val$fragment, i, this.val$args, this.val$showTip);
        } else {
            // This branch uses only baseActivity, chatEvent and callback; args, fragment and
            // showTip are ignored.
            OpenKuqunChatUtil.openChat(this.val$baseActivity, this.val$chatEvent, this.val$callback);
        }
        // Runs after either branch, but not if the open call throws.
        this.dialog.dismissDialog();
    }

    @Override
    public void onClick(View v) {
        // Tracking failures are swallowed so that handleClick below always runs.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable localThrowable) {
        }

        handleClick(v);
    }
}
