package com.zaltatro.android.kuqun.create.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLiveInfoFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.Store;

/** A family group: the written family ID is looked up, and only the family's leader may create for it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /**
     * The family ID page as my groups opens it (FamilyCreateHelper.createFamily): ID 501 written and submitted,
     * the details page shows the family and its leader; confirming goes on to the new group's auth info with it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void familyIdPageToTheFamilysDetails() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CoolGroupMainFragment", null);
        FamilyCreateHelper.createFamily(0, (AbsFrameworkFragment) host.getTopFragment(), 1, "Mira Stone", "440304199202021234", 1);
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunFamilyWriteIDFragment);
        ((EditText) host.getTopFragment().getView().findViewById(R.id.kuqun_family_id_input)).setText("501");
        host.getTopFragment().getView().findViewById(R.id.kuqun_family_id_submit).performClick();
        HostScreens.settle();

        assertTrue(host.getTopFragment() instanceof KuqunFamilyDetailsFragment);
        assertNotNull(HostScreens.findText(host.getTopFragment().getView(), "Harbour Crew"));
        assertNotNull(HostScreens.findText(host.getTopFragment().getView(), "10002"));
        host.getTopFragment().getView().findViewById(R.id.kuqun_family_details_confirm).performClick();
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunAuthLiveInfoFragment);
        assertEquals(501, host.getTopFragment().getArguments().getInt("create_family_id"));
    }

    /** An unknown ID does not pass. */
    @Test
    public void unknownFamilyId() {
        assertNotEquals(1, new GetFamilyDetailsProtocol().requestFamilyDetails(999).status);
    }

    /** The signed-in user leads no family until the store makes them the leader of one. */
    @Test
    public void leaderCheck() throws Exception {
        assertFalse(new CheckIsFamilyLeaderProtocol().checkIsLeader().isLeader);

        Store store = Backend.start().store();
        JSONObject family = store.data.optJSONArray("families").getJSONObject(0);
        family.put("leaderid", store.meId());
        CheckIsFamilyLeaderProtocol.LeaderInfo leader = new CheckIsFamilyLeaderProtocol().checkIsLeader();

        assertTrue(leader.isLeader);
        assertEquals(501, leader.sociatyId);
    }
}
