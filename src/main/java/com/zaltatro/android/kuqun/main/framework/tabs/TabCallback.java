/*
 * Callbacks a tab strip uses to report tab clicks and tab touches to its owner.
 */
package com.zaltatro.android.kuqun.main.framework.tabs;

import android.os.Bundle;

public interface TabCallback {
    void onExtraAction(Bundle bundle);

    void selectFirstTab();

    void selectSecondTab();

    void onTabChanged(int i);
}
