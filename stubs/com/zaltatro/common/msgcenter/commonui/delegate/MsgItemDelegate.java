// Stand-in for the host app's MsgItemDelegate: the host is not part of this module; only what the module calls.
// The row holders of the chat's message list.
package com.zaltatro.common.msgcenter.commonui.delegate;

public class MsgItemDelegate {
    public MsgItemDelegate() {
    }
    public static final int TAG_KEY_ENTITY = 0x7e001011; // a tag key (View.setTag takes only keys of an application package's id range)

    /** A row's view. */
    public static class ItemViewHolder {
        public final android.view.View itemView;

        public ItemViewHolder(android.view.View itemView) {
            this.itemView = itemView;
        }
    }

    public static class BaseViewHolder extends ItemViewHolder {
        public BaseViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }
}
