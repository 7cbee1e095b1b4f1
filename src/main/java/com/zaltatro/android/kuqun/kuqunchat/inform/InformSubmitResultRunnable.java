/*
 * Applies a report submission result on the main thread. It closes the progress dialog if it is
 * showing; on status 1 it hides the form view and shows the success view. Otherwise it toasts the
 * server's error message, or a generic retry text when the message is empty or the result is null.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.text.TextUtils;
import android.view.View;

class InformSubmitResultRunnable implements Runnable {
    final InformGroupFragment fragment;
    final InformProtocol.InformResult response;

    InformSubmitResultRunnable(InformGroupFragment fragment, InformProtocol.InformResult response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        if (fragment.isProgressDialogShowing()) {
            fragment.dismissProgressDialog();
        }
        if (response != null) {
            if (response.status == 1) {
                fragment.formView.setVisibility(View.GONE);
                fragment.successView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(response.errorMessage)) {
                fragment.showToast(response.errorMessage);
            } else {
                fragment.showToast("请稍后重试");
            }
        } else {
            fragment.showToast("请稍后重试");
        }
    }
}
