// Stand-in for the host app's ButtonDialog: the host is not part of this module; only what the module calls.
// A BaseDialog whose body is the subclass's makeBodyView() and whose two buttons call onNegativeBtnClick and
// onPositiveBtnClick.
package com.zaltatro.common.dialog8;

public class ButtonDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public ButtonDialog(android.content.Context context) {
        super(context);
        mContext = context;
        setPositiveText("确定");
        setButtonListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                onPositiveBtnClick();
            }
            @Override
            public void onNegativeClick() {
                onNegativeBtnClick();
            }
        });
    }
    @Override
    protected android.view.View createContentView() {
        return makeBodyView();
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    protected android.view.View makeBodyView() {
        return null;
    }
    protected void onPositiveBtnClick() {
    }
    public android.content.Context mContext;
    protected void onNegativeBtnClick() {
    }
}
