package com.zaltatro.android.kuqun.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.contribute.protocol.AuditProtocol;
import com.zaltatro.android.kuqun.contribute.protocol.ContributeProtocol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Contributing a song to a group and a manager's audit of it. The signed-in user (Mira, 10001) is a
 * member of group 2002, whose owner is Yuki (10005).
 */
@RunWith(RobolectricTestRunner.class)
public class ContributeAuditTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aContributedSongJoinsTheGroupsSongsOncePassed() throws Exception {
        JSONObject g = Backend.start().store().group(2002);

        ContributeProtocol.ContributeResult sent = new ContributeProtocol().requestContribute(
                2002, 10001, "103", 0, "for the morning", "Nora Quill", "Slow Tide", "Mira", "");
        assertEquals(1, sent.status);
        assertTrue(sent.contriId > 0);

        // Only the owner or a manager audits; a member's audit is refused.
        assertEquals(0, new AuditProtocol().requestAudit(2002, sent.contriId, 10001, 1).status);
        assertEquals(1, new AuditProtocol().requestAudit(2002, sent.contriId, 10005, 1).status);
        assertTrue(Store.contains(g.getJSONArray("songs"), 103));
        // An audited contribution is not audited twice.
        assertEquals(0, new AuditProtocol().requestAudit(2002, sent.contriId, 10005, 2).status);
    }

    @Test
    public void aContributionWithoutASongSendsNothing() {
        assertNull(new ContributeProtocol().requestContribute(2002, 10001, "", 0, "", "", "", "", ""));
    }
}
