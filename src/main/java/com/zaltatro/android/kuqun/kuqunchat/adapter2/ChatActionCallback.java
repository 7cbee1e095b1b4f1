package com.zaltatro.android.kuqun.kuqunchat.adapter2;

import android.content.Context;

import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;

/**
 * What a message row asks of the chat list that holds it: its context, removing a message,
 * resending a failed one, and redrawing the list.
 */
public interface ChatActionCallback {

    Context getContext();

    void deleteMessage(MsgEntityBaseForUI message);

    void onFailIconClick(MsgEntityBaseForUI message);

    void notifyDataSetChanged();
}
