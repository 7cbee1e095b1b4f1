/*
 * Handles the report submit tap. It records the click, then reads the first checked option from
 * the fragment's adapter into fragment.reportType and traces the choice. If an option is chosen,
 * it shows a progress dialog and calls InformProtocol on a new thread. The result is posted to the
 * main looper as an InformSubmitResultRunnable, which closes the dialog and updates the fragment.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.framework.common.utils.CollectionUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceConstants;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

class InformSubmitClickListener implements View.OnClickListener {

    final InformGroupFragment fragment;

    InformSubmitClickListener(InformGroupFragment fragment) {
        this.fragment = fragment;
    }

    public void submitReport(View v) {
        // Without network the tap does nothing at all: no reset, trace or toast.
        if (MusicStoreUtil.checkNetworkAvailable(fragment.getContext())) {
            // Reset before scanning so a choice from an earlier tap never survives. It stays -1
            // when the adapter is null, its list is empty, or nothing is checked.
            fragment.reportType = -1;
            if (fragment.adapter != null) {
                ArrayList<InformTypeItem> informItems = fragment.adapter.getDatas();
                if (CollectionUtil.isNotEmpty(informItems)) {
                    // Only the first checked item counts, and null entries are skipped.
                    for (int i = 0; i < informItems.size(); i++) {
                        if (informItems.get(i) != null && informItems.get(i).checked) {
                            fragment.reportType = informItems.get(i).type;
                            break;
                        }
                    }
                }
            }
            Log.e("kuqun_inform", "type = " + fragment.reportType);
            // The trace fires before validation, so a submit with nothing chosen is still
            // recorded, with a fixed label instead of a type number.
            if (fragment.reportType < 0) {
                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceConstants.KUQUN_INFORM_SUBMIT, "无"));
            } else {
                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceConstants.KUQUN_INFORM_SUBMIT, String.valueOf(fragment.reportType)));
            }
            if (fragment.reportType < 0) {
                fragment.showToast("请选择举报类型");
                return;
            }
            fragment.showProgressDialog();
            // The protocol call blocks, so it runs on its own thread. Its result returns to the
            // main thread only through the Handler post.
            new Thread() {
                @Override
                public void run() {
                    InformProtocol protocol = new InformProtocol();
                    final InformProtocol.InformResult response = protocol.submitInform(EnvironmentInfo.getUserId(), fragment.groupId, fragment.reportType);
                    new Handler(Looper.getMainLooper()).post(new InformSubmitResultRunnable(fragment, response));
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Any failure in click collection is swallowed so submission still runs.
        try {
            DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {

        }
        submitReport(v);
    }
}
