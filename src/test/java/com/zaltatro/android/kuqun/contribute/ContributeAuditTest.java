package com.zaltatro.android.kuqun.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.contribute.protocol.AuditProtocol;
import com.zaltatro.android.kuqun.contribute.protocol.ContributeProtocol;

import org.json.JSONObject;
import android.os.Bundle;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Contributing a song to a group on the contribute page, and a manager's audit of a contribution (the room's
 * song message that audits it is not built: see the README). The signed-in user (Mira, 10001) is a
 * member of group 2002, whose owner is Yuki (10005).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContributeAuditTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aMemberContributesASongOnTheContributePage() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        KGSong song = new KGSong();
        song.setSongId("103");
        song.setSongName("Slow Tide");
        song.setSingerName("Nora Quill");
        Bundle b = new Bundle();
        // as the song search's contribute entry hands them
        b.putInt("grouid", 2002);
        b.putInt("memid", 10001);
        b.putParcelable("kgsong", song);
        b.putInt("role", 0);
        ((DelegateFragment) host.getTopFragment()).startFragment(ContributeFragment.class, b);
        HostScreens.settle();
        ContributeFragment page = (ContributeFragment) host.getTopFragment();
        ((EditText) page.getView().findViewById(R.id.dm)).setText("for the morning");
        HostScreens.tap(page.getTitleDelegate().getRightTextView());
        HostScreens.settle();

        JSONObject sent = g.getJSONArray("contributions").getJSONObject(0);
        assertEquals(10001, sent.getLong("userid"));
        assertEquals(103, sent.getLong("songid"));
        assertEquals("for the morning", sent.getString("reason"));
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
