// Stand-in for the host app's ChatItemDelegate: the host is not part of this module; only what the module calls.
// A plain chat row delegate: a holder from getViewHolder, bound by bindView.
package com.zaltatro.android.chat.delegate;

import com.zaltatro.common.msgcenter.commonui.delegate.MsgDelegate;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;

public class ChatItemDelegate<T> extends com.zaltatro.common.msgcenter.commonui.holder.MsgItemHolder<T> {
    public android.content.Context context;
    public com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter;

    public ChatItemDelegate() {
    }
    public ChatItemDelegate(android.content.Context context, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public static class ChatViewHolder extends MsgDelegate.ViewHolder {
        public ChatViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    public MsgItemDelegate.ItemViewHolder getViewHolder(android.view.View view) {
        return new ChatViewHolder(view);
    }
    public void bindView(MsgItemDelegate.ItemViewHolder holder, T entity, int position) {
    }

    @Override
    protected Object makeHolder(android.view.View view) {
        return getViewHolder(view);
    }
    @Override
    protected void bind(Object holder, T entity, int position) {
        bindView((MsgItemDelegate.ItemViewHolder) holder, entity, position);
    }
}
