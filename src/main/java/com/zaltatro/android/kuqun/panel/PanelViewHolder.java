/*
 * Holds the four child views of one panel entry: number, badge, name and icon. It switches them
 * between compact and expanded badge layouts by passing them to KuqunViewUtils.updateBadgeView
 * with a 12dp or 16dp size.
 */
package com.zaltatro.android.kuqun.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;

public class PanelViewHolder {

    private final View root;
    private View numberView;
    private View badgeView;
    private TextView nameView;
    private ImageView iconView;

    public PanelViewHolder(View root) {
        this.root = root;
        numberView = root.findViewById(R.id.aaw);
        badgeView = root.findViewById(R.id.aav);
        nameView = root.findViewById(R.id.aax);
        iconView = root.findViewById(R.id.aay);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Acts only when the name view exists. A count of 60 or more gives the name 1dp left and 4dp
     * right padding. The number view's right margin is reset to zero, and the name is hidden but
     * still keeps its space.
     */
    public void resetTextLayout(int count){
        if (nameView != null){
            if(count >= 60){
                nameView.setPadding(KuqunViewUtils.dip2px(1.0F), 0, KuqunViewUtils.dip2px(4.0F), 0);
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) numberView.getLayoutParams();
            lp.rightMargin = 0;
            numberView.setLayoutParams(lp);
            nameView.setVisibility(View.INVISIBLE);
        }
    }

    public void layoutCompact(int count) {
        KuqunViewUtils.updateBadgeView(KuqunViewUtils.dip2px(12.0F),root, badgeView, numberView, iconView, nameView, count, false, false);
    }

    /**
     * resetTextLayout sets this margin back to zero.
     */
    public void setRightMargin(int rightMargin){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) numberView.getLayoutParams();
        lp.rightMargin = rightMargin;
        numberView.setLayoutParams(lp);
    }

    /**
     * Differs from layoutCompact by the 16dp size, the true flag and optional animation.
     */
    public void layoutExpanded(int count, boolean withAnimation) {
        KuqunViewUtils.updateBadgeView(KuqunViewUtils.dip2px(16.0F),root, badgeView, numberView, iconView, nameView, count, true, withAnimation);
    }

    public void reset(int count){
    }
}
