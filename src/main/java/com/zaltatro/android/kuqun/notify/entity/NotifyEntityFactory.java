/*
 * Turns message-center entries into notice entities. NotifyEntityParser first builds base
 * entities, then each entry whose msgtype has a dedicated subclass is rebuilt as that subclass
 * from the same MsgEntity.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

public class NotifyEntityFactory {

    /**
     * Msgtype 172 and the group notices are swapped for their subclasses, at the same index. Other entries, the list
     * order and the list size stay as parsed.
     */
    public static List<KuqunNotifyEntityBase> createEntities(List<MsgEntity> entities) {
        List<KuqunNotifyEntityBase> list = NotifyEntityParser.parse(entities);
        // The size can be read once because set replaces an element without changing the list's
        // length.
        for (int i = 0, size = list.size(); i < size; ++i) {
            KuqunNotifyEntityBase baseEntity = list.get(i);
            KuqunNotifyEntityBase entity = null;
            switch (baseEntity.msgtype) {
                case 172:
                    entity = new EntityNewKuqunFan(baseEntity.msgEntity);
                    break;
                // The group notices the main screens act on (KuqunMainController.handleNotify).
                case 108:
                    entity = new EntityExitGroup(baseEntity.msgEntity);
                    break;
                case 111:
                    entity = new EntityDissolve(baseEntity.msgEntity);
                    break;
                case 112:
                    entity = new EntityGroupFreeze(baseEntity.msgEntity);
                    break;
                case 113:
                // Types 113 and 122 both produce an EntityActiveUpgrade.
                case 122:
                    entity = new EntityActiveUpgrade(baseEntity.msgEntity);
                    break;
                case 117:
                    entity = new EntityRoleChange(baseEntity.msgEntity);
                    break;
                case 119:
                    entity = new EntityReportNotify(baseEntity.msgEntity);
                    break;
                case 120:
                    entity = new EntityModifyNotify(baseEntity.msgEntity);
                    break;
                default:
                    break;
            }
            // Types with no case here keep the base entity the parser produced.
            if (entity != null) {
                list.set(i, entity);
            }
        }
        return list;
    }

}
