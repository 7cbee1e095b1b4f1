package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * A message for the chat page from outside it (a pendant, a headline): what it is, the group it is
 * for and the source path of the click.
 */
public class KuqunChatMessage {
    public int type;
    public int groupId;
    public String source;

    public KuqunChatMessage() {
    }

    public KuqunChatMessage(int type, int groupId, String source) {
        this.type = type;
        this.groupId = groupId;
        this.source = source;
    }
}
