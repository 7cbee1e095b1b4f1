package com.zaltatro.android.kuqun.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.api.AddBlackListApi;
import com.zaltatro.android.kuqun.blacklist.api.GetBlackListApi;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The blacklist: the page an admin opens from the management page (the group id under "grouid", as
 * KuqunPageNavigator.openBlacklist hands it), removing a member there, and adding one as the member
 * menu does. Group 2001 of the seed blacklists Omar (10006); the signed-in user (10001) manages it here.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static JSONObject managedGroup() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);
        return g;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void pageListsTheBlacklistAndRemovesAMember() throws Exception {
        JSONObject g = managedGroup();
        AbsBaseActivity host = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("grouid", 2001);
        KuqunBlacklistFragment page = (KuqunBlacklistFragment) host.startFragment(KuqunBlacklistFragment.class, args);
        settle();

        ListView list = (ListView) page.getView().findViewById(R.id.j_);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Omar", ((TextView) row.findViewById(R.id.q3)).getText().toString());

        row.findViewById(R.id.q2).performClick();
        PopMessageDialog confirm = (PopMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getPositiveButton().performClick();
        settle();

        assertFalse(Store.contains(g.getJSONArray("blacklist"), 10006));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ch4).getVisibility());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void addingTakesTheMemberOutOfTheGroup() throws Exception {
        JSONObject g = managedGroup();

        AddBlackListApi.AddResult added = new AddBlackListApi().addMember(10001, 2001, 10004);

        assertEquals(1, added.status);
        assertTrue(Store.contains(g.getJSONArray("blacklist"), 10004));
        assertFalse(Store.contains(g.getJSONArray("members"), 10004));
        GetBlackListApi.MemberListResult page = new GetBlackListApi().getMembers(10001, 2001, 1);
        assertEquals(2, page.getTotal());
        assertEquals("Ravi", page.getMembers().get(1).name);
    }

    @Test
    public void aMemberWhoIsNoAdminCannotBlacklist() throws Exception {
        JSONObject g = Backend.start().store().group(2001);

        AddBlackListApi.AddResult refused = new AddBlackListApi().addMember(10004, 2001, 10003);

        assertEquals(0, refused.status);
        assertEquals(1101, refused.errcode);
        assertFalse(Store.contains(g.getJSONArray("blacklist"), 10003));
        assertTrue(Store.contains(g.getJSONArray("members"), 10003));
    }
}
