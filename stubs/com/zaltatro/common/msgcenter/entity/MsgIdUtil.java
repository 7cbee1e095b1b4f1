// Stand-in for the host app's MsgIdUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgIdUtil {
    public MsgIdUtil() {
    }
    public static java.lang.Object toChatKey(int a0) {
        return null;
    }
    public static java.lang.String getGroupTag(int groupId) {
        return "gfm:" + groupId;
    }
    /** The key a page listens to a group's messages by: the group's tag. */
    public static java.lang.String getGroupKey(int groupId) {
        return getGroupTag(groupId);
    }
    public static java.lang.Object getKuqunTag(int a0) {
        return null;
    }
    public static java.lang.Object buildTag(int a0) {
        return null;
    }
    public static String toGroupTag(int groupId) {
        return "gfm:" + groupId;
    }
    public static String getChatTag(int a0) {
        return null;
    }
    public static String getTag(int a0) {
        return null;
    }
    public static String getChatId(int groupId) {
        return "gfm:" + groupId;
    }
    /** A group's message tag. */
    public static String toTag(int groupId) {
        return "gfm:" + groupId;
    }
}
