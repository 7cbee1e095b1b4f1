// Own type of the module, written from its implementer (CoolGroupNewMineFragment) and its presenter
// (presenter.MinePresenter): what the my page shows of the user's groups, family and profile.
package com.zaltatro.android.kuqun.main.mykuqun.view;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunMembers.entity.KuqunMemberInfo;
import com.zaltatro.android.kuqun.main.entity.FamilyResult;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupInfo;
import com.zaltatro.android.kuqun.main.entity.MyGroupInfo;
import com.zaltatro.android.kuqun.main.mykuqun.CreateRoomResult;
import com.zaltatro.android.kuqun.utils.ResultCodeHandler;

import java.util.List;

public interface IMineView extends ResultCodeHandler.Callback {

    DelegateFragment getDelegateFragment();

    String getSourcePath();

    void showLoading();

    void showNetError();

    void showContent();

    /** The user's own groups: one is bound to the header, several open the chooser, none: state 13. */
    void onMyGroupsLoaded(List<MyGroupInfo> list);

    void onAppliedGroupsLoaded(List<KuqunGroupInfo> groups);

    /** isRefresh: a further page to append; else the whole followed section with its count. */
    void onFollowedGroupsLoaded(List<KuqunGroupInfo> groups, int count, boolean isRefresh, boolean isSuccess);

    void onFollowedGroupsRefreshed(List<KuqunGroupInfo> groups, int count, boolean isSuccess);

    /** null: the user joined no group. */
    void onJoinedGroupsLoaded(List<KuqunGroupInfo> groups);

    void onFamilyInfoLoaded(FamilyResult.FamilyInfo family);

    /** null: choosing failed. */
    void onGroupChosen(MyGroupInfo group);

    void onGroupStateChanged(int state);

    void onGroupDisabled(int groupId, boolean isSuccess);

    void setAppliedCount(int appliedCount);

    void onRoomCreated(CreateRoomResult result);

    void setFamilyRequestCount(long count);

    void setFamilyMessageCount(long count);

    void onMemberInfoLoaded(KuqunMemberInfo info);

    int getGroupId();

    String getGroupDescription();

    int getMyFamilyId();

    void showRedirectTip(boolean isMic, String tip);

    void hideRedirectTip();

    void enterMyRoom(int isrevise);

    void finishIfFromRadio();

    void checkResultCode(int code, ResultCodeHandler.Callback callback);
}
