/*
 * Binds one avatar slot inside a given root view: it finds an image, a frame view and a badge text
 * once, and on each bind it draws a 2dp oval outline in 0xFFE73978 on the frame, hides the badge
 * and loads the URL into the image.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.shortvideo.util.DrawableBuilder;

public class AvatarViewHolder {

    private final View frameView;
    private final TextView badgeText;
    private final ImageView avatarView;

    public AvatarViewHolder(View root) {
        avatarView = (ImageView) root.findViewById(R.id.c1);
        frameView = root.findViewById(R.id.c2);
        badgeText = (TextView) root.findViewById(R.id.afb);
    }

    public void bindAvatar(String avatarUrl) {
        Drawable drawable = new DrawableBuilder().setShape(GradientDrawable.OVAL)
                .setStroke(DisplayUtils.dip2px(2.0F), 0xFFE73978).build();
        KuqunViewUtils.setBackground(frameView, drawable);
        KuqunViewUtils.setBackground(frameView, drawable);
        // The badge is hidden on every bind, so a reused holder never shows a badge left from
        // earlier use.
        badgeText.setVisibility(View.GONE);
        KuqunUtils2.loadAvatar(avatarView, avatarUrl, Integer.valueOf(R.dimen.au));
    }
}
