package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.pk.PKActionListener;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * The PK board's result panel: who won, "play again" (a8i, for the host) and "OK" (a8j). The
 * buttons report to the panel's click listener (KuqunPKView.handleViewClick), which asks the PK
 * listener to restart or to reset the seats.
 */
public class KuqunPKResultView extends LinearLayout {

    private final TextView resultText;
    private final TextView againButton;
    private final TextView okButton;
    private PKActionListener pkListener;

    public KuqunPKResultView(Context context) {
        this(context, null);
    }

    public KuqunPKResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        resultText = new TextView(context);
        resultText.setTextColor(Color.WHITE);
        addView(resultText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        againButton = new TextView(context);
        againButton.setId(R.id.a8i);
        againButton.setText("再来一局");
        styleButton(againButton);
        buttons.addView(againButton);
        okButton = new TextView(context);
        okButton.setId(R.id.a8j);
        okButton.setText("知道了");
        styleButton(okButton);
        buttons.addView(okButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** A button of the panel: white words on the PK's pink plate, apart from its neighbour. */
    private static void styleButton(TextView button) {
        int pad = DisplayUtils.dp2px(6);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFE73978);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, pad, pad, 0);
        button.setLayoutParams(params);
    }

    public void setClickListener(View.OnClickListener listener) {
        againButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
    }

    public void setPKListener(PKActionListener listener) {
        this.pkListener = listener;
    }

    /**
     * master: this room's side (the left one) won.
     */
    public void bindResult(boolean master) {
        resultText.setText(master ? "我方获胜" : "对方获胜");
    }

    public PKActionListener getPKListener() {
        return pkListener;
    }
}
