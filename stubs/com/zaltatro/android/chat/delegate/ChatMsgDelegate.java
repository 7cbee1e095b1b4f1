// Stand-in for the host app's ChatMsgDelegate: the host is not part of this module; only what the module calls.
// A chat row delegate: its holder comes from getViewHolder, createViewHolder or getHolder (the first a
// subclass gives), and binding runs from the widest holder type down to MsgDelegate.ViewHolder.
package com.zaltatro.android.chat.delegate;

import com.zaltatro.common.msgcenter.commonui.delegate.MsgDelegate;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;

public class ChatMsgDelegate<T> extends com.zaltatro.common.msgcenter.commonui.holder.MsgItemHolder<T> {
    public static final int KEY_ENTITY_TAG = 1012;
    public int msgTagKey = MsgDelegate.TAG_KEY_ENTITY;
    public int entityTagKey = KEY_ENTITY_TAG;
    public android.content.Context context;
    public com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter;
    public android.view.View.OnLongClickListener longClickListener;
    public android.view.View.OnLongClickListener msgLongClickListener;

    public ChatMsgDelegate() {
    }
    public ChatMsgDelegate(android.support.v4.app.FragmentActivity a0, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter a1) {
        this((android.content.Context) a0, a1);
    }
    public ChatMsgDelegate(android.content.Context a0, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter a1) {
        this.context = a0;
        this.adapter = a1;
    }

    public static class ViewHolder extends MsgDelegate.ViewHolder {
        public ViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    public static class ChatViewHolder extends MsgDelegate.ViewHolder {
        public ChatViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    public MsgItemDelegate.ItemViewHolder getViewHolder(android.view.View view) {
        return createViewHolder(view);
    }
    public MsgItemDelegate.BaseViewHolder createViewHolder(android.view.View view) {
        return getHolder(view);
    }
    public MsgDelegate.ViewHolder getHolder(android.view.View view) {
        return new ViewHolder(view);
    }

    public void bindView(MsgItemDelegate.ItemViewHolder holder, T entity, int position) {
        if (holder instanceof MsgItemDelegate.BaseViewHolder) {
            bindView((MsgItemDelegate.BaseViewHolder) holder, entity, position);
        }
    }
    public void bindView(MsgItemDelegate.BaseViewHolder holder, T entity, int position) {
        if (holder instanceof MsgDelegate.ViewHolder) {
            bindView((MsgDelegate.ViewHolder) holder, entity, position);
        }
    }
    /** The row keeps its message, for the clicks on it. */
    public void bindView(MsgDelegate.ViewHolder holder, T entity, int position) {
        holder.itemView.setTag(msgTagKey, entity);
    }

    public android.view.View inflateItemView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public android.view.View inflateBaseView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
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
