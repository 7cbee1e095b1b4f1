/*
 * Drives the nameplate page against the Backend store for group 2001. Each test starts Backend and
 * opens the page through a real AbsBaseActivity. It types into the page's second child, clicks its
 * third child and settles. It then reads the group's record in the store and the first child's
 * label. The page's children are reached by index, so reordering the layout breaks these tests.
 */
package com.zaltatro.android.kuqun.nameplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.app.HostServices;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.app.KGCommonApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The manager menu's nameplate page (KuqunSetNameplateFragment, argument "grouid"): only the
 * owner or a manager may set a group's nameplate; a new name waits for audit.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSetNameplateFragmentTest {

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed, and stops the backend that the test
        // started.
        Backend.stop();
    }

    @Test
    public void managerSetsTheNameplate() throws Exception {
        Store store = Backend.start().store();
        // Puts the signed-in user's id into group 2001's managers list before the page opens,
        // which gives her the manager role.
        Store.add(Store.list(store.group(2001), "managers"), store.meId());
        ViewGroup page = open(2001);
        ((EditText) page.getChildAt(1)).setText("星光");
        ((Button) page.getChildAt(2)).performClick();
        // Lets the save request and its reply finish before the store and the label are read.
        HostScreens.settle();

        JSONObject plate = store.group(2001).getJSONObject("nameplate");
        assertEquals("星光", plate.getString("name"));
        // 0 is the stored status that the label shows with the pending-audit suffix.
        assertEquals(0, plate.getInt("status"));
        assertEquals("星光（审核中）", ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void memberWithoutRoleIsRefused() throws Exception {
        // No managers entry is added here, so the signed-in user is neither owner nor manager of
        // 2001.
        Store store = Backend.start().store();
        ViewGroup page = open(2001);
        assertEquals("未设置牌匾", ((TextView) page.getChildAt(0)).getText().toString());
        ((EditText) page.getChildAt(1)).setText("星光");
        ((Button) page.getChildAt(2)).performClick();
        HostScreens.settle();

        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        // optJSONObject returns null for an absent key, so this proves the refused save wrote
        // nothing.
        assertNull(store.group(2001).optJSONObject("nameplate"));
    }

    private static ViewGroup open(int groupId) throws Exception {
        // The context and the host services are set before the activity is built, because the page
        // relies on both once it starts.
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());
        HostServices.register();
        AbsBaseActivity activity = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        Bundle bundle = new Bundle();
        // "grouid" is the key exactly as the fragment reads it.
        bundle.putInt("grouid", groupId);
        activity.startFragment(KuqunSetNameplateFragment.class, bundle);
        HostScreens.settle();
        // The root's children are used by index: 0 is the label, 1 is the input and 2 is the save
        // button.
        return (ViewGroup) ((KuqunSetNameplateFragment) activity.getTopFragment()).getView();
    }
}
