/*
 * Tests the group blacklist through its page and through the two API classes, both backed by the
 * backend store. managedGroup adds 10001 to group 2001's managers for the first two tests. The
 * third test leaves the seed as it is, so the acting member is no manager. The page test removes
 * Omar's row through a confirm dialog and checks the stored blacklist and the page. The API tests
 * check status, error code and both stored member lists.
 */
package com.zaltatro.android.kuqun.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.api.AddBlackListApi;
import com.zaltatro.android.kuqun.blacklist.api.GetBlackListApi;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The blacklist: the page an admin opens from the room's menu or the management page
 * (KuqunNavigator.openBlacklist), removing a member there, and adding one as the member menu does. Group 2001 of the seed blacklists Omar (10006); the signed-in user (10001) manages it here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlacklistTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /**
     * Adds 10001 to the managers and hands back the group, so a test can read its arrays after the
     * action.
     */
    private static JSONObject managedGroup() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);
        return g;
    }

    @Test
    public void pageListsTheBlacklistAndRemovesAMember() throws Exception {
        JSONObject g = managedGroup();
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        // the room's menu and the management page open it this way
        KuqunNavigator.openBlacklist((AbsFrameworkFragment) host.getTopFragment(), 2001);
        HostScreens.settle();
        KuqunBlacklistFragment page = (KuqunBlacklistFragment) host.getTopFragment();

        // The list must be visible with Omar's row in it before a removal is tried; on failure the
        // message lists the page's visible texts.
        ListView list = (ListView) page.getView().findViewById(R.id.j_);
        assertEquals(View.VISIBLE, list.getVisibility());
        TextView omar = HostScreens.findText(list, "Omar");
        assertNotNull(HostScreens.visibleTexts(page.getView()).toString(), omar);

        ((View) omar.getParent()).findViewById(R.id.q2).performClick();
        PopMessageDialog confirm = (PopMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The dialog is read right after the click with no settle in between, and confirmed
        // straight away.
        confirm.getPositiveButton().performClick();
        HostScreens.settle();

        // The seed's blacklist held only Omar (10006), so after removal he is gone from the store
        // and view ch4 shows.
        assertFalse(Store.contains(g.getJSONArray("blacklist"), 10006));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ch4).getVisibility());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void addingTakesTheMemberOutOfTheGroup() throws Exception {
        JSONObject g = managedGroup();

        // The arguments are the acting manager 10001, group 2001 and member 10004 to blacklist.
        AddBlackListApi.AddResult added = new AddBlackListApi().addMember(10001, 2001, 10004);

        assertEquals(1, added.status);
        assertTrue(Store.contains(g.getJSONArray("blacklist"), 10004));
        assertFalse(Store.contains(g.getJSONArray("members"), 10004));
        // Page 1 as 10001: the seed's one entry plus the added member gives a total of 2, with the
        // new member, Ravi, at index 1.
        GetBlackListApi.MemberListResult page = new GetBlackListApi().getMembers(10001, 2001, 1);
        assertEquals(2, page.getTotal());
        assertEquals("Ravi", page.getMembers().get(1).name);
    }

    @Test
    public void aMemberWhoIsNoAdminCannotBlacklist() throws Exception {
        JSONObject g = Backend.start().store().group(2001);

        // Here 10004 acts without a manager role in 2001, so the backend answers status 0 with
        // errcode 1101.
        AddBlackListApi.AddResult refused = new AddBlackListApi().addMember(10004, 2001, 10003);

        assertEquals(0, refused.status);
        assertEquals(1101, refused.errcode);
        // Both arrays are checked, so a refusal may change neither the blacklist nor the members.
        assertFalse(Store.contains(g.getJSONArray("blacklist"), 10003));
        assertTrue(Store.contains(g.getJSONArray("members"), 10003));
    }
}
