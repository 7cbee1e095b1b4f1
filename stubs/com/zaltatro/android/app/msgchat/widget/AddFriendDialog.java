// Stand-in for the host app's AddFriendDialog: the host is not part of this module; only what the module calls.
// A BaseDialog: the title, a tip over the input of the request's remark, 取消 (closes it) and 发送 (tells the
// listener's onPositiveClick and stays open: the caller closes it once the request is sent).
package com.zaltatro.android.app.msgchat.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.DialogClickListener;

public class AddFriendDialog extends BaseDialog {
    private final TextView tip;
    private final EditText input;
    private DialogClickListener listener;
    public AddFriendDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        super(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, 0, pad, pad / 2);
        tip = new TextView(activity);
        tip.setTextColor(0xFF888888);
        body.addView(tip);
        input = new EditText(activity);
        input.setHint("验证信息");
        body.addView(input);
        setBodyView(body);
        setNegativeText("取消");
        setPositiveText("发送");
        getLayout().findViewById(com.zaltatro.android.kuqun.R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
    }
    public void setTipText(java.lang.String tipText) {
        tip.setText(tipText);
    }
    public java.lang.String getInputText() {
        return input.getText().toString();
    }
    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
        setDialogClickListener(listener);
    }
}
