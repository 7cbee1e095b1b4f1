// Stand-in for the host app's PopMessageDialog: the host is not part of this module; only what the module calls.
// A plain dialog: title, message or a body view, and a negative and a positive button that tell the listener.
package com.zaltatro.common.dialog8.popdialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopMessageDialog extends android.app.Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout bodyArea;
    private final Button negativeButton;
    private final Button positiveButton;
    private boolean dismissOnClickView = true;
    private Object listener;
    public PopMessageDialog(Context context) {
        super(context);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = textView(c);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(17);
        root.addView(titleView);
        messageView = textView(c);
        messageView.setTextColor(0xFF666666);
        root.addView(messageView);
        bodyArea = new FrameLayout(c);
        root.addView(bodyArea);
        LinearLayout buttons = new LinearLayout(c);
        negativeButton = new Button(c);
        negativeButton.setText("取消");
        positiveButton = new Button(c);
        positiveButton.setText("确定");
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener instanceof com.zaltatro.common.dialog8.DialogClickListener) {
                    ((com.zaltatro.common.dialog8.DialogClickListener) listener).onNegativeClick();
                } else if (listener instanceof com.zaltatro.common.dialog8.OnDialogClickListener) {
                    ((com.zaltatro.common.dialog8.OnDialogClickListener) listener).onNegativeClick();
                }
                if (dismissOnClickView) {
                    dismiss();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener instanceof com.zaltatro.common.dialog8.DialogClickListener) {
                    ((com.zaltatro.common.dialog8.DialogClickListener) listener).onPositiveClick();
                } else if (listener instanceof com.zaltatro.common.dialog8.OnDialogClickListener) {
                    ((com.zaltatro.common.dialog8.OnDialogClickListener) listener).onPositiveClick();
                }
                if (dismissOnClickView) {
                    dismiss();
                }
            }
        });
    }
    public PopMessageDialog(java.lang.Object context) {
        this((Context) context);
    }
    /** A text view of the title or message: while nobody gave it a text, it takes no room. */
    private static TextView textView(Context c) {
        return new TextView(c) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, heightSpec);
                if (length() == 0) {
                    setMeasuredDimension(getMeasuredWidth(), 0);
                }
            }
        };
    }
    public java.lang.Object setTitleVisible(boolean titleVisible) {
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        return null;
    }
    public java.lang.Object setBodyView(android.view.View view) {
        bodyArea.removeAllViews();
        messageView.setVisibility(view == null ? View.VISIBLE : View.GONE);
        if (view != null) {
            bodyArea.addView(view);
        }
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean dismissOnClickView) {
        this.dismissOnClickView = dismissOnClickView;
        return null;
    }
    public android.widget.FrameLayout getBodyArea() {
        return bodyArea;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener listener) {
        this.listener = listener;
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener listener) {
        this.listener = listener;
        return null;
    }
    public java.lang.Object setOnDialogClickListener(java.lang.Object listener) {
        this.listener = listener;
        return null;
    }
    /**
     * A String argument picks this overload and fills the title view inside the dialog's own
     * layout. A CharSequence argument still reaches android.app.Dialog's setTitle(CharSequence),
     * which sets the window's title and leaves this view unchanged, so its text and
     * setTitleVisible do not apply there.
     */
    public java.lang.Object setTitle(java.lang.String title) {
        titleView.setText(title);
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String positiveHint) {
        positiveButton.setText(positiveHint);
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String negativeHint) {
        negativeButton.setText(negativeHint);
        return null;
    }
    /** 0: only the negative button; 1: only the positive button; any other mode shows both. */
    public java.lang.Object setButtonMode(int buttonMode) {
        negativeButton.setVisibility(buttonMode == 1 ? View.GONE : View.VISIBLE);
        positiveButton.setVisibility(buttonMode == 0 ? View.GONE : View.VISIBLE);
        return null;
    }
    public java.lang.Object setMessage(java.lang.String message) {
        messageView.setText(message);
        return null;
    }
    /** The positive button, so a test or a caller can press it. */
    public Button getPositiveButton() {
        return positiveButton;
    }
    public Button getNegativeButton() {
        return negativeButton;
    }
    public void setMessage(java.lang.CharSequence message) {
        setMessage(message == null ? null : message.toString());
    }
}
