// Own type of the module: the actions a notice row shows.
package com.zaltatro.android.kuqun.notify.entity;

public class ActionsHelper {
    public static KuqunNotifyEntityBase.Action[] getActions(KuqunNotifyEntityBase entity) {
        KuqunNotifyEntityBase.Action[] actions = entity == null ? null : entity.getActions();
        return actions == null ? new KuqunNotifyEntityBase.Action[0] : actions;
    }
}
