package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.kuqun.player.network.KuqunResponse;

/**
 * A chat limit request (group, setting type, value) and the server's answer to it.
 */
public class ChatLimitResult {
    public int groupId;
    public int type;
    public int value;
    public KuqunResponse response;
}
