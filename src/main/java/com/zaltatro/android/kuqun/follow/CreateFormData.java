/*
 * Runs one relation check against a target user, picked by type. Type 0 queries follow status,
 * type 1 sends a follow request with the current group id and join token, type 2 sends a group
 * member request, and any other type yields null. buildResult turns each response into a
 * CheckResult: it copies the given flag into checked, marks success, and on failure takes its
 * message from getSectionTitle.
 */
package com.zaltatro.android.kuqun.follow;

import android.content.Context;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.follow.protocol.BaseResponse;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusResult;
import com.zaltatro.android.kuqun.follow.protocol.FollowUserRequest;
import com.zaltatro.android.kuqun.follow.protocol.GroupMemberRequest;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userCenter.UserRelationChecker;

public abstract class CreateFormData extends UserRelationChecker {

	/**
	 * Type 3 is the only type treated as special.
	 */
	@Override
	protected boolean isSpecialType(int type) {
		return 3 == type;
	}

	@Override
	protected CheckResult fetchTypeResult(int type, int targetUserId) {
		final int userId = UserEnvironment.getUserId();
		CheckResult item;
		if (type == 0) {
			FollowStatusResult status = new FollowStatusRequest()
					.requestStatus(userId, targetUserId);
			// This is true only when the request succeeded and it reports the target as followed,
			// so a failed status query gives false.
			boolean enabled = FollowStatusResult.isSuccess(status)
					&& status.isFollowed();
			item = buildResult(type, status, enabled);
		} else if (type == 1) {
			String groupId = UserEnvironment.getGroupId();
			String joinToken = UserEnvironment.getJoinToken();
			BaseResponse joinGroupResponse = new FollowUserRequest()
					.requestFollow(groupId, joinToken, userId, targetUserId);
			// Type 1 sets checked to true and type 2 sets it to false, whatever the response is.
			item = buildResult(type, joinGroupResponse, true);
		} else if (type == 2) {
			BaseResponse response = new GroupMemberRequest().request(userId,
					targetUserId);
			item = buildResult(type, response, false);
		} else {
			item = null;
		}
		return item;
	}

	/**
	 * buildResult calls this only when a response failed. Error code 6 on a type 1 request selects
	 * the limit-reached text, and every other failure, including a null response, gets the generic
	 * failure text.
	 */
	@Override
	protected String getSectionTitle(int type, BaseResponse response) {
		final Context context = KGCommonApplication.getContext();
		String title;
		if (type == 1 && response != null && response.errCode == 6) {
			title = context.getString(R.string.follow_limit_reached);
		} else {
			title = context.getString(R.string.follow_failed);
		}
		return title;
	}

	private CheckResult buildResult(int type,
			BaseResponse response, Boolean disabledIfNotSuccess) {
		CheckResult item = new CheckResult();
		if (disabledIfNotSuccess != null) {
			item.checked = disabledIfNotSuccess;
		}
		if (BaseResponse.isSuccess(response)) {
			item.success = true;
		} else {
			item.success = false;
			item.message = getSectionTitle(type, response);
		}
		return item;
	}

}
