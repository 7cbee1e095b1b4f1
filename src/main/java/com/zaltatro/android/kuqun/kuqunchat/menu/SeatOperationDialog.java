/*
 * Builds an option menu for one seat in a multi-person mic session and passes the chosen action to
 * a SeatActionListener. The constructor inflates a container, fills it with one row per option
 * from buildMenuItems, styles the body and the close button, and then stores the seat index, info
 * and listener that onMenuItemClick reads later. Which options appear depends on whether the seat
 * is locked, the viewer's role, and whether the seat has a member or the current user is a
 * favorite. Each row's TextView is given its option's R.id, so a click is routed by that id.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作菜单 多人连麦
 */

public class SeatOperationDialog extends VolumeKeyBaseDialog implements View.OnClickListener {
    private View seatListView;
    private int seatIndex;
    private MultiLiveSeatInfo seatInfo;
    private KuqunLiveSeatView.SeatActionListener seatListener;

    public SeatOperationDialog(Context context, int index, MultiLiveSeatInfo info,
                               KuqunLiveSeatView.SeatActionListener seatActionListener) {
        // buildMenuItems receives info directly because the fields are assigned only at the end;
        // clicks can only arrive after construction, when all three fields are set.
        super(context);
        setCanceledOnTouchOutside(true);
        setHeaderView((View) null);
        setTitleVisible(false);
        setButtonText("关闭");

        seatListView = LayoutInflater.from(getContext()).inflate(2130970583, null);
        LinearLayout style = (LinearLayout) seatListView.findViewById(R.id.cb_);

        // Clears whatever the inflated container already holds, so it ends up with exactly the
        // built rows.
        style.removeAllViews();
        ArrayList<View> seatViews = buildMenuItems(info);
        for (View view : seatViews) {
            style.addView(view);
        }

        setBodyView(seatListView);
        ((Button) getLayout().findViewById(R.id.cap)).setTextColor(context.getResources().getColor(2131755068));
        getLayout().findViewById(R.id.cah).setBackgroundColor(Color.parseColor("#0F333333"));

        applyBackground();
        this.seatIndex = index;
        this.seatInfo = info;
        this.seatListener = seatActionListener;
    }

    private void applyBackground(){
        GradientDrawable menuBg = new GradientDrawable();
        menuBg.setColor(getContext().getResources().getColor(R.color.b));
        updateBackground(menuBg);
    }

    /**
     * ids and names are parallel lists and must be added in the same order. For example, an
     * unlocked seat seen by an ordinary user, with no member and not a favorite, gives three rows:
     * a4 "立即上麦", a5 "锁定", then a6 "静音" or "取消静音". A locked seat gives only a5.
     */
    private ArrayList<View> buildMenuItems(MultiLiveSeatInfo seatInfo) {

        List<Integer> ids = new ArrayList<Integer>();
        List<String>  names = new ArrayList<String>();

        if (seatInfo.isLocked()) {
            // 座位被锁定的条件下，管理员和主持人都只有一个选项 -- 解除锁定
            ids.add(R.id.a5);
            names.add("解除锁定");
        } else {
            // 座位没有被锁定
            if ( KuQunMembersManager.getInstance().isManagerOrHost()) {
                // 管理员或主持人拥有选项--锁定和静音/取消静音
                ids.add(R.id.a5);
                ids.add(R.id.a6);
                names.add("锁定");
                names.add(seatInfo.isQuiet() ? "取消静音" : "静音");
            } else {
                // 已上麦
                if (seatInfo.getMember() != null ||
                        KuQunMembersManager.getInstance().isFavorite(EnvironmentHelper.getUserId())) {
                    // 用户拥有选项--锁定和静音
                    ids.add(R.id.a5);
                    ids.add(R.id.a6);
                    names.add("锁定");
                    names.add(seatInfo.isQuiet() ? "取消静音" : "静音");
                } else {
                    //  用户拥有选项--立即上麦
                    ids.add(R.id.a4);
                    names.add("立即上麦");

                    // 普通用户拥有选项--锁定和静音/取消静音
                    ids.add(R.id.a5);
                    ids.add(R.id.a6);
                    names.add("锁定");
                    names.add(seatInfo.isQuiet() ? "取消静音" : "静音");
                }
            }
        }

        ArrayList<View> items = new ArrayList<View>();
        int numMenus = ids.size();
        for (int i = 0; i < numMenus; i++) {
            View convertView = LayoutInflater.from(getContext()).inflate(2130970569, null);
            TextView nameView = (TextView) convertView.findViewById(R.id.cib);
            nameView.setText(names.get(i));
            // The text view takes the option id in place of its layout id, and onMenuItemClick
            // compares against these ids.
            nameView.setId(ids.get(i));
            nameView.setTextColor(getContext().getResources().getColor(2131755068));
            nameView.setOnClickListener(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            // A width of -1 is MATCH_PARENT, so the text spans the full row.
            params.width = -1;
            nameView.setLayoutParams(params);
            convertView.findViewById(R.id.cig).setBackgroundColor(Color.parseColor("#14000000"));
            items.add(convertView);
        }
        return items;
    }

    /**
     * Lock and mute are toggles that pass the opposite of the current seatInfo state; for example,
     * a quiet seat sends false to onSeatUserAction. Stats are reported only for managers and
     * hosts. With a null listener the click does nothing and the dialog stays open.
     */
    public void onMenuItemClick(View view){
        if (view.getId() == R.id.a5) {
            if (seatListener != null) {
                if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                    StatisticsReporter.report(KuqunEasyTraceEvents.multiMicLockToggleClick);
                }
                seatListener.onSeatBlockAction(seatIndex, !seatInfo.isLocked(), seatInfo);
                dismiss();
            }
        } else if (view.getId() == R.id.a6) {
            if (seatListener != null) {
                if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                    StatisticsReporter.report(KuqunEasyTraceEvents.multiMicMuteToggleClick);
                }
                seatListener.onSeatUserAction(seatIndex, !seatInfo.isQuiet(), seatInfo);
                dismiss();
            }
        } else if (view.getId() == R.id.a4) {
            if (seatListener != null) {
                seatListener.onSeatTap(seatIndex);
                dismiss();
            }
        }
    }

    /**
     * Any error from click tracking is swallowed so that the menu action still runs.
     */
    @Override
    public void onClick(View view) {
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable th) {
        }
        onMenuItemClick(view);
    }

}
