package com.zaltatro.android.kuqun.kuqunchat.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.app.HostServices;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.app.KGCommonApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/**
 * Reporting a group (InformGroupFragment): the room opens it from the owner's member card (its menu's
 * report item); the report types come from the module's arrays, a submit without a type is refused,
 * a submit with one reaches the backend and shows the success view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InformGroupFragmentTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void reportReachesTheBackendAndShowsSuccess() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunMember owner = new KuQunMember(10002);
        owner.setUserId(10002);
        owner.setRole(1);
        // the owner's card (what a tap on the owner's avatar opens), its menu, the menu's report item
        KuqunUtils.createMemberCard((KuQunChatFragment) host.getTopFragment(), owner, false, (KuQunChatFragment) host.getTopFragment());
        ShadowDialog.getLatestDialog().findViewById(R.id.j6).performClick();
        HostScreens.settle();
        HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报").performClick();
        HostScreens.settle();
        InformGroupFragment fragment = (InformGroupFragment) host.getTopFragment();
        ListView types = (ListView) fragment.getView().findViewById(R.id.pz);
        Button submit = (Button) fragment.getView().findViewById(R.id.q0);
        assertEquals(6, types.getAdapter().getCount());
        // only the report's own views: none of the create step's (its code named layout ag, the create step's here)
        assertTrue(HostScreens.findText(fragment.getView(), "下一步") == null);

        // nothing chosen yet: the toast asks for a type and nothing is sent
        submit.performClick();
        HostScreens.settle();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        assertEquals(0, reports().length());

        types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
        submit.performClick();
        HostScreens.settle();

        JSONArray reports = reports();
        assertEquals(1, reports.length());
        JSONObject report = reports.getJSONObject(0);
        assertEquals(2001, report.getLong("groupid"));
        assertEquals(4, report.getInt("type"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.cu).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ct).getVisibility());
    }

    @Test
    public void reportOfAnUnknownGroupKeepsTheForm() throws Exception {
        InformGroupFragment fragment = open(9999);
        ListView types = (ListView) fragment.getView().findViewById(R.id.pz);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        ((Button) fragment.getView().findViewById(R.id.q0)).performClick();
        HostScreens.settle();

        assertEquals("该酷群不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ct).getVisibility());
        assertEquals(0, reports().length());
    }

    /** KuqunNavigator.openInformGroup's way, with the group id under "grouid", in a bare host activity. */
    private static InformGroupFragment open(int groupId) throws Exception {
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());
        HostServices.register();
        AbsBaseActivity activity = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupId);
        activity.startFragment(InformGroupFragment.class, bundle);
        HostScreens.settle();
        return (InformGroupFragment) activity.getTopFragment();
    }

    private static JSONArray reports() {
        JSONArray reports = Backend.start().store().data.optJSONArray("informs");
        return reports == null ? new JSONArray() : reports;
    }
}
