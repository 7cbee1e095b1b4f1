/*
 * Builds a dialog whose only content is a padded text view holding the round's rules string, with
 * its context taken from the chat fragment.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.common.utils.SystemUtils;

/**
 * How the heart-beat round is played (the layout's play tips).
 */
public class HeartBeatDetailDialog extends Dialog {

    public HeartBeatDetailDialog(KuQunChatFragment fragment) {
        super(fragment.getContext());
        TextView text = new TextView(getContext());
        // 16 dp converted to pixels so the padding follows screen density; it is applied on all
        // four sides.
        int padding = SystemUtils.dip2px(16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.heartbeat_rules);
        setContentView(text);
    }
}
