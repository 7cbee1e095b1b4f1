package com.zaltatro.android.kuqun.kuqunMembers.db;

/**
 * Base of the member stores of this package (MemberDao): its stores keep static methods over the
 * message center's member table, so the base holds nothing of its own.
 */
public class MemberBase {
}
