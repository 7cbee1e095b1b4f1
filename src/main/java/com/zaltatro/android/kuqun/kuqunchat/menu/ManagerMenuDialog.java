/*
 * Builds a menu dialog of member-management actions for one tapped member. buildManagerItems sorts
 * four fixed slots by whether the member is the current user, by the viewer's role and by the
 * member's role, and the constructor places the surviving rows in the content layout. Each row's
 * text view takes the slot's id and the caller's listener, so the listener tells the actions apart
 * by view id.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class ManagerMenuDialog extends VolumeKeyBaseDialog {

    /**
     * Builds the item views, then sets the menu view, the resize step, the background and the
     * cancel button colour in that order. The items go into the content layout before setMenuView
     * gets it.
     */
    public ManagerMenuDialog(Context context, View.OnClickListener listener, KuQunMember kuQunMember) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View contentView = layoutInflater.inflate(2130970583, null);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(2131889880);
        ll_content.removeAllViews();
        ArrayList<View> menuIds = buildManagerItems(listener, kuQunMember);
        Iterator<View> iterator = menuIds.iterator();
        while (iterator.hasNext()) {
            ll_content.addView(iterator.next());
        }
        setMenuView(contentView);
        this.resizeLayoutForMiui12();
        GradientDrawable itemBg = new GradientDrawable();
        itemBg.setColor(context.getResources().getColor(R.color.b));
        getRoot().setBackground(itemBg);
        Button mBtnCancel = getLayout().findViewById(2131890553);
        mBtnCancel.setTextColor(context.getResources().getColor(2131756594));
        findViewById(2131888641).setBackgroundDrawable(context.getResources().getDrawable(2130847789));
    }

    /**
     * Slot 3 appears only on the user's own entry and slots 0 to 2 only on others. An owner viewer
     * gets slots 0 and 1, and slot 2 unless the target is protected. An admin viewer gets slot 1,
     * and slot 0 unless the target is a manager or timed. Any other viewer gets slot 1 only. For
     * example, an owner opening an unprotected admin sees n, k, and b in place of ao.
     */
    private ArrayList<View> buildManagerItems(View.OnClickListener listener, KuQunMember kuQunMember) {
        // Despite its name, this holds the tapped member's role, which the checks compare with the
        // viewer's role.
        int auditStatus = kuQunMember.getRole();
        int[] menuIds = new int[]{R.id.n, R.id.k, R.id.ao, R.id.g};
        int[] menuLabels = new int[]{2131429584, 2131429582, R.string.fk, R.string.cv};

        KuQunMembersManager membersManager = KuQunMembersManager.getInstance();
        MemberRoleUtils mySetting = membersManager.getMySetting();
        // With no settings loaded, role 3 is passed to the MemberRoleUtils checks below.
        int role = mySetting != null ? mySetting.role : 3;
        boolean isAdmin = membersManager.isAdminRole();

        ArrayList<View> menuViews = new ArrayList<>();
        for (int i = 0; i < menuIds.length; i++) {
            // The last item is only offered on the user's own entry
            if (kuQunMember.getMemberId() == EnvironmentHelper.getUserId()) {
                if (i != 3) {
                    continue;
                }
            } else if (i == 3) {
                continue;
            }
            if (MemberRoleUtils.isOwnerRole(role)) {
                if (i == 2) {
                    if (MemberRoleUtils.isProtectedRole(auditStatus)) {
                        continue;
                    }
                    if (MemberRoleUtils.isAdminRole(auditStatus)) {
                        // Overwrites only this call's local arrays, so the swap to id b and label
                        // v never carries over to another dialog.
                        menuIds[i] = R.id.b;
                        menuLabels[i] = R.string.v;
                    }
                }
            } else if (MemberRoleUtils.isAdminRole(role) || isAdmin) {
                if (i == 0) {
                    if (MemberRoleUtils.isManagerRole(auditStatus) || KuqunGroupStatusManager.getInstance().isTimerAt(kuQunMember.getMemberId())) {
                        continue;
                    }
                } else if (i == 2) {
                    continue;
                }
            } else if (i == 0 || i == 2) {
                continue;
            }

            // Each row is inflated fresh and its text view is given the slot id, so the click
            // listener sees that id rather than fg.
            View element = LayoutInflater.from(getContext()).inflate(R.layout.x, null);
            final TextView menu = element.findViewById(R.id.fg);
            menu.setText(menuLabels[i]);
            menu.setVisibility(View.VISIBLE);
            menu.setId(menuIds[i]);
            menu.setOnClickListener(listener);
            // The k row is tagged with R.id.y set to true when the target is an owner; other rows
            // carry no tag.
            if (i == 1) {
                if (MemberRoleUtils.isOwnerRole(auditStatus)) {
                    menu.setTag(R.id.y, true);
                }
            }
            menuViews.add(element);
        }
        return menuViews;
    }
}
