/*
 * Groups two holder classes whose public fields cache the views of a list header and a list row,
 * so a row's subviews need not be looked up again each time it is bound.
 */
package com.zaltatro.android.kuqun.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;

public class ViewHolders {
    /**
     * Views of a header row: title, subtitle, an icon text, two dividers and a value label.
     */
    public static class HeaderViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public SkinCommonIconText iconText;
        public View divider;
        public TextView valueText;
        public View bottomDivider;
    }

    public static class ChildViewHolder {
        public TextView title;
        public KGImageView avatarView;
        public TextView nameText;
        public ImageView badgeView;
        public TextView descText;
        /**
         * Tag labels held as an array, the same shape that KuqunViewUtils.bindTagTexts receives in
         * ChildPagerAdapter.
         */
        public TextView[] tagViews;
        public TextView tagText;
        public TextView countText;
        public TextView statusText;
        public TextView timeText;
        public View bottomLine;
        public TextView hintText;
        public RelativeLayout actionLayout;
        public SkinInverseBtn followButton;
        public ImageView iconView;
        public ImageView arrowView;
        public RelativeLayout contentLayout;
        public TextView subtitleText;
        public View divider;
        public View spacer;
        public ViewGroup extraContainer;
        public View footerView;
        public TextView footerText;
        public ImageView footerIcon;
        public View footerDivider;
    }
}
