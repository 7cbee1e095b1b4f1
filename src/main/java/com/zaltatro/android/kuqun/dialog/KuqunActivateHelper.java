/*
 * Runs the group activation flow: showActivateDialog asks for confirmation, and its positive
 * button calls activate, which goes through doActivate. doActivate checks login, shows a shared
 * progress dialog, fetches the activation result on a new background thread, then hops back to the
 * UI thread to hide the progress and report the outcome as a toast. The optional event lets other
 * listeners on the default EventBus react to a successful activation.
 */
package com.zaltatro.android.kuqun.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.data.KuqunActivatedEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.ReactiveGroupProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.ReactiveGroupProtocol.ReactiveGroupResult;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.common.dialog8.CommonDialog;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;

import de.greenrobot.event.EventBus;

public class KuqunActivateHelper {

    private CommonDialog dialog;
    private AbsFrameworkFragment fragment;
    private int groupId;
    /**
     * Created once and reused across activations. Only showProgress and dismissProgress touch it.
     */
    private KGProgressDialog progressDialog;

    public KuqunActivateHelper(AbsFrameworkFragment fragment, int groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
    }

    /**
     * Builds a new confirm dialog on every call and overwrites the field, so the negative button
     * dismisses the most recently built one.
     */
    public void showActivateDialog() {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.c9, null);
        dialog = new CommonDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        dialog.setButtonMode(2);
        dialog.setBodyView(view);
        dialog.setNegativeHint("取消");
        dialog.setPositiveHint("激活");

        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                // Goes through activate, which calls doActivate with postEvent false, so no
                // KuqunActivatedEvent is posted from this dialog.
                activate(groupId);
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        dialog.show();
    }

    public void activate(int gid) {
        doActivate(gid, false);
    }

    /**
     * Returns at once, with no network call and no progress, when LoginChecker.check reports
     * false. The activity is read before the thread starts, so the worker posts its result back
     * through that same activity.
     */
    public void doActivate(final int gid, final boolean postEvent) {
        if (!LoginChecker.check(fragment.getActivity())) {
            return;
        }
        showProgress();
        final Activity activity = fragment.getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network fetch runs on the worker thread. A null result is handled below as a
                // failure.
                final ReactiveGroupResult result = new ReactiveGroupProtocol().fetchReactiveInfo(gid);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DebugLog.isDebug) DebugLog.log("kuqun_pay", gid + "");
                        dismissProgress();
                        // Only status 1 counts as success. KuqunActivatedEvent(true) is posted
                        // only when the caller asked for it through postEvent.
                        if (result != null && result.status == 1) {
                            KGCommonApplication.showLongMsg("激活成功");
                            if (postEvent) {
                                EventBus.getDefault().post(new KuqunActivatedEvent(true));
                            }
                        } else {
                            // Error code 3011 gets its own message. Every other failure, including
                            // a null result, falls through to the generic retry toast.
                            if (result != null && result.errorCode == 3011) {
                                KGCommonApplication.showLongMsg("无法激活，该群已被其他成员激活或解散。");
                            } else {
                                if (DebugLog.isDebug) {
                                    DebugLog.log("kuqun_pay", result != null ? result.errorMessage + " -- " + result.errorCode : "null");
                                }
                                KGCommonApplication.showLongMsg("激活失败，请稍后重试");
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Recurses through every ViewGroup child, so TextViews at any depth get 20dip text. Other leaf
     * views are left unchanged.
     */
    protected void applyTextSize(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            int N = vp.getChildCount();
            for (int i = 0; i < N; i++) {
                applyTextSize(vp.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(fragment.getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(fragment.getActivity().getString(R.string.fy));
        }
        // Showing is skipped while the activity is finishing or the dialog is already up, so
        // repeated activations never stack progress windows.
        if (!fragment.getActivity().isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The text size is reapplied to the decor view on every call, whether or not the dialog
        // was just shown.
        View v = progressDialog.getWindow().getDecorView();
        applyTextSize(v);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
