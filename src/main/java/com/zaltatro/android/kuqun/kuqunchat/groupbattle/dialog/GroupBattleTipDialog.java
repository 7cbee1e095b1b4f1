/*
 * Single-button tip dialog for group battles, also used as the base of the confirm dialog. The
 * constructor looks up the title, message and confirm views, fills in default texts, and wires the
 * confirm button to call the optional listener and then dismiss. show goes through showWithTheme,
 * which displays the window and then applies the theme color, and afterwards records a show event.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.menu.BaseWindowDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.common.datacollect.DataCollector;

/**
 * 提示框
 */
public class GroupBattleTipDialog extends BaseWindowDialog {

    protected TextView titleView;
    protected TextView messageView;
    protected TextView confirmView;
    /**
     * Last theme color applied. Starting at 0 means the first applyTheme styles the button, unless
     * the theme color itself is 0.
     */
    protected int themeId = 0;

    public interface OnTipActionListener {
        void onAction();
    }

    public GroupBattleTipDialog(Context context,
                     final OnTipActionListener listener) {
        // dialog style resource
        super(context, 2131624161);
        setCanceledOnTouchOutside(true);

        this.setTitleVisible(false);
        titleView = (TextView) findViewById(R.id.gf);
        messageView = (TextView) findViewById(R.id.gg);
        confirmView = (TextView) findViewById(R.id.gi);
        confirmView.setVisibility(View.VISIBLE);

        titleView.setText(getContext().getResources().getString(R.string.b6));
        String content = getContext().getResources().getString(R.string.b8);
        messageView.setText(KuqunUtils2.toDisplayText(content));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    }

    /**
     * Calls the superclass show directly, so calling this instead of show displays and themes the
     * dialog without recording a show event.
     */
    public void showWithTheme() {
        super.show();
        applyTheme(getContext());
    }

    protected void applyTheme(final Context context) {
        final int themeColor = KuqunThemeUtils.getThemeColor(context);
        // Skips restyling when the cached color already matches, so repeated shows under one theme
        // change nothing.
        if (themeId != themeColor) {
            KuqunViewUtils.setSolidRoundBackground(confirmView, themeColor, 17.0F);
            themeId = themeColor;
        }
    }

    protected int onCreateLayout() {
        return R.layout.a4;
    }

    @Override
    public void show() {
        // Styling happens after the window is shown, and tracking failures are swallowed so they
        // cannot break showing.
        showWithTheme();
        try {
            DataCollector.getInstance().trackShow(this);
        } catch (Throwable t) {
            // skip
        }
    }
}
