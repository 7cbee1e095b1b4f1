// Stand-in for the host app's MsgItemHolder: the host is not part of this module; only what the module calls.
// Draws one kind of row of the chat's message list: makes the row's view and its holder once, binds each message.
package com.zaltatro.common.msgcenter.commonui.holder;

public class MsgItemHolder<T> extends com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate {
    public MsgItemHolder() {
    }

    public android.view.View createView(android.view.LayoutInflater inflater, T entity) {
        return null;
    }

    /** The holder of a new row; each kind of delegate makes it its own way. */
    protected Object makeHolder(android.view.View view) {
        return new com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate.ItemViewHolder(view);
    }

    /** Binds a message to a row's holder; each kind of delegate binds its own way. */
    protected void bind(Object holder, T entity, int position) {
    }

    /** The row for a message: a new one when there is none to reuse, then bound. */
    public android.view.View getView(android.view.View convertView, android.view.ViewGroup parent, T entity, int position) {
        android.view.View view = convertView;
        if (view == null || view.getTag() == null) {
            view = createView(android.view.LayoutInflater.from(parent.getContext()), entity);
            if (view == null) {
                view = new android.view.View(parent.getContext());
            }
            view.setTag(makeHolder(view));
        }
        bind(view.getTag(), entity, position);
        return view;
    }
}
