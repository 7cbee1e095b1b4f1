/*
 * A dialog with left, right and center buttons that share one click listener. Which buttons show
 * depends on whether the current user is a manager or host and on the PK state passed to
 * showStatus(). Button backgrounds follow the theme colour from KuqunThemeUtils, painted in the
 * constructor and again on each show.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.b;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.menu.BaseWindowDialog;
import com.zaltatro.common.datacollect.DataCollector;

public class PkStatusDialog extends BaseWindowDialog {

    protected View container;
    protected TextView centerView;
    private TextView leftView;
    private TextView rightView;
    /**
     * Theme colour last painted, so applyTheme() can skip repaints when it has not changed.
     */
    private int lastColor = 0;

    public PkStatusDialog(Context context, View.OnClickListener listener) {
        super(context, 2131624161);
        setCanceledOnTouchOutside(true);
        setTitleVisible(false);

        container = findViewById(R.id.a8h);
        leftView = (TextView) findViewById(R.id.a8i);
        rightView = (TextView) findViewById(R.id.a8j);
        centerView = (TextView) findViewById(R.id.a8k);

        leftView.setOnClickListener(listener);
        rightView.setOnClickListener(listener);
        centerView.setOnClickListener(listener);
        applyTheme(context);
    }

    public void showStatus(boolean isInit, int status) {
        super.show();

        // Non-managers never see the buttons. For managers, the init state shows only the center
        // button; otherwise status 6 hides the whole container and any other status shows left and
        // right.
        if (KuQunMembersManager.getInstance().isManagerOrHost()) {
            if (isInit) {
                centerView.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            } else {
                boolean isAgree = status != 6;
                // With status 6 the individual button visibilities stay as they were; only the
                // container is hidden.
                if (isAgree) {
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.VISIBLE);
                    centerView.setVisibility(View.GONE);
                }

                container.setVisibility(isAgree ? View.VISIBLE : View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
        }

        applyTheme(getContext());
    }

    /**
     * Left gets a theme-coloured outline of width 1.0 and matching text, right and center a solid
     * fill, all with corner radius 17.
     */
    private void applyTheme(Context context) {
        int color = KuqunThemeUtils.getThemeColor(context);
        if (lastColor == color) {
            return;
        }
        KuqunViewUtils.setStrokedRoundBackground(leftView, 0, 17.0F, color, 1.0F);
        KuqunViewUtils.setSolidRoundBackground(rightView, color, 17.0F);
        KuqunViewUtils.setSolidRoundBackground(centerView, color, 17.0F);
        leftView.setTextColor(color);

        lastColor = color;
    }

    /**
     * Same as showStatus(), plus a DataCollector report whose failures are ignored.
     */
    public void showStatusWithReport(boolean isInit, int status) {
        showStatus(isInit, status);
        try {
            DataCollector.getInstance().collect(this);
        } catch (Throwable th) {
            // do nothing
        }
    }

    protected int onCreateLayout() {
        return R.layout.g6;
    }
}
