/*
 * Builds a menu dialog of actions in one of three sets. The first constructor lists actions for a
 * tapped member, sorted by the viewer's and the member's roles. The second lists room actions for
 * type 1 or admin actions for type 2, and leaves the body empty for any other type. All rows come
 * from the same item layouts, take their action id as the view id and report clicks to the
 * caller's listener. A non-guard dialog also gets a custom background, a black title and a tinted
 * divider.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.common.dialog8.LocalFileDialog;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class MemberMenuDialog extends LocalFileDialog {
    /**
     * Read by buildMemberItems to decide on slot 2, so the constructor sets it before building.
     * The second constructor never sets it.
     */
    private boolean isOwner;
    private View contentView;

    /**
     * Rows are built into the content layout and then handed to setBodyView. The title tint is
     * applied after the body is set.
     */
    public MemberMenuDialog(Context context, View.OnClickListener listener, int myRole, KuQunMember kuQunMember, boolean isOwner, boolean isGuard, boolean isAdmin, boolean canSetAdmin) {
        super(context);
        if (!isGuard) {
            applyBackground(false, R.drawable.i);
        }
        this.isOwner = isOwner;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        contentView = layoutInflater.inflate(2130970583, null);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(2131889880);
        ll_content.removeAllViews();
        ArrayList<View> menuIds = buildMemberItems(listener, myRole, kuQunMember, isAdmin, canSetAdmin);
        Iterator<View> iterator = menuIds.iterator();
        while (iterator.hasNext()) {
            ll_content.addView(iterator.next());
        }
        setBodyView(contentView);
        if (!isGuard) {
            tintTitle();
        }
    }

    /**
     * The divider view may be missing from the layout, so it is only tinted when found.
     */
    private void tintTitle() {
        this.getTitleView().setTextColor(Color.BLACK);
        View view = getLayout().findViewById(2131888641);
        if (view != null) {
            view.setBackgroundColor(369098752);
        }
    }

    public MemberMenuDialog(Context context, View.OnClickListener listener, boolean isGuard, int type) {
        super(context);
        if (!isGuard) {
            applyBackground(false, R.drawable.i);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        contentView = layoutInflater.inflate(2130970583, null);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(2131889880);
        ll_content.removeAllViews();
        ArrayList<View> menuIds;
        // Only types 1 and 2 add rows. Any other type leaves an empty body.
        if (type == 1) {
            menuIds = buildRoomItems(listener);
            Iterator<View> iterator = menuIds.iterator();
            while (iterator.hasNext()) {
                ll_content.addView(iterator.next());
            }
        } else if (type == 2) {
            menuIds = buildAdminItems(listener);
            Iterator<View> iterator = menuIds.iterator();
            while (iterator.hasNext()) {
                ll_content.addView(iterator.next());
            }
        }
        setBodyView(contentView);
        if (!isGuard) {
            tintTitle();
        }
    }

    /**
     * Slots 0 and 1 are always listed, and slot 1 carries the member as its tag. Slot 2 needs
     * isOwner and a non-owner target. Slot 3 needs a manager or admin viewer and a non-owner
     * target, and an admin or timed target also needs an owner viewer. Slot 4 needs isAdmin. Slot
     * 5 needs canSetAdmin and an owner viewer, and for an admin target it becomes id b. With every
     * flag false and a viewer who is neither manager nor admin, only slots 0 and 1 remain.
     */
    private ArrayList<View> buildMemberItems(View.OnClickListener listener, int role, KuQunMember kuQunMember, boolean isAdmin, boolean canSetAdmin) {
        int auditStatus = kuQunMember.getRole();
        int seatIndex = kuQunMember.getSeatNo();
        int[] menuIds = new int[]{R.id.s, R.id.jt, R.id.r, R.id.n, R.id.k, R.id.ao};
        int[] menuLabels = new int[]{2131429597, R.string.member_menu_mention_him, R.string.ec, 2131429584, 2131429582, R.string.fk};
        KuQunMembersManager membersManager = KuQunMembersManager.getInstance();
        boolean isImAdmin = membersManager.isAdminRole();
        ArrayList<View> menuViews = new ArrayList<>();
        for (int i = 0; i < menuIds.length; i++) {
            View menu;
            // useAltItemLayout picks between two item layouts. Every slot is inflated and wired
            // before its checks run, and skipped rows are simply dropped.
            if (useAltItemLayout) {
                menu = LayoutInflater.from(getContext()).inflate(2130970569, null);
            } else {
                menu = LayoutInflater.from(getContext()).inflate(R.layout.kuqun_member_menu_item, null);
            }
            final TextView tvMenu = (TextView) menu.findViewById(2131892358);
            tvMenu.setText(menuLabels[i]);
            tvMenu.setId(menuIds[i]);
            tvMenu.setOnClickListener(listener);
            // The cast needs the text view's parent to be a RelativeLayout; rows stretch to the
            // full menu width.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvMenu.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            tvMenu.setLayoutParams(lp);
            if (i == 1) {
                tvMenu.setTag(kuQunMember);
                // Gender 0 (female) swaps only the label. The id and the member tag stay the same.
                if (seatIndex == 0) {
                    tvMenu.setText(R.string.member_menu_mention_her);
                }
            } else if (i == 2) {
                if (!isOwner) continue;
                if (MemberRoleUtils.isOwnerRole(auditStatus))
                    continue;
            } else if (i == 3) {
                if (!MemberRoleUtils.isManagerRole(role) && !isImAdmin) continue;
                if (MemberRoleUtils.isOwnerRole(auditStatus))
                    continue;
                // Admins and timed members can only be handled by the owner
                if (MemberRoleUtils.isAdminRole(auditStatus) || KuqunGroupStatusManager.getInstance().isTimerAt(kuQunMember.getMemberId())) {
                    if (!MemberRoleUtils.isOwnerRole(role)) continue;
                }
            } else if (i == 4) {
                if (!isAdmin) continue;
            } else if (i == 5) {
                if (!canSetAdmin) continue;
                if (!MemberRoleUtils.isOwnerRole(role))
                    continue;

                if (MemberRoleUtils.isAdminRole(auditStatus)) {
                    tvMenu.setText(R.string.v);
                    tvMenu.setId(R.id.b);
                }
            }
            menuViews.add(menu);
        }
        return menuViews;
    }

    /**
     * isImAdmin is true only when the host member exists and is the current user. A host gets
     * slots 0, 1, 4, 5 and 6, and anyone else gets 1, 2, 3 and 6.
     */
    private ArrayList<View> buildAdminItems(View.OnClickListener listener) {
        int[] menuIds = new int[]{R.id.a0, R.id.g, R.id.r, R.id.i, R.id.a1, R.id.a1j, R.id.aa};
        int[] menuLabels = new int[]{R.string.fn, R.string.cv, R.string.ec, R.string.bf, R.string.fk, R.string.fj, R.string.ct};
        KuQunMember owner = KuQunMemberHelper.getHostMember();
        boolean isImAdmin = false;
        if (owner != null && owner.getMemberId() == EnvironmentHelper.getUserId()) {
            isImAdmin = true;
        }
        ArrayList<View> menuViews = new ArrayList<>();
        for (int i = 0; i < menuIds.length; i++) {
            if (i == 2 || i == 3) {
                if (isImAdmin) {
                    continue;
                }
            }
            if (i == 0 || i == 4 || i == 5) {
                if (!isImAdmin) {
                    continue;
                }
            }
            View menu = createItem(menuLabels[i], menuIds[i], listener);
            menuViews.add(menu);
        }
        return menuViews;
    }

    /**
     * Slots 1, 2, 3 and 5 are always skipped, so a host sees only slot 0 (id o), and anyone else
     * sees slots 0 and 4 (ids o and i). With no host member, the viewer counts as not the host.
     */
    private ArrayList<View> buildRoomItems(View.OnClickListener listener) {
        int[] roomMenuIds = new int[]{R.id.o, R.id.a0, R.id.g, R.id.r, R.id.i, R.id.a1};
        int[] roomMenuLabels = new int[]{2131429597, R.string.fn, R.string.cv, R.string.ec, R.string.bf, R.string.fk,};
        KuQunMember owner = KuQunMemberHelper.getHostMember();
        boolean isAdmin = false;
        if (owner != null && owner.getMemberId() == EnvironmentHelper.getUserId()) {
            isAdmin = true;
        }
        ArrayList<View> menuViews = new ArrayList<>();
        for (int i = 0; i < roomMenuIds.length; i++) {
            if (i == 1 || i == 2 || i == 3) {
                continue;
            }
            if (i == 4 && isAdmin) {
                continue;
            }
            if (i == 5) {
                continue;
            }
            View menu = createItem(roomMenuLabels[i], roomMenuIds[i], listener);
            menuViews.add(menu);
        }
        return menuViews;
    }

    /**
     * Builds one row the same way as buildMemberItems, so both menus share the look and the
     * full-width rule; the text view's parent must again be a RelativeLayout.
     */
    private View createItem(int label, int id, View.OnClickListener listener) {
        View menu;
        if (useAltItemLayout) {
            menu = LayoutInflater.from(getContext()).inflate(2130970569, null);
        } else {
            menu = LayoutInflater.from(getContext()).inflate(R.layout.kuqun_member_menu_item, null);
        }
        final TextView tvMenu = (TextView) menu.findViewById(2131892358);
        tvMenu.setText(label);
        tvMenu.setId(id);
        tvMenu.setOnClickListener(listener);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvMenu.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        tvMenu.setLayoutParams(lp);
        return menu;
    }

}
