/*
 * Carries one update's group id, option type and value, plus the server response added after the
 * fetch.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.kuqun.player.songlist.KuqunResult;

public class ChatSettingResult {
    public int groupId;
    public int optionType;
    public int optionValue;
    public KuqunResult response;
}
