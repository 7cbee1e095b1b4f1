/*
 * Shows a short text in a popup just below an anchor view, then moves an arrow icon so it points
 * at the anchor's horizontal centre. The popup is shown first, and the arrow is moved in a posted
 * task once the content has been laid out and its width is known. The popup is focusable, takes
 * outside touches and has a transparent background, so a tap outside can dismiss it.
 */
package com.zaltatro.android.kuqun.main.mykuqun.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.SystemUtils;

public class TipPopupWindow extends PopupWindow {

    private Context context;
    private TextView textView;
    private ImageView iconView;

    public TipPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.c2, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background for outside touches to dismiss it on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable(0));
        bindViews();
    }

    private void bindViews() {
        View contentView = getContentView();
        iconView = (ImageView) contentView.findViewById(R.id.s1);
        textView = (TextView) contentView.findViewById(R.id.s2);
    }

    public void showTip(final View anchor, CharSequence text) {
        // Empty text or a null anchor shows nothing.
        if (TextUtils.isEmpty(text) || anchor == null) {
            return;
        }
        textView.setText(text);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // With no horizontal gravity the window is centred across the screen. y places the popup's
        // top at the anchor's bottom edge.
        showAtLocation(anchor, Gravity.TOP, 0, location[1] + anchor.getHeight());
        alignArrow(location[0], anchor.getWidth());
    }

    private void alignArrow(final int left, final int anchorViewWidth) {
        // Posting defers the work until after layout, when getWidth returns the real popup width.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = SystemUtils.getScreenSize(context)[0];
                int tipWidth = getContentView().getWidth();
                // 中心偏移
                int offset = (screenWidth - tipWidth) / 2;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView
                        .getLayoutParams();
                lp.gravity = Gravity.LEFT;
                // Example: a 1080 px screen with a 600 px tip gives an offset of 240. An anchor at
                // left 300 with width 100 gives a margin of 300 - 240 + 50 = 110, so the icon's
                // left edge lies at screen x 350, the anchor's centre.
                lp.leftMargin = left - offset + (anchorViewWidth / 2);
                iconView.setLayoutParams(lp);
            }
        });
    }
}
