package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * One member as the room's member control list shows it (ChatControlContract.View2.showMembers);
 * the list reads nothing of it yet.
 */
public class KuqunItemInfo {
}
