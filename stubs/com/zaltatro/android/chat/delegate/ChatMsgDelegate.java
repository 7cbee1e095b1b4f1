// Stand-in for the host app's ChatMsgDelegate: the host is not part of this module; only what the module calls.
// A chat row delegate: its holder comes from getViewHolder, createViewHolder or getHolder (the first a
// subclass gives), and binding runs from the widest holder type down to MsgDelegate.ViewHolder.
package com.zaltatro.android.chat.delegate;

import com.zaltatro.common.msgcenter.commonui.delegate.MsgDelegate;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;

public class ChatMsgDelegate<T> extends com.zaltatro.common.msgcenter.commonui.holder.MsgItemHolder<T> {
    // a tag key: the one MsgItemDelegate.TAG_KEY_ENTITY names (a row sets it under this name and reads it under that)
    public static final int KEY_ENTITY_TAG = MsgItemDelegate.TAG_KEY_ENTITY;
    public int msgTagKey = MsgDelegate.TAG_KEY_ENTITY;
    public int entityTagKey = KEY_ENTITY_TAG;
    public android.content.Context context;
    public com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter;
    public android.view.View.OnLongClickListener longClickListener;
    public android.view.View.OnLongClickListener msgLongClickListener;

    public ChatMsgDelegate() {
    }
    public ChatMsgDelegate(android.support.v4.app.FragmentActivity activity, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter) {
        this((android.content.Context) activity, adapter);
    }
    public ChatMsgDelegate(android.content.Context context, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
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

    /** The host's chat row (the same row as inflateBaseView). */
    public android.view.View inflateItemView(android.view.LayoutInflater inflater, java.lang.Object a1) {
        return inflateBaseView(inflater, a1);
    }
    /**
     * The host's chat row: the sender's avatar (id kuqun_msg_avatar, the number the rows act on) beside the sender's name, role and gender
     * (kuqun_msg_name, kuqun_msg_role, kuqun_msg_gender) above the content area (kuqun_msg_content) that holds
     * the container each kind of row fills (kuqun_chat_item_content).
     */
    public android.view.View inflateBaseView(android.view.LayoutInflater inflater, java.lang.Object a1) {
        android.content.Context c = inflater.getContext();
        int size = (int) (40 * c.getResources().getDisplayMetrics().density);
        android.widget.LinearLayout row = new android.widget.LinearLayout(c);
        row.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2));
        android.widget.ImageView avatar = new android.widget.ImageView(c);
        avatar.setId(com.zaltatro.android.R.bool.kuqun_msg_avatar);
        android.widget.LinearLayout.LayoutParams avatarParams = new android.widget.LinearLayout.LayoutParams(size, size);
        avatarParams.rightMargin = size / 5;
        row.addView(avatar, avatarParams);
        android.widget.LinearLayout column = new android.widget.LinearLayout(c);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        row.addView(column, new android.widget.LinearLayout.LayoutParams(-2, -2));
        android.widget.LinearLayout head = new android.widget.LinearLayout(c);
        column.addView(head);
        android.widget.TextView name = new android.widget.TextView(c);
        name.setId(com.zaltatro.android.R.id.kuqun_msg_name);
        head.addView(name);
        android.widget.TextView role = new android.widget.TextView(c);
        role.setId(com.zaltatro.android.R.id.kuqun_msg_role);
        head.addView(role);
        android.widget.ImageView gender = new android.widget.ImageView(c);
        gender.setId(com.zaltatro.android.R.id.kuqun_msg_gender);
        head.addView(gender, new android.widget.LinearLayout.LayoutParams(size * 3 / 10, size * 3 / 10));
        android.widget.FrameLayout content = new android.widget.FrameLayout(c);
        content.setId(com.zaltatro.android.R.id.kuqun_msg_content);
        column.addView(content);
        android.widget.FrameLayout item = new android.widget.FrameLayout(c);
        item.setId(com.zaltatro.android.R.id.kuqun_chat_item_content);
        content.addView(item);
        return row;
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
