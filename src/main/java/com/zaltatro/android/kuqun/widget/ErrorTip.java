package com.zaltatro.android.kuqun.widget;

/**
 * What an empty or failed list shows instead of its rows: an icon, a title, an optional
 * subtitle (0: none) and whether the filter tabs stay visible.
 */
public class ErrorTip {
    public int iconRes;
    public int titleRes;
    public int subTitleRes;
    public boolean showTabs;

    public ErrorTip(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
