package com.zaltatro.android.kuqun.main.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunBgTransTextView;
import com.zaltatro.common.base.KGImageView;

/**
 * The views of one group item of a list: KuqunUtils.bindViews fills them, bindItem and bindTag show a group in them.
 */
public class KuqunItemHolder {
    public KGImageView coverImage;
    public TextView titleText;
    public TextView nameText;
    public TextView tagText;
    public TextView descText;
    public TextView countText;
    public ImageView markImage;
    public View dividerView;
    public ImageView iconImage;
    public ViewGroup iconLayout;
    public TextView iconText;
    public ImageView extraImage;
    public KuqunBgTransTextView statusLabel;
}
