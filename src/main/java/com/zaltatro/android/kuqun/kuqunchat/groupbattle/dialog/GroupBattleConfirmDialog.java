/*
 * Two-button confirmation dialog built on GroupBattleTipDialog. It replaces the inherited title
 * and message, hides the single confirm button, and shows a left and a right button side by side.
 * Only the right button runs the listener; both buttons record the click and dismiss. applyTheme
 * is overridden so that showing the dialog styles these two buttons instead of the hidden confirm
 * button.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * @title 确认弹窗
 */
public class GroupBattleConfirmDialog extends GroupBattleTipDialog {

    public interface OnConfirmListener {

        void onAction();
    }

    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout buttonContainer;

    public GroupBattleConfirmDialog(Context context,
                         final OnConfirmListener listener) {
        // A null listener is passed up because the inherited confirm button is hidden below.
        super(context, null);

        // Set content
        titleView.setText(getContext().getResources().getString(R.string.b9));
        messageView.setText(getContext().getResources().getString(R.string.b_));

        // Two buttons instead of the single confirm button
        buttonContainer = (LinearLayout) findViewById(R.id.gh);
        leftButton = (TextView) findViewById(R.id.gj);
        rightButton = (TextView) findViewById(R.id.gk);

        confirmView.setVisibility(View.GONE);
        // Width 0 with weight 1 on each button, inside a weight sum of 2, splits the row equally,
        // less the 13dp right margin on the left button.
        buttonContainer.setWeightSum(2);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        leftButton.getLayoutParams().width = 0;
        rightButton.getLayoutParams().width = 0;
        ((LinearLayout.LayoutParams) leftButton.getLayoutParams()).rightMargin = DisplayUtils.dip2px(13.0F);
        ((LinearLayout.LayoutParams) leftButton.getLayoutParams()).weight = 1;
        ((LinearLayout.LayoutParams) rightButton.getLayoutParams()).weight = 1;

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking failures are swallowed so they cannot stop the listener call and the
                // dismiss.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable t) {
                    // skip
                }
                if (listener != null) {
                    listener.onAction();
                }
                dismiss();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable t) {
                    // skip
                }
                // The left button only dismisses and never calls the listener.
                dismiss();
            }
        });
    }

    @Override
    protected void applyTheme(Context context) {
        final int themeColor = KuqunThemeUtils.getThemeColor(context);
        // Restyles only when the theme color differs from the cached themeId. The left button gets
        // a theme-color outline and theme-color text; the right button is filled with the theme
        // color and has white text. Both buttons are assigned in the constructor, and this runs
        // from showWithTheme, so they are set by then.
        if (themeId != themeColor) {
            KuqunViewUtils.setStrokedRoundBackground(leftButton, Color.TRANSPARENT, 17.0F, themeColor, 2.0F);
            KuqunViewUtils.setSolidRoundBackground(rightButton, themeColor, 17.0F);
            leftButton.setTextColor(themeColor);
            rightButton.setTextColor(Color.WHITE);
            themeId = themeColor;
        }
    }
}
