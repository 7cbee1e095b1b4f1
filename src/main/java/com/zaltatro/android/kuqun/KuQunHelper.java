package com.zaltatro.android.kuqun;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

/**
 * Small helpers of the group lists and of entering a room: the "entering" flag that keeps a second
 * tap from opening a room twice, counts, avatars and the tag pill of a list item.
 */
public class KuQunHelper {

    private static volatile boolean entering;

    public static void setEntering(boolean isEntering) {
        entering = isEntering;
    }

    public static boolean isEntering() {
        return entering;
    }

    /** 12345 as 1.2万 (KuqunUtils2.formatCount); a value that is not a number shows as it is. */
    public static String formatNumber(Object value) {
        if (value instanceof Number) {
            return KuqunUtils2.formatCount(((Number) value).intValue());
        }
        return value == null ? "0" : String.valueOf(value);
    }

    /** An avatar through the page's Glide request manager. */
    public static void loadAvatar(RequestManager requestManager, ImageView imageView, String url) {
        if (requestManager == null || imageView == null) {
            return;
        }
        requestManager.load(url).centerCrop().into(imageView);
    }

    /** The tag pill: hidden for tag type 0, else its text colour, a light fill of the background colour and a stroke. */
    public static void setTagStyle(int fontColor, int tagType, int bgColor, KuqunBgTransTextView badge) {
        if (badge == null) {
            return;
        }
        if (tagType == 0) {
            badge.setVisibility(android.view.View.GONE);
            return;
        }
        badge.setVisibility(android.view.View.VISIBLE);
        badge.setColorStyle(fontColor, (bgColor & 0x00FFFFFF) | 0x4C000000, 0, bgColor, 1.5f);
    }
}
