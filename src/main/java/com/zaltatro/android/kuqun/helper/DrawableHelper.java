package com.zaltatro.android.kuqun.helper;

import android.content.Context;
import android.widget.ImageView;

/**
 * The module's view helpers (KuqunBaseViewUtils, DrawableUtils) as some screens name them.
 */
public class DrawableHelper extends com.zaltatro.android.kuqun.util.DrawableUtils {
    public DrawableHelper() {
    }

    /** Loads the url into the view; hideOnEmpty hides the view when there is no url. */
    public static void loadImage(Context context, Object url, ImageView view, boolean hideOnEmpty) {
        if (view == null) {
            return;
        }
        if (url == null || String.valueOf(url).isEmpty()) {
            if (hideOnEmpty) {
                view.setVisibility(android.view.View.GONE);
            }
            return;
        }
        view.setVisibility(android.view.View.VISIBLE);
        com.bumptech.glide.Glide.with(context).load(String.valueOf(url)).into(view);
    }

    public static void loadImage(Context context, Object url, ImageView view) {
        loadImage(context, url, view, false);
    }
    /** Loads the picture at url into the view (the emotion tab icons). */
    public static void loadImage(android.content.Context context, android.widget.ImageView view, java.lang.String url) {
        com.bumptech.glide.Glide.with(context).load(url).into(view);
    }
    /** The text of an input, trimmed; "" for none. */
    public static java.lang.String getText(android.widget.EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }
}
