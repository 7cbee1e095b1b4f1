// Stand-in for the host app's BaseMsgDelegate: the host is not part of this module; only what the module calls.
// A message row delegate of the msgchat family: a holder from getViewHolder, bound by bindView.
package com.zaltatro.android.msgchat.delegate;

import com.zaltatro.common.msgcenter.commonui.delegate.ItemDelegate;

public class BaseMsgDelegate<T> extends com.zaltatro.common.msgcenter.commonui.holder.MsgItemHolder<T> {
    public android.content.Context context;
    public com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter;
    public android.view.View.OnLongClickListener longClickListener;
    public int entityTagKey = 0x7e001013; // a tag key, as MsgDelegate.TAG_KEY_ENTITY

    public BaseMsgDelegate() {
    }
    public BaseMsgDelegate(android.content.Context context, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public static class MsgViewHolder extends ItemDelegate.ItemViewHolder {
        public MsgViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    /** The host's row of this family: a full-width row holding the bubble (kuqun_chat_row_bubble_parent) that each kind fills. */
    public android.view.View createBaseView(android.view.LayoutInflater inflater, java.lang.Object a1) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(inflater.getContext());
        row.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2));
        android.widget.FrameLayout bubble = new android.widget.FrameLayout(inflater.getContext());
        bubble.setId(com.zaltatro.android.kuqun.R.id.kuqun_chat_row_bubble_parent);
        row.addView(bubble, new android.widget.LinearLayout.LayoutParams(-2, -2));
        return row;
    }
    public ItemDelegate.ItemViewHolder getViewHolder(android.view.View view) {
        return new MsgViewHolder(view);
    }
    public void bindView(ItemDelegate.ItemViewHolder holder, T entity, int position) {
    }

    @Override
    protected Object makeHolder(android.view.View view) {
        return getViewHolder(view);
    }
    @Override
    protected void bind(Object holder, T entity, int position) {
        bindView((ItemDelegate.ItemViewHolder) holder, entity, position);
    }
}
