/*
 * Holds a copy of a page's rank list and rebuilds its rows from it: setRankData replaces the copy
 * and redraws, refreshRank redraws from the copy, and resetRank empties both. Each row shows its
 * position, the users' nick names joined by " & ", and the pair's total value. setClickListener
 * must come before the rows are built, because each row takes the listener and page index current
 * at build time.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the heartbeat rank pager: one row per ranked pair (its users' names and the pair's
 * heart value). A row click goes to the page's listener with the page index as the view's tag.
 */
public class HeartBeatRankLayout extends ScrollView {

    private final LinearLayout rows;
    /**
     * A private copy, so later changes to the caller's list do not show until setRankData is
     * called again.
     */
    private final List<HeartBeatRankResult.HeartBeadRankInfo> rankList = new ArrayList<>();
    private View.OnClickListener clickListener;
    private int pageIndex;
    private boolean animating;

    public HeartBeatRankLayout(Context context) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setClickListener(View.OnClickListener listener, int pageIndex) {
        this.clickListener = listener;
        this.pageIndex = pageIndex;
    }

    public void resetRank() {
        rankList.clear();
        rows.removeAllViews();
    }

    public void setRankData(List<HeartBeatRankResult.HeartBeadRankInfo> list) {
        rankList.clear();
        // A null list clears the page, the same as an empty one.
        if (list != null) {
            rankList.addAll(list);
        }
        refreshRank();
    }

    public void refreshRank() {
        rows.removeAllViews();
        for (int i = 0; i < rankList.size(); i++) {
            HeartBeatRankResult.HeartBeadRankInfo info = rankList.get(i);
            StringBuilder names = new StringBuilder();
            if (info.users != null) {
                for (HeartBeatRankResult.HeartBeadUserInfo user : info.users) {
                    if (names.length() > 0) {
                        names.append(" & ");
                    }
                    names.append(user.nickName);
                }
            }
            TextView row = new TextView(getContext());
            // For example, the second entry with users A and B and value 300 reads "2. A & B
            // 300"; a pair with no users shows only the number and the value.
            row.setText((i + 1) + ". " + names + "  " + info.totalValue);
            row.setTag(pageIndex);
            row.setOnClickListener(clickListener);
            rows.addView(row);
        }
    }

    public void startRankAnim() {
        animating = true;
    }

    public void stopRankAnim() {
        animating = false;
    }
}
