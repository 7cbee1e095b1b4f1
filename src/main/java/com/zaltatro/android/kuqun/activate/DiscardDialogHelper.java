/*
 * Holds two lazily built dialogs for a page: a one-button prompt whose message is a resource
 * template filled with a given string, and a cancel-or-discard dialog that finishes the fragment
 * when the user chooses to discard. The prompt is built once and reused for later calls, so only
 * the first call's string is used. The discard dialog is cleared after either of its buttons, so
 * the next call builds it again.
 */
package com.zaltatro.android.kuqun.activate;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.MessageDialog;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

/**
 * 放弃对话框的提醒
 */
public class DiscardDialogHelper {
    /**
     * Built on the first showPrompt call only, so the type given then fixes the message for every
     * later call on this helper.
     */
    private PopMessageDialog pageDialog;
    private MessageDialog discardDialog = null;

    public void showPrompt(AbsBaseActivity activity, String type) {
        if (pageDialog == null) {
            pageDialog = buildPromptDialog(activity, type);
        }

        if (!pageDialog.isShowing()) {
            pageDialog.show();
        }
    }

    /**
     * Neither back nor a touch outside cancels it, so the single positive button, which dismisses,
     * is the way out.
     */
    private static PopMessageDialog buildPromptDialog(final AbsBaseActivity activity, String group) {
        final PopMessageDialog dialog = new PopMessageDialog(activity);
        // The template resource receives the group string as its format argument.
        String message = String.format(activity.getResources().getString(2131821780), group);
        dialog.setTitle(activity.getResources().getString(2131821778));
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setPositiveHint(activity.getResources().getString(2131821779));
        dialog.setButtonMode(1);
        dialog.setMessage(message);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOptionItem item) {

            }

            @Override
            public void onNegativeClick() {

            }
        });
        return dialog;
    }

    public void showDiscardDialog(final DelegateFragment fragment) {
        if (discardDialog == null) {
            discardDialog = new MessageDialog(fragment.getContext());
            discardDialog.setCanceledOnTouchOutside(false);
            discardDialog.setTitleVisible(true);
            discardDialog.setTitle("提示");
            discardDialog.setMessage("内容已更改，是否放弃修改");
            discardDialog.setNegativeHint("取消");
            discardDialog.setPositiveHint("放弃");
            // Both buttons dismiss and null the field, so each later call builds a fresh dialog
            // bound to the fragment then passed; positive also finishes that fragment.
            DialogClickListener listener = new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    if (discardDialog != null) {
                        discardDialog.dismiss();
                        discardDialog = null;
                    }
                    fragment.finish();
                }

                @Override
                public void onOptionClick(DialogOptionItem item) {

                }

                @Override
                public void onNegativeClick() {
                    if (discardDialog != null) {
                        discardDialog.dismiss();
                        discardDialog = null;
                    }
                }
            };
            discardDialog.setOnDialogClickListener(listener);

        }
        // When a previous instance was not cleared by its buttons, it is reused with the listener
        // bound to the fragment it was built for.
        discardDialog.show();

    }
}
