/*
 * Renders a placeholder row. createView inflates layout k, but getViewHolder returns null and
 * bindView does nothing, so the row never shows entity data and nothing is cached in the view's
 * tag. Callers of getViewHolder get a null holder back for this delegate.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.chat.delegate.ChatItemDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;

public class NullViewAdapter extends ChatItemDelegate<KuqunMsgEntityForUI> {
	
	public NullViewAdapter(Context context, MsgChatAdapter adapter) {
		super(context, adapter);
	}

	@Override
	public View createView(LayoutInflater inflater, KuqunMsgEntityForUI entity) {
		return inflater.inflate(R.layout.k, null);
	}

	@Override
    public MsgItemDelegate.ItemViewHolder getViewHolder(View v) {
		return null;
	}

	@Override
    public void bindView(MsgItemDelegate.ItemViewHolder v, KuqunMsgEntityForUI entity, int position) {
	}
}
