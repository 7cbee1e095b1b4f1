/*
 * Shows a dialog with a title and a message that closes when the user taps outside it or taps its
 * background view. The constructor looks up both text views and fixes the background at 350dp
 * high. setTitleText and setMessageText return the dialog, so calls can be chained before showing
 * it.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;

public class ConfirmDialog extends BaseWindowDialog implements View.OnClickListener {
    private TextView titleText;
    private TextView messageText;
    public ConfirmDialog(Context context) {
        super(context, 2131624161);
        setCanceledOnTouchOutside(true);
        titleText = (TextView)findViewById(R.id.ae5);
        messageText = (TextView)findViewById(R.id.ae6);
        View background = findViewById(R.id.ae3);
        // The cast assumes the background's parent is a FrameLayout. If the layout changes that
        // parent, this line fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
        layoutParams.height = DisplayUtils.dipToPx(350.0f);
        background.setLayoutParams(layoutParams);
        background.setOnClickListener(this);
        findViewById(R.id.ae4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Click collection is wrapped so that any failure inside it still lets the click be
        // handled.
        try {
            DataCollector.getInstance().collectClick(v);
        } catch (Throwable throwable) {
        }
        handleClick(v);
    }

    public void handleClick(View v) {
        // Only the background view dismisses the dialog. Any other clicked view is recorded by the
        // collector and nothing more.
        if (v.getId() == R.id.ae3) {
            dismiss();
        }
    }
    public ConfirmDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public ConfirmDialog setMessageText(String text) {
        messageText.setText(text);
        return this;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.ha;
    }
}
