/*
 * Keeps two lazily built dialogs for an editing screen: a tip dialog whose message is rebuilt from
 * a format string on every showTip call, and a confirm dialog that asks whether to drop unsaved
 * changes before the fragment closes. Each dialog lives in a field, so repeated calls reuse one
 * instance instead of stacking new windows.
 */
package com.zaltatro.android.kuqun.dialog;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.ConfirmDialog;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;

public class DiscardDialogHelper {

    /**
     * Reset to null by either button, so the next showDiscardDialog builds a fresh dialog bound to
     * the fragment passed at that time.
     */
    private ConfirmDialog discardDialog = null;
    private LocalFileDialog tipDialog;

    /**
     * Builds the dialog on first use with the first activity passed, and later calls reuse it even
     * when a different activity is given, only swapping the message. Calling this while the tip is
     * already visible updates the text in place without showing it twice.
     */
    public void showTip(AbsBaseActivity context, String content) {
        if (tipDialog == null) {
            tipDialog = createTipDialog(context, content);
        }

        // The caller passes only the variable part, which is inserted into the formatted resource
        // string.
        String tip = String.format(context.getResources().getString(R.string.bk_), content);
        tipDialog.setMessage(tip);

        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    private static LocalFileDialog createTipDialog(AbsBaseActivity context, String content) {
        final LocalFileDialog dialog = new LocalFileDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.bk8));
        // Cancel and outside touch are both disabled, so the positive button is the only way the
        // user closes the tip.
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setPositiveHint(context.getResources().getString(R.string.bk9));
        dialog.setButtonMode(1);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });

        return dialog;
    }

    public void showDiscardDialog(final DelegateFragment fragment) {
        if (this.discardDialog == null) {
            this.discardDialog = new ConfirmDialog(fragment.getContext());
            this.discardDialog.setCanceledOnTouchOutside(false);
            this.discardDialog.setTitleVisible(true);
            this.discardDialog.setTitle("提示");
            this.discardDialog.setContentText("内容已更改，是否放弃修改");
            this.discardDialog.setNegativeHint("取消");
            this.discardDialog.setPositiveHint("放弃");

            DialogClickListener onDialogClickListener = new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    //点击了ok，退出界面
                    if (discardDialog != null) {
                        // Clearing the field after dismissing makes the helper rebuild the dialog
                        // next time, and the fragment is finished only after the dialog is gone.
                        discardDialog.dismiss();
                        discardDialog = null;
                    }
                    fragment.finish();
                }

                @Override
                public void onNegativeClick() {
                    if (discardDialog != null) {
                        discardDialog.dismiss();
                        discardDialog = null;
                    }
                }

                @Override
                public void onOptionClick(DialogOption option) {

                }
            };
            this.discardDialog.setOnDialogClickListener(onDialogClickListener);
        }
        // Reached with either a new dialog or one still held in the field. Only the two buttons
        // clear the field, so a dialog closed any other way is shown again as it is.
        this.discardDialog.show();
    }
}
