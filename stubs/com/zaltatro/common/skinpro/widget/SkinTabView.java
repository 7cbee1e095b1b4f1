// Stand-in for the host app's SkinTabView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinTabView extends android.widget.LinearLayout {
    public SkinTabView(android.content.Context a0) {
        super(a0);
    }
    public SkinTabView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    private OnTabSelectedListener listener;
    private int currentItem;
    public java.lang.Object setTabArrays(java.util.ArrayList a0) {
        return null;
    }
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }
    public int getCurrentItem() {
        return 0;
    }
    public SkinTabView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
