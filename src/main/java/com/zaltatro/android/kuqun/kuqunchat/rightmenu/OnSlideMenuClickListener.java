/*
 * Receives the slide switch view when that switch in a menu row is clicked.
 */
package com.zaltatro.android.kuqun.kuqunchat.rightmenu;

import android.view.View;

public interface OnSlideMenuClickListener {
	
	void onSlideMenuClick(View menuView);
}
