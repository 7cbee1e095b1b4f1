/*
 * Shows a confirm dialog for reactivating a group and runs the reactivation request. The dialog's
 * positive button calls activate, which calls activateGroup without posting an event.
 * activateGroup checks the network and shows a shared progress dialog. It then sends the blocking
 * request on a new thread and hops back to the UI thread through the fragment's activity to hide
 * progress and toast the outcome. The helper keeps the fragment and group id given at
 * construction, plus the two dialogs.
 */
package com.zaltatro.android.kuqun.activate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.event2.ActiveHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.ReactiveGroupRequest;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.ConfirmDialog;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.KGProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * 激活群的发起类
 */
public class ActivateGroupHelper {
    /**
     * Source of the activity for every dialog and UI-thread hop; getActivity is read at each use,
     * so it can be null once the fragment detaches.
     */
    private AbsFrameworkFragment fragment;
    private int groupId;
    /**
     * A new instance is built on each showActivateDialog call; dismissActivateDialog only closes
     * the latest one.
     */
    private ConfirmDialog activateDialog;
    private KGProgressDialog progressDialog;

    public ActivateGroupHelper(AbsFrameworkFragment fragment, int groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
    }

    //在这里只弹激活对话框，不做激活操作
    public void showActivateDialog() {
        View activateRootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.kuqun_activate_dialog, null);
        activateDialog = new ConfirmDialog(fragment.getActivity());
        activateDialog.setTitleVisible(false);
        activateDialog.setButtonMode(2);
        activateDialog.setBodyView(activateRootView);
        activateDialog.setNegativeHint("取消");
        activateDialog.setPositiveHint("激活");
        // Positive calls activate with the groupId field, so no ActiveHolder event is posted from
        // this dialog.
        activateDialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                activate(groupId);
            }

            @Override
            public void onOptionClick(DialogOptionItem item) {

            }

            @Override
            public void onNegativeClick() {
                activateDialog.dismiss();
            }
        });
        activateDialog.show();
    }

    public void dismissActivateDialog() {
        if (activateDialog != null && activateDialog.isShowing())
            activateDialog.dismiss();
    }

    public void activate(final int groupId) {
        activateGroup(groupId, false);
    }

    /**
     * 激活群操作
     *
     * @param groupId     群ID
     * @param isPostEvent 是否需要发送群状态变化事件
     */
    public void activateGroup(final int groupId, final boolean isPostEvent) {
        if (MusicStoreUtil.checkNetwork(fragment.getActivity())) {
            showProgress();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // Runs off the main thread because reactivateGroup returns its result
                    // synchronously; a null result falls into the generic failure branch below.
                    final ReactiveGroupRequest.ReactiveGroupResult result = new ReactiveGroupRequest().reactivateGroup(groupId);
                    final Activity activity = fragment.getActivity();
                    // If the fragment has detached by the time the request returns, no UI work is
                    // done, including hiding the progress dialog.
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (KGLog.DEBUG)
                                KGLog.d("zhpu_pay", groupId + "");

                            hideProgress();
                            // Status 1 is the only success; with isPostEvent set, an
                            // ActiveHolder(true) goes to the default EventBus so listeners learn
                            // of the state change.
                            if (result != null && result.status == 1) {
                                KGCommonApplication.showLongMsg("激活成功");
                                if (isPostEvent)
                                    EventBus.getDefault().post(new ActiveHolder(true));
                            } else {
                                // Error code 3011 gets its own message saying the group was
                                // already activated by another member or dissolved; any other
                                // failure, including a null result, gets a try-again message.
                                if (result != null && result.errorCode == 3011)
                                    KGCommonApplication.showLongMsg("无法激活，该群已被其他成员激活或解散。");
                                else {
                                    if (KGLog.DEBUG)
                                        KGLog.d("zhpu_pay", result != null ? result.errorMessage + " -- " + result.errorCode : "null");
                                    KGCommonApplication.showLongMsg("激活失败，请稍后重试");
                                }
                            }
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Walks the view tree depth first and sets every TextView leaf to 20 dip; a view that is
     * neither a ViewGroup nor a TextView is left alone.
     */
    protected void setTextSizeRecursive(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View child = group.getChildAt(i);

                setTextSizeRecursive(child);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        }

    }

    private void showProgress() {
        // Built once per helper and reused; its message text comes from a string resource of the
        // activity.
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(fragment.getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(fragment.getActivity().getString(2131824054));
        }
        // Show is skipped when the activity is finishing or the dialog is already visible, but the
        // text resize below runs either way.
        if (!fragment.getActivity().isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        View v = progressDialog.getWindow().getDecorView();
        setTextSizeRecursive(v);

    }

    private void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
