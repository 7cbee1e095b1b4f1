package com.zaltatro.android.kuqun;

import android.view.View;

import com.zaltatro.common.base.BaseDialog;
import com.zaltatro.common.datacollect.DataCollector;

/**
 * Click listener whose only action is to dismiss the given dialog.
 */
final class KuQunLauncher$6 implements View.OnClickListener {
    final /* synthetic */ BaseDialog dialog;

    KuQunLauncher$6(BaseDialog paramBaseDialog) {
        this.dialog = paramBaseDialog;
    }

    public void handleClick(View v) {
        this.dialog.dismissDialog();
    }

    @Override
    public void onClick(View v) {
        // Any failure in click tracking is swallowed, so the dialog still closes.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable localThrowable) {
        }

        handleClick(v);
    }
}
