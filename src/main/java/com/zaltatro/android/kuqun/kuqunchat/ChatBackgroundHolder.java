/*
 * Sets a drawable as the background of one view given at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The view that shows the room's background.
 */
public class ChatBackgroundHolder {
    private final View view;

    public ChatBackgroundHolder(View view) {
        this.view = view;
    }

    public void setBackground(Drawable drawable) {
        // The view may be null, and then the call does nothing.
        if (view != null) {
            view.setBackgroundDrawable(drawable);
        }
    }
}
