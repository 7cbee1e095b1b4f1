/*
 * Builds a dialog listing member actions. createOptionViews inflates one row per action from two
 * parallel arrays. It gives each title view a fixed id and the caller's click listener, so the
 * listener can tell actions apart by view id. Rows that the requester's and target's roles do not
 * allow are dropped. Both constructors build the list the same way, but only the five-argument one
 * can enable the second option.
 */
package com.zaltatro.android.kuqun.kuqunchat.membermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.dialog8.ContentDialog;

import java.util.ArrayList;

/**
 * 描述：成员操作选项弹框
 */
public class GroupOptionsDialog extends ContentDialog {

    // 是否显示第二个选项，默认不显示
    private boolean extraOptionEnabled;

    public GroupOptionsDialog(Context context, View.OnClickListener listener, int reqRole, int targetRole) {
        super(context);
        this.contentView = LayoutInflater.from(getContext()).inflate(2130903722, null);

        LinearLayout containerView = (LinearLayout) this.contentView.findViewById(R.id.item_container);
        // Clears whatever the layout put in the container, so only the generated rows appear.
        containerView.removeAllViews();

        ArrayList<View> optionViews = createOptionViews(listener, reqRole, targetRole);
        for (View optionView : optionViews) {
            containerView.addView(optionView);
        }

        setBodyView(this.contentView);
    }

    public GroupOptionsDialog(Context context, View.OnClickListener listener, int reqRole, int targetRole, boolean extraOptionEnabled) {
        super(context);
        // Must be set before createOptionViews, which reads it when deciding whether to keep index
        // 1. The four-argument constructor leaves it false, so that row never appears there.
        this.extraOptionEnabled = extraOptionEnabled;
        this.contentView = LayoutInflater.from(getContext()).inflate(2130903722, null);

        LinearLayout containerView = (LinearLayout) this.contentView.findViewById(R.id.item_container);
        containerView.removeAllViews();

        ArrayList<View> optionViews = createOptionViews(listener, reqRole, targetRole);
        for (View optionView : optionViews) {
            containerView.addView(optionView);
        }

        setBodyView(this.contentView);
    }


    private View contentView;

    private ArrayList<View> createOptionViews(View.OnClickListener listener, int reqRole, int targetRole) {

        // Parallel arrays: index i pairs a view id with its text, so both must keep the same
        // length and order.
        int[] titleIds = new int[]{R.id.g, R.id.f, R.id.b, R.id.c, R.id.e, R.id.d};
        int[] titleResIds = new int[]{2131821950, 2131821949, 2131821844, 2131821876, 2131821932, 2131821922};
        ArrayList<View> sparseArray = new ArrayList<>();
        for (int i = 0; i < titleIds.length; i++) {
            View optionView = LayoutInflater.from(getContext()).inflate(2130903710, null);
            TextView titleTv = (TextView) optionView.findViewById(R.id.title);
            titleTv.setText(titleResIds[i]);
            // This id is how the shared listener tells which action was clicked.
            titleTv.setId(titleIds[i]);
            titleTv.setOnClickListener(listener);

            // Only indices 1 and 4 are conditional; the other four rows always appear.
            if (i == 1) {
                // 未开启，或目标身份受保护时隐藏
                if (!extraOptionEnabled || KuqunRoleUtils.isProtectedRole(targetRole)) {
                    continue;
                }
            }
            // A requester for whom canManage is false never sees this row, and an owner acting on
            // a manager loses it as well.
            if (i == 4) {
                // 仅自己为管理员或群主时可见
                // 目标身份受保护时隐藏
                // 自己为群主且目标为管理员时隐藏
                if (!KuqunRoleUtils.canManage(reqRole)
                        || KuqunRoleUtils.isProtectedRole(targetRole)
                        || (KuqunRoleUtils.isOwner(reqRole)
                        && KuqunRoleUtils.isManager(targetRole))) {
                    continue;
                }
            }
            sparseArray.add(optionView);
        }
        return sparseArray;
    }
}
