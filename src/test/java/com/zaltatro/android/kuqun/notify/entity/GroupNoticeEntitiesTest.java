package com.zaltatro.android.kuqun.notify.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The group notices of the "gfmsys" tag that the main screens act on: the factory makes each
 * msgtype's entity, which keeps the custom tip's text and tells its group (and, for a role change,
 * whose role and how).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeEntitiesTest {

    private static final String BODY = "{\"groupid\":2001,\"img\":\"i\",\"name\":\"n\",\"pic\":\"p\",\"content\":\"c\"";

    @Test
    public void noticesBecomeTheirEntities() {
        List<MsgEntity> list = new ArrayList<>();
        list.add(msg(108, BODY + "}"));
        list.add(msg(117, BODY + ",\"targetid\":10001,\"action\":1}"));
        list.add(msg(122, BODY + "}"));
        list.add(msg(150, BODY + "}"));

        List<KuqunNotifyEntityBase> entities = NotifyEntityFactory.createEntities(list);

        assertTrue(entities.get(0) instanceof EntityExitGroup);
        assertEquals(2001, ((EntityExitGroup) entities.get(0)).getGroupId());
        EntityRoleChange role = (EntityRoleChange) entities.get(1);
        assertEquals(10001, role.getTargetUserId());
        assertEquals(1, role.getRoleAction());
        assertTrue(entities.get(2) instanceof EntityActiveUpgrade);
        // shown like the other tips: the group and the notice's own text
        assertEquals(2001, ((EntityActiveUpgrade) entities.get(2)).getGroupId());
        assertEquals("c", entities.get(2).getTexts()[0]);
        // other types stay plain custom tips
        assertEquals(EntitySysCustomTip.class, entities.get(3).getClass());
    }

    @Test
    public void roleChangeWithoutActionMovesNothing() {
        EntityRoleChange role = new EntityRoleChange(msg(117, BODY + "}"));
        assertEquals(-1, role.getRoleAction());
    }

    private static MsgEntity msg(int type, String body) {
        MsgEntity m = new MsgEntity();
        m.msgtype = type;
        m.tag = "gfmsys";
        m.message = body;
        return m;
    }
}
