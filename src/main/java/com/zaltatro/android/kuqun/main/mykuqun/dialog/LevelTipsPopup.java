/*
 * A popup whose whole content is one padded, white-on-dark TextView; show sets the tips text and
 * drops the popup below the anchor view.
 */
package com.zaltatro.android.kuqun.main.mykuqun.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The member level's tips, shown below the level icon; a touch outside closes it.
 */
public class LevelTipsPopup extends PopupWindow {

    private final TextView textView;

    public LevelTipsPopup(Context context) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = (TextView) getContentView();
        // 12 dp of padding on each side: with density 3.0 that is 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xFFFFFFFF);
        setBackgroundDrawable(new ColorDrawable(0xCC333333));
        // Outside touches and a focusable window let a touch outside, or the back key, close the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(View anchor, CharSequence tips) {
        textView.setText(tips);
        showAsDropDown(anchor);
    }
}
