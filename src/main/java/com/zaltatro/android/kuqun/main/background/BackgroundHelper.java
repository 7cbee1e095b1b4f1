package com.zaltatro.android.kuqun.main.background;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;

import java.util.List;

/**
 * Helpers of the background setting page.
 */
public class BackgroundHelper {

    /**
     * The item in use: a pack prop with status 1 first, else a recommended background with use
     * status 1; null when none is in use.
     */
    public static Object findUsingItem(List<? extends PackagePropItem> props, List<KuqunRecBgItem> recBgs) {
        if (props != null) {
            for (PackagePropItem prop : props) {
                if (prop != null && prop.getStatus() == 1) {
                    return prop;
                }
            }
        }
        if (recBgs != null) {
            for (KuqunRecBgItem item : recBgs) {
                if (item != null && item.getUseStatus() == 1) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The preview: the picture under a dark veil, so the white title and texts stay readable.
     */
    public static Drawable createBackground(Drawable picture) {
        return new LayerDrawable(new Drawable[]{picture, new ColorDrawable(Color.argb(0x66, 0, 0, 0))});
    }
}
