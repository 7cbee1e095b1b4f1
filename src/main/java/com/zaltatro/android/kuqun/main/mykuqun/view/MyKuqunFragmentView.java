/*
 * Defines the wide set of operations a my-kuqun page offers to its presenters: showing rooms,
 * members, tabs, counts, sociaty and auth details, handling progress, empty and error states,
 * navigation, and reading certification data. Because it extends KuqunActionHost, the page can be
 * passed wherever an action host is expected, and it supplies that host's fragment through
 * getDelegateFragment.
 */
package com.zaltatro.android.kuqun.main.mykuqun.view;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.mykuqun.MyKuqunModel;
import com.zaltatro.common.base.AbsFrameworkFragment;

import java.util.List;

public interface MyKuqunFragmentView extends KuqunLoginHelper.KuqunActionHost {

	void showUserId(long userId);

	void showRooms(List<KuQunRoom> rooms);

	void showRoom(KuQunRoom room);

	/**
	 * Rooms are addressed by groupId, the value MyKuqunRelatedFetcher reads from the roomid key.
	 */
	void updateRoomState(int groupId, boolean isLive);

	void removeUser(long userId);

	void setEmptyVisible(boolean isVisible);

	void showTab(int whichTabToShow);

	void setTabIndex(int position);

	void showMemberPage(MemberDetail memberDetail);

	void showMemberList(List<GroupMemberEntity> members);

	void showCount(int unHandleNum);

	void showErrorMessage(boolean isEmpty, String errorMessage);

	void refreshData();

	void showTabWithCount(int whichTabToShow, int count);


	void finishPage();

	DelegateFragment getDelegateFragment();

	void setPageState(int pageState);

	void onLoadFinished();

	void showProgress();

	void dismissProgress();

	/**
	 * SociatyInfo is built from the leaderid, sociatyid and unhandle_num values of the related
	 * response.
	 */
	void showSociatyInfo(GroupListResponse.SociatyInfo sociatyInfo);

	void showRoomDetail(String subject, String sociatyImg, int broadcastId, int kuqunId);

	void showRoomList(MyKuqunModel model);

	// What MineGroupPresenter reports back to the page.
	void updateAuthState(boolean canStartLive, String authErrText);

	void showProgressDialog();

	void dismissProgressDialog();

	void jumpToPage(int page);

	void showUserInfo(String nickName, String headImage, int accountLevel, int wealthLevel);

	void onLiveRoomChosen(KuQunRoom room);

	void onCertificationStatus(Integer certificationStatus, int familyMode);

	void showAuthState(Integer authState);

	void showEmptyView();

	void showContentView();

	void setGroupList(List<KuQunRoom> groups);

	void setCaptain(boolean isCaptain);

	void showExtraInfo(GroupListResponse.SociatyInfo extraInfo);

	void setGroupCount(int groupCount);

	void showMemberDetail(MemberDetail memberDetail);

	void refresh();

	void updateModel(MyKuqunModel model);

	void updateCoin(long coin);

	void setFamilyId(long familyId);

	String getAuthUserName();

	String getCertificate();

	int getCertificateId();

	void onNewGroup(int groupId);

	void onGroupUpdated(int groupId, boolean modified);

	void onLoginStateChanged(boolean isLogin);

	/**
	 * The host's fragment is the page's delegate fragment, so implementers only need to supply
	 * getDelegateFragment.
	 */
	@Override
	default AbsFrameworkFragment getFragment() {
		return getDelegateFragment();
	}
}
