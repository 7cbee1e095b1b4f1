// Stand-in for the host app's SkinTabView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinTabView extends android.widget.LinearLayout {
    public SkinTabView(Context context) {
        super(context);
    }
    public SkinTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
    private OnTabSelectedListener listener;
    private int currentItem;
    public void setTabArrays(java.util.ArrayList tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            android.widget.TextView tab = new android.widget.TextView(getContext());
            Object t = tabs.get(i);
            if (t instanceof Integer) {
                tab.setText((Integer) t);
            } else {
                tab.setText(String.valueOf(t));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    setCurrentItem(index);
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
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
        return currentItem;
    }
}
