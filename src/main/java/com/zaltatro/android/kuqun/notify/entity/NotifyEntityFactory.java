package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

public class NotifyEntityFactory {

    /**
     * Only msgtype 172 is swapped for its subclass, at the same index. Other entries, the list
     * order and the list size stay as parsed.
     */
    public static List<KuqunNotifyEntityBase> createEntities(List<MsgEntity> entities) {
        List<KuqunNotifyEntityBase> list = NotifyEntityParser.parse(entities);
        for (int i = 0, size = list.size(); i < size; ++i) {
            KuqunNotifyEntityBase baseEntity = list.get(i);
            KuqunNotifyEntityBase entity = null;
            switch (baseEntity.msgtype) {
                case 172:
                    entity = new EntityNewKuqunFan(baseEntity.msgEntity);
                    break;
                default:
                    break;
            }
            if (entity != null) {
                list.set(i, entity);
            }
        }
        return list;
    }

}
