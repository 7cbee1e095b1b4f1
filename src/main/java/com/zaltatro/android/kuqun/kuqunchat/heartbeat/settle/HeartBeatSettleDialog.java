/*
 * Builds a padded text dialog; showSettle fills it with the heartbeat_settle string, formatted
 * from the pair's nick names, its total value and the level fixed at construction, and then shows
 * it.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle;

import android.app.Dialog;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult;
import com.zaltatro.common.utils.SystemUtils;

/**
 * The round's result: the pair with the most heart value, its value and the level it reached.
 */
public class HeartBeatSettleDialog extends Dialog {

    private final int level;
    private final TextView text;

    public HeartBeatSettleDialog(KuQunChatFragment fragment, int level) {
        super(fragment.getContext());
        // The level is fixed per dialog, so a result at another level needs a new dialog.
        this.level = level;
        text = new TextView(getContext());
        int padding = SystemUtils.dip2px(16);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
    }

    public void showSettle(HeartBeatRankResult.HeartBeadRankInfo rank, int roomId) {
        StringBuilder names = new StringBuilder();
        // A pair without users still shows, with an empty name part; names are joined with " & ".
        if (rank.users != null) {
            for (HeartBeatRankResult.HeartBeadUserInfo user : rank.users) {
                if (names.length() > 0) {
                    names.append(" & ");
                }
                names.append(user.nickName);
            }
        }
        text.setText(getContext().getString(R.string.heartbeat_settle, names.toString(), rank.totalValue, level));
        show();
    }
}
