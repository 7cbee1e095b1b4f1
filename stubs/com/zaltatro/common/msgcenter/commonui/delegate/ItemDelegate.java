// Stand-in for the host app's ItemDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui.delegate;

public class ItemDelegate {
    public ItemDelegate() {
    }

    public static class ItemViewHolder extends MsgDelegate.ViewHolder {
        public ItemViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }
}
