// Stand-in for the host app's BaseDialog: the host is not part of this module; only what the module calls.
// A real dialog: a title area (its text has id R.id.h), a body and a button row (its cancel button, and the positive
// one once a caller names it); a subclass may give its whole layout (onCreateLayout) or its body (createContentView).
// Both are made in the constructor.
package com.zaltatro.common.dialog8;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseDialog extends android.app.Dialog {
    public android.content.Context mContext;
    private android.view.View layout;
    private FrameLayout titleArea;
    private TextView titleText;
    private LinearLayout bodyArea;
    private LinearLayout buttonRow;
    private TextView negativeButton;
    private TextView positiveButton;
    private Object dialogClickListener;
    private boolean dismissOnClick = true;
    public BaseDialog(android.content.Context context) {
        this(context, 0);
    }
    public BaseDialog(android.content.Context context, int theme) {
        super(context, knownTheme(context, theme));
        mContext = context;
        if (knownTheme(context, theme) != theme) { // the host's theme, not held here: its window draws nothing, the layout its own
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        build();
        configWindow(context);
    }
    /** A theme id that the resources do not hold falls back to the default dialog theme. */
    private static int validTheme(Context c, int theme) {
        if (theme == 0) {
            return 0;
        }
        try {
            return "style".equals(c.getResources().getResourceTypeName(theme)) ? theme : 0;
        } catch (android.content.res.Resources.NotFoundException e) {
            return 0;
        }
    }
    private int dp(int v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density);
    }
    private void build() {
        Context c = getContext();
        LinearLayout frame = new LinearLayout(c);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Color.WHITE);
        titleArea = new FrameLayout(c);
        titleText = new TextView(c);
        titleText.setId(com.zaltatro.android.kuqun.R.id.h);
        titleText.setTextSize(17);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(dp(16), dp(14), dp(16), dp(8));
        titleArea.addView(titleText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(titleArea);
        bodyArea = new LinearLayout(c);
        bodyArea.setOrientation(LinearLayout.VERTICAL);
        frame.addView(bodyArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonRow = new LinearLayout(c);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = button(c, "取消");
        positiveButton = button(c, "确定");
        positiveButton.setVisibility(View.GONE);
        negativeButton.setId(com.zaltatro.android.kuqun.R.id.dialog_cancel_btn);
        positiveButton.setId(com.zaltatro.android.kuqun.R.id.dialog_ok_btn);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener instanceof OnDialogClickListener) {
                    ((OnDialogClickListener) dialogClickListener).onNegativeClick();
                } else if (dialogClickListener instanceof DialogClickListener) {
                    ((DialogClickListener) dialogClickListener).onNegativeClick();
                }
                if (dismissOnClick) {
                    dismiss();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener instanceof OnDialogClickListener) {
                    ((OnDialogClickListener) dialogClickListener).onPositiveClick();
                } else if (dialogClickListener instanceof DialogClickListener) {
                    ((DialogClickListener) dialogClickListener).onPositiveClick();
                }
                if (dismissOnClick) {
                    dismiss();
                }
            }
        });
        frame.addView(buttonRow);

        int res = onCreateLayout();
        if (res != 0) {
            layout = getLayoutInflater().inflate(res, null);
        } else {
            View body = createContentView();
            if (body != null) {
                bodyArea.addView(body);
            }
            layout = frame;
        }
        setContentView(layout);
    }
    private TextView button(Context c, String text) {
        TextView b = new TextView(c);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(0xFF1E88E5);
        b.setPadding(dp(8), dp(12), dp(8), dp(12));
        buttonRow.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }
    public android.view.View getLayout() {
        return layout;
    }
    public View getTitleArea() {
        return titleArea;
    }
    protected int onCreateLayout() {
        return 0;
    }
    protected android.view.View createContentView() {
        return null;
    }
    protected void configWindow(android.content.Context context) {
    }
    protected android.graphics.Bitmap getBackgroundBitmap(android.graphics.Bitmap bitmap, int x, int y, int width, int height) {
        return bitmap;
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText.setText(title);
    }
    /** The title text (the dialog's title). */
    public void setTitleText(CharSequence title) {
        setTitle(title);
    }
    public void setTitleView(android.view.View view) {
        titleArea.removeAllViews();
        if (view != null) {
            titleArea.addView(view);
        }
    }
    public void setTitleVisible(boolean titleVisible) {
        titleArea.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
    }
    public void setBodyView(android.view.View view) {
        bodyArea.removeAllViews();
        if (view != null) {
            bodyArea.addView(view);
        }
    }
    public void setBodyViews(android.view.View[] bodyViews) {
        bodyArea.removeAllViews();
        if (bodyViews != null) {
            for (View v : bodyViews) {
                bodyArea.addView(v);
            }
        }
    }
    public void setBodyViews(android.view.View view) {
        setBodyView(view);
    }
    public void setBodyViews(android.widget.RelativeLayout view) {
        setBodyView(view);
    }
    public void setExtraView(android.view.View view) {
        if (view != null) {
            bodyArea.addView(view);
        }
    }
    /** One button: the dialog's only answer. */
    public void setButtonText(java.lang.String buttonText) {
        negativeButton.setVisibility(View.GONE);
        setPositiveText(buttonText);
    }
    /** The button row's cancel button (null while the dialog has its own whole layout). */
    protected TextView bottomButton() {
        return negativeButton;
    }
    public void setNegativeText(java.lang.String negativeText) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negativeText);
    }
    public void setPositiveText(java.lang.String positiveText) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(positiveText);
    }
    public void setDismissOnClickView(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }
    public void setDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }
    public void setDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }
    /** The listener the buttons tell (an OnDialogClickListener or a DialogClickListener). */
    protected void setButtonListener(Object listener) {
        dialogClickListener = listener;
    }
    /** The area that holds the body views. */
    public android.widget.LinearLayout getBodyArea() {
        return bodyArea;
    }
    public void addOptionRow(com.zaltatro.common.dialog8.OptionRow row) {
    }
    /** A row given by its text only. */
    public void addOptionRow(String text) {
        addOptionRow(new com.zaltatro.common.dialog8.OptionRow());
    }
    public void dismissDialog() {
        dismiss();
    }
    public void updateSkin() {
    }
    /** The host's dialog themes are not here: an unknown theme id falls back to the default. */
    private static int knownTheme(android.content.Context context, int theme) {
        if (theme == 0) {
            return 0;
        }
        try {
            if (!"style".equals(context.getResources().getResourceTypeName(theme))) {
                return 0; // a host theme's number that falls on a string or a raw item here (a theme follows no reference) names no theme
            }
            return theme;
        } catch (android.content.res.Resources.NotFoundException e) {
            return 0;
        }
    }
    public java.lang.Object setChoiceListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setCountdownVisible(boolean a0) {
        return null;
    }
}
