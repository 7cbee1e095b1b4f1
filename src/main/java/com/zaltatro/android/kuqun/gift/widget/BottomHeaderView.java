package com.zaltatro.android.kuqun.gift.widget;

import android.view.View;

/**
 * A view shown at the bottom of the rank list's header (below its top part); it can be hidden.
 */
public interface BottomHeaderView {
    View getView();
}
