package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * The user's state in a group as the player asks it: role (0 member, 1 owner, 2 admin) and the
 * group's anchor.
 */
public class KuqunMemberInfo {
	public int role = -1;
	public String anchorId;

	/** The owner hosts the group's live. */
	public static boolean isAnchor(int role) {
		return role == 1;
	}
}
