package com.zaltatro.android.kuqun.main.normal.ui.header;

import android.view.View;

/**
 * A view shown at the top of a list header (above its bottom part).
 */
public interface TopHeaderView {
    View getView();
}
