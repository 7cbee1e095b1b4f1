/*
 * Groups two plain holder classes whose public fields keep view references: a title and subtitle
 * text pair, and a container with an avatar image and a name.
 */
package com.zaltatro.android.kuqun.main.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolders {

    public static class TextViewHolder {
        public TextView titleView;
        public TextView subtitleView;
    }

    public static class ItemViewHolder {
        public View container;
        public ImageView avatarView;
        public TextView nameView;
    }


}
