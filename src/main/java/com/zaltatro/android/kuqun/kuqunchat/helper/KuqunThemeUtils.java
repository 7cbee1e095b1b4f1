/*
 * Resolves chat-room colours and background drawables from the room's configured colour list,
 * which KuqunGroupStatusManager returns under the empty key as hex strings without '#'. Most
 * single-colour getters parse the first entry, and gradient builders take up to the first three.
 * When the list is empty they fall back to built-in day/night palettes, fixed constants or colour
 * resources chosen by night mode or room mode. Methods taking an alpha factor apply it through
 * SkinColorUtils only for values in [0, 1).
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

public class KuqunThemeUtils {

    private static int[][] gradientColors = {{0xFF3B4275, 0xFF1F2340}, {0xFF26282E, 0xFF121317}}; // day, night: the room's default panels

    private static int[][] gradientStartColors = {{0xFF3B4275, 0xE53B4275, 0xBF3B4275}, {0xFF26282E, 0xE526282E, 0xBF26282E}}; // day, night: the default panels' single-colour pair

    /**
     * Second stop set for applyGradientPair's sideBar drawable, rows day then night; its last two
     * entries carry zero alpha.
     */
    private static int[][] gradientEndColors = {{0xBF3B4275, 0x003B4275, 0x003B4275}, {0xBF26282E, 0x0026282E, 0x0026282E}};

    /**
     * 解析主题色
     */
    public static int parseThemeColor(String colorHex, boolean isGradient) {
        // Prepends '#' for Color.parseColor, which accepts 6 (RRGGBB) or 8 (AARRGGBB) hex digits
        // and throws IllegalArgumentException otherwise; a null string fails at length().
        if (colorHex.length() == 6 && isGradient) {
            return Color.parseColor("#" + colorHex);
        }
        return Color.parseColor("#" + colorHex);
    }

    /**
     * 获取背景图片
     */
    public static Drawable getBackgroundDrawable() {
        // A non-empty first entry under kuqun_chat_url makes this return null, so callers must
        // handle getting no drawable; otherwise the result comes from getGradientDrawable.
        ArrayList<String> themeColorList = KuqunGroupStatusManager.getInstance().getUrlsByKey("kuqun_chat_url");
        if (CollectionUtils.isNotEmpty(themeColorList) && !TextUtils.isEmpty(themeColorList.get(0))) {
            return null;
        } else {
            return getGradientDrawable();
        }
    }

    /**
     * 获取背景Drawable
     */
    public static GradientDrawable getGradientDrawable() {
        ArrayList<String> themeColorList = KuqunGroupStatusManager.getInstance().getUrlsByKey("");
        if (CollectionUtils.isNotEmpty(themeColorList)) {
            // At most three colours are used; extra entries are ignored, and each used entry must
            // parse.
            int size = Math.min(3, themeColorList.size());
            int[] colors = new int[size];
            for (int i = 0; i < size; i++) {
                colors[i] = parseThemeColor(themeColorList.get(i), true);
            }
            // One colour gives a solid fill; two or three give a top-to-bottom gradient.
            if (colors.length == 1) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(colors[0]);
                return drawable;
            }
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        } else {
            // With an empty list, the built-in pair is chosen by night mode.
            int index = KuqunGroupStatusManager.getInstance().isNightMode() ? 1 : 0;
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors[index]);
        }
    }

    /**
     * 获取圆角Drawable
     */
    public static Drawable getTopRoundedDrawable() {
        // Radii go in pairs clockwise from top-left, so only the top two corners get 10 dp;
        // getGradientDrawable builds a new drawable on each call, so this changes no other
        // instance.
        GradientDrawable drawable = getGradientDrawable();
        float corner = DisplayUtils.dp2px(10f);
        drawable.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        return drawable;
    }

    /**
     * 获取背景Drawable
     */
    public static Drawable getDefaultGradientDrawable() {
        // Always the day row, whatever the night mode.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors[0]);
    }

    /**
     * 获取圆角背景Drawable
     */
    public static Drawable getRoundedDrawable() {
        GradientDrawable drawable = getGradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dip2px(KGCommonApplication.getContext(), 5));
        return drawable;
    }

    /**
     * 返回最后一个渐变色
     */
    public static int getLastGradientColor() {
        // Mirrors getGradientDrawable's choice and returns its final stop: four configured colours
        // give the third, and an empty list gives the second colour of the day or night pair.
        ArrayList<String> themeColorList = KuqunGroupStatusManager.getInstance().getUrlsByKey("");
        if (CollectionUtils.isNotEmpty(themeColorList)) {
            int size = Math.min(3, themeColorList.size());
            int[] colors = new int[size];
            for (int i = 0; i < size; i++) {
                colors[i] = parseThemeColor(themeColorList.get(i), true);
            }

            return colors[size - 1];
        } else {
            int index = KuqunGroupStatusManager.getInstance().isNightMode() ? 1 : 0;
            return KuqunThemeUtils.gradientColors[index][KuqunThemeUtils.gradientColors[index].length - 1];
        }
    }

    /**
     * 设置背景Drawable
     */
    public static void applyBackground(View titleBar, View chatList, View sideBar) {
        ArrayList<String> themeColorList = getThemeColorList();
        if (CollectionUtils.isNotEmpty(themeColorList)) {
            int size = Math.min(3, themeColorList.size());
            if (size == 1) {
                // 单色：强制不透明后生成两组渐变色
                int color = parseThemeColor(themeColorList.get(0), true) | 0xFF000000;

                int primaryStart = color;
                int primaryCenter = 0xE5FFFFFF & color;
                int primaryEnd = 0xBFFFFFFF & color;

                int accentGradient = color & 0xFFFFFF;

                applyGradientPair(titleBar, chatList, sideBar,
                        new int[]{primaryStart, primaryCenter, primaryEnd},
                        new int[]{primaryEnd, accentGradient, accentGradient});

            } else {
                int[] colors = new int[size];
                for (int i = 0; i < size; i++) {
                    colors[i] = parseThemeColor(themeColorList.get(i), true);
                }
                // With two or three colours, only the title bar gets a left-to-right gradient and
                // the other two views lose their backgrounds.
                titleBar.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
                chatList.setBackgroundDrawable(null);
                sideBar.setBackgroundDrawable(null);
            }
        } else {
            int index = KuqunGroupStatusManager.getInstance().isNightMode() ? 1 : 0;
            applyGradientPair(titleBar, chatList, sideBar, KuqunThemeUtils.gradientStartColors[index],
                    KuqunThemeUtils.gradientEndColors[index]);
        }
    }

    private static void applyGradientPair(View titleBar, View chatList, View sideBar,
                                          int[] primaryColors, int[] secondaryColors) {
        // The pair is drawn on chatList and sideBar, and titleBar gets no background.
        titleBar.setBackgroundDrawable(null);
        GradientDrawable primary = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, primaryColors);
        GradientDrawable secondary = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, secondaryColors);
        int radius = DisplayUtils.dip2px(titleBar.getContext(), 20);
        // Pairs run clockwise from top-left, so only the two left corners are rounded by 20 dp.
        primary.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        float x = DisplayUtils.dip2px(titleBar.getContext(), 180) * 0.66f;
        primary.setGradientCenter(x, 0f);
        secondary.setGradientCenter(DisplayUtils.dip2px(titleBar.getContext(), 60) * 0.6f, 0);

        chatList.setBackgroundDrawable(primary);
        sideBar.setBackgroundDrawable(secondary);
    }

    /**
     * 获取透明度为 0.7 的主体色
     */
    public static int getThemeColorForGradient() {
        ArrayList<String> themeColorList = getThemeColorList();
        if (CollectionUtils.isNotEmpty(themeColorList)) {
            String colorHex = themeColorList.get(0);
            // An 8-digit value loses its first two characters, so "803B4275" becomes "3B4275" and
            // the 0.7 alpha replaces any configured alpha.
            if (colorHex.length() == 8) {
                colorHex = colorHex.substring(2, 8);
            }
            int color = parseThemeColor(colorHex, false);
            return SkinColorUtils.getAlphaColor(color, 0.7f);
        } else {
            return pickByNightMode(-2133234804, -2143699013);
        }
    }

    /**
     * 设置主体背景
     */
    public static void applyThemeBackground(View view) {
        applyThemeBackgroundAlpha(view, 1);
    }

    /**
     * 设置主体背景
     */
    public static void applyThemeBackgroundAlpha(View view, float alpha) {
        // The background must already be a GradientDrawable; mutate() gives this view its own
        // state, so the colour change does not reach other drawables sharing it.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        background.mutate();
        int themeColor;
        ArrayList<String> themeColorList = getThemeColorList();
        if (CollectionUtils.isNotEmpty(themeColorList) && !TextUtils.isEmpty(themeColorList.get(0))) {
            themeColor = parseThemeColor(themeColorList.get(0), false);
        } else {
            themeColor = pickByNightMode(-2528372, -12992581);
        }
        // An alpha outside [0, 1), such as the 1 passed by applyThemeBackground, leaves the parsed
        // colour unchanged.
        if (alpha < 1 && alpha >= 0) {
            themeColor = SkinColorUtils.getAlphaColor(themeColor, alpha);
        }
        background.setColor(themeColor);
        view.setBackgroundDrawable(background);
    }

    /**
     * 从配置中获取主体色，无配置时按模式返回
     */
    public static int resolveThemeColor(int defaultColor) {
        ArrayList<String> themeColorList = getThemeColorList();
        if (CollectionUtils.isNotEmpty(themeColorList) && !TextUtils.isEmpty(themeColorList.get(0))) {
            return parseThemeColor(themeColorList.get(0), false);
        } else if (KuqunGroupStatusManager.getInstance().isNightMode()) {
            // Night mode ignores defaultColor and returns a fixed colour; defaultColor is used
            // only in day mode without configuration.
            return -2527860;
        } else {
            return defaultColor;
        }
    }

    /**
     * 获取主体主题颜色
     */
    public static int getThemeColor(Context context) {
        return getThemeColorForMode(context, KuqunGroupStatusManager.getInstance().getRoomMode());
    }

    /**
     * 按模式获取主体主题颜色
     */
    public static int getThemeColorForMode(Context context, int mode) {
        ArrayList<String> themeColorList = getThemeColorList();
        if (CollectionUtils.isNotEmpty(themeColorList) && !TextUtils.isEmpty(themeColorList.get(0))) {
            return parseThemeColor(themeColorList.get(0), false);
        } else {
            // Mode 3 picks R.color.a7, and any other mode picks R.color.t.
            return context.getResources().getColor(mode == 3 ? R.color.a7 : R.color.t);
        }
    }

    /**
     * 获取带透明度的主体色
     */
    public static int getThemeColorWithAlpha(Context context, float alpha) {
        int finalColor = getThemeColor(context);
        // Alpha 0.5, for example, goes through SkinColorUtils; 1, negative values and values above
        // 1 return the colour unchanged.
        if (alpha < 1 && alpha >= 0) {
            finalColor = SkinColorUtils.getAlphaColor(finalColor, alpha);
        }
        return finalColor;
    }

    /**
     * 获取不透明的主体色
     */
    public static int getDefaultThemeColor(Context context) {
        return getThemeColorWithAlpha(context, 1);
    }

    /**
     * 获取主体色Hex
     */
    public static String getThemeHexColor() {
        ArrayList<String> themeColorList = KuqunGroupStatusManager.getInstance().getUrlsByKey("");
        String colorHex = null;
        if (CollectionUtils.isNotEmpty(themeColorList) && !TextUtils.isEmpty(themeColorList.get(0))) {
            colorHex = themeColorList.get(0);
            // Unlike the parsing getters this never throws: "80FF0000" yields "FF0000", while
            // "abc" or no configuration yields "ffffff".
            if (colorHex.length() == 8) {
                colorHex = colorHex.substring(2, 8);
            }
        }
        return TextUtils.isEmpty(colorHex) || colorHex.length() != 6 ? "ffffff" : colorHex;
    }

    /**
     * 默认底色Hex(主体色)
     */
    public static String getDefaultBgColor() {
        // Adds '#', so the result is a parseable colour string such as "#ffffff".
        return "#" + getThemeHexColor();
    }

    /**
     * 获取主体文字色
     */
    public static int getThemeTextColor() {
        ArrayList<String> themeColorList = KuqunGroupStatusManager.getInstance().getUrlsByKey("");
        if (CollectionUtils.isNotEmpty(themeColorList) && !TextUtils.isEmpty(themeColorList.get(0))) {
            return parseThemeColor(themeColorList.get(0), false);
        } else {
            return KuqunGroupStatusManager.getInstance().isNightMode() ? -14605240 : -15191728;
        }
    }

    public static void applyTextThemeColor(View view, float radius) {
        KuqunViewUtils.setSolidRoundBackground(view, getThemeTextColor(), radius);
    }

    public static int getColorForKey(Context context, int id, int defaultColor, String key) {
        return getColorForKeyMode(context, id, defaultColor, key, KuqunGroupStatusManager.getInstance().isNightMode());
    }

    public static int getColorForKeyMode(Context context, int id, int defaultColor, String key, boolean isNight) {
        ArrayList<String> themeColorList =
                KuqunGroupStatusManager.getInstance().getUrlsByKey(key);
        // Reads the list stored under the caller's key; without one, night mode takes the resource
        // colour for id and day mode returns defaultColor.
        if (CollectionUtils.isNotEmpty(themeColorList) && !TextUtils.isEmpty(themeColorList.get(0))) {
            return parseThemeColor(themeColorList.get(0), false);
        } else {
            return isNight ? context.getResources().getColor(id) : defaultColor;
        }
    }

    /**
     * 获取配置中的ThemeColorList
     */
    public static ArrayList<String> getThemeColorList() {
        // The empty key holds the theme colour list; several methods call getUrlsByKey("")
        // directly and get the same list.
        return KuqunGroupStatusManager.getInstance().getUrlsByKey("");
    }

    /**
     * 夜间模式返回 night，否则返回 day
     */
    public static int pickByNightMode(int night, int day) {
        // Arguments come night first, then day, so pickByNightMode(a, b) returns b in day mode.
        return !KuqunGroupStatusManager.getInstance().isNightMode() ? day : night;
    }

}
