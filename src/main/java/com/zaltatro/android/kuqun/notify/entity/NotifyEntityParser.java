// Own type of the module: turns the message center's group notices ("gfmsys") into notice entities.
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

public class NotifyEntityParser {

    /**
     * One entity per message, in order: 151 the result of a group application, 172 a plain notice
     * (NotifyEntityFactory makes it the new-follower notice), 120 a change of rights, 122 a group restored,
     * any other a custom system tip.
     */
    public static List<KuqunNotifyEntityBase> parse(List<MsgEntity> entities) {
        List<KuqunNotifyEntityBase> list = new ArrayList<KuqunNotifyEntityBase>();
        if (entities == null) {
            return list;
        }
        for (MsgEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            switch (entity.msgtype) {
                case 151:
                    list.add(new EntityNewGroupResult_151(entity));
                    break;
                case 172:
                    list.add(new KuqunNotifyEntityBase(entity));
                    break;
                case 120:
                    list.add(new EntityModifyNotify(entity));
                    break;
                case 122:
                    list.add(new EntityActiveUpgrade(entity));
                    break;
                default:
                    list.add(new EntitySysCustomTip(entity));
                    break;
            }
        }
        return list;
    }
}
