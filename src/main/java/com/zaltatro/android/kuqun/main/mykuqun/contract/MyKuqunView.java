/*
 * Declares what a my-kuqun screen must support: refreshing, loading and empty states, four tab
 * flags, joining, showing a room, opening a room by id and showing an action menu.
 */
package com.zaltatro.android.kuqun.main.mykuqun.contract;

import android.content.Context;

import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;

public interface MyKuqunView {

	void onRefresh();

	void showLoading();

	void hideLoading();

	void onJoinSuccess();

	void updateTabs(boolean tab1, boolean tab2, boolean tab3, boolean tab4);

	void jumpToRoom(Context context, int roomId);

	void showEmpty();

	void showRoom(KuQunRoom room);
	void showActionMenu(int position, KuqunLoginHelper.KuqunActionHost kuqunFragment);
}
