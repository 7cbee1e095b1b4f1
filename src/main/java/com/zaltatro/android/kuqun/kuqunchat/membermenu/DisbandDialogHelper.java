/*
 * Disbands a group after the user confirms in a captcha dialog. On confirm, the disband request
 * runs off the main thread. The result then returns to the UI thread, which hides the progress
 * dialog and shows a toast. On success it also closes the dialog and posts an IntHolder with the
 * group id on the default EventBus. Call setGroupInfo before the user confirms, because confirm
 * does nothing while groupInfo is null.
 */
package com.zaltatro.android.kuqun.kuqunchat.membermenu;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntHolder;
import com.zaltatro.android.kuqun.manager.DisbandCaptchaDialog;
import com.zaltatro.android.kuqun.manager.DisbandRequest;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 描述：解散群聊
 */
public class DisbandDialogHelper {

    private DelegateFragment fragment;
    /**
     * Read when the user confirms, not when the dialog opens, so a later setGroupInfo call still
     * takes effect.
     */
    private KunQunChatGroupInfo groupInfo;

    public void setGroupInfo(KunQunChatGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public DisbandDialogHelper(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void showDisbandDialog() {
        final DisbandCaptchaDialog dialog = new DisbandCaptchaDialog(fragment.getContext());
        dialog.setCanceledOnTouchOutside(false);
        // The code closes the dialog itself, only on cancel or on success, so a failed attempt
        // leaves the captcha dialog open for a retry.
        dialog.setDismissOnClickView(false);
        dialog.setCallback(new DisbandCaptchaDialog.ConfirmCallback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // If checkNetwork returns false or groupInfo is null, nothing more happens here
                // and the dialog stays open.
                if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
                    if (null != groupInfo) {
                        fragment.showProgressDialog();
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Status stays 0 when the request returns null, which falls into
                                // the failure branch. Only status 1 counts as success.
                                int status = 0;
                                KuqunResult queryResult =
                                        new DisbandRequest(fragment.getContext()).queryDisband(groupInfo.getGroupId());
                                if (null != queryResult) {
                                    status = queryResult.status;
                                }
                                final int finalStatus = status;
                                // The toast, the progress dialog and the dismissal run back on the
                                // UI thread because they touch views.
                                fragment.runOnUITread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fragment.isProgressDialogShowing()) {
                                            fragment.dismissProgressDialog();
                                        }
                                        // 操作成功，关闭解散弹框
                                        if (finalStatus == 1) {
                                            ToastUtil.showToast(fragment.getActivity(), "解散成功");
                                            dialog.dismiss();
                                            // Posted only on success, carrying the id of the
                                            // disbanded group.
                                            EventBus.getDefault().post(new IntHolder(groupInfo.getGroupId()));
                                        } else {
                                            ToastUtil.showToast(fragment.getActivity(), "解散失败,请稍后重试");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        dialog.show();
    }

}
