/*
 * A dialog with two clickable entries that share one listener, plus a count badge. Each entry is
 * hidden when its switch in KuqunUtils is off. Every show() refreshes the badge from
 * GuessSongManager's song list and reports the dialog to DataCollector.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.b;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.menu.BaseWindowDialog;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;

public class PkInviteDialog extends BaseWindowDialog {
    private TextView countView;

    public PkInviteDialog(Context context, View.OnClickListener listener) {
        super(context, 2131624161);
        setCanceledOnTouchOutside(true);
        setDismissOnClickView(true);
        setTitleVisible(false);
        View yLayout = findViewById(R.id.wh);
        View bLayout = findViewById(R.id.wk);
        View splitView = findViewById(R.id.wj);
        countView = (TextView) findViewById(R.id.ox);

        countView.setBackgroundDrawable(KuqunViewUtils.createColorStringRoundDrawable("#48c073", DisplayUtils.dipToPx(8.0F)));

        yLayout.setOnClickListener(listener);
        bLayout.setOnClickListener(listener);

        // The split view disappears as soon as either entry is hidden.
        if (!KuqunUtils.isCaigeEntryOn()) {
            yLayout.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }
        if (!KuqunUtils.isMineEntryOn()) {
            bLayout.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }

    }

    /**
     * Calls super.show() rather than show(), because show() calls back into this method and would
     * recurse.
     */
    public void showAndRefresh() {
        super.show();
        refreshCount();
    }

    /**
     * The badge shows the song count capped at 99: 5 shows "5", 150 shows "99+", and 0 hides the
     * badge.
     */
    public void refreshCount() {
        int size = GuessSongManager.getInstance().getSongs().size();
        if (size > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(size > 99 ? "99+" : String.valueOf(size));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    protected int onCreateLayout() {
        return R.layout.d5;
    }

    @Override
    public void show() {
        showAndRefresh();
        // Reporting failures are swallowed so they never stop the dialog from showing.
        try {
            DataCollector.getInstance().collect(this);
        } catch (Throwable th) {
        }
    }
}
