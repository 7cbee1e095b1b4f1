// Stand-in for the host app's BaseOptionDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseOptionDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public java.lang.Object setHeaderView(android.view.View a0) {
        return null;
    }
    private android.view.View titleView;
    /** The subclass's title view (createTitleView) takes the title area; its body views (createBodyViews) the body. */
    public BaseOptionDialog(android.content.Context context) {
        super(context);
        titleView = createTitleView();
        if (titleView != null) {
            setTitleView(titleView);
        }
        addBodyViews(createBodyViews());
    }
    public java.lang.Object resizeLayoutForMiui12() {
        return null;
    }
    /** The area that holds the body views. */
    public android.view.View getBodyView() {
        return getBodyArea();
    }
    protected android.view.View createTitleView() {
        return null;
    }
    protected android.view.View[] createBodyViews() {
        return null;
    }
    /** The bottom (cancel) button. */
    public android.widget.TextView getBottomButton() {
        return bottomButton();
    }
    /** The subclass's title view, else the title area. */
    public android.view.View getTitleView() {
        return titleView != null ? titleView : getTitleArea();
    }
    /** Adds the views under the body views already there. */
    public java.lang.Object addBodyViews(android.view.View[] views) {
        if (views != null) {
            for (android.view.View v : views) {
                getBodyArea().addView(v);
            }
        }
        return null;
    }
    public android.view.View getContentView() {
        return getWindow() == null ? null : getWindow().getDecorView();
    }
    public java.lang.Object applyDialogStyle() {
        return null;
    }
    public android.view.View getDialogView() {
        return getWindow() == null ? null : getWindow().getDecorView();
    }
    /** The one button's text; the flag (whether it is highlighted) does not change the stand-in. */
    public void setButtonText(java.lang.String text, boolean a1) {
        setButtonText(text);
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener optionListener) {
        this.optionListener = optionListener;
        setButtonListener(optionListener);
        return null;
    }
    public void setButtonColor(boolean bold, int colorRes) {
    }
    private com.zaltatro.common.dialog8.OnDialogClickListener optionListener;
    /** An option row under the body: a tap tells the listener's onOptionClick. */
    public void addOptionRow(java.lang.String text) {
        android.widget.LinearLayout area = getBodyArea();
        if (area == null) {
            return;
        }
        android.widget.TextView row = new android.widget.TextView(getContext());
        row.setText(text);
        row.setGravity(android.view.Gravity.CENTER);
        row.setPadding(0, 24, 0, 24);
        row.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (optionListener != null) {
                    optionListener.onOptionClick(new com.zaltatro.common.dialog8.DialogOption());
                }
            }
        });
        area.addView(row);
    }
}
