package com.zaltatro.android.kuqun.exitKuqun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Leaving a group on the exit page: Mira (10001) leaves group 2002 (owned by Yuki, 10005); an owner
 * cannot leave (2002 handed to Mira by the test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExitKuqunTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aMemberLeavesOnTheExitPage() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        Bundle b = new Bundle();
        b.putInt("memid", 10001);
        b.putString("nickname", "Mira");
        b.putInt("grouid", 2002);
        KuqunNavigator.openExitKuqun((DelegateFragment) host.getTopFragment(), b);
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof ExitKuqunFragment);

        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_exit_button));
        HostScreens.settle();
        assertFalse(Store.contains(g.getJSONArray("members"), 10001));
    }

    @Test
    public void theOwnerCannotLeave() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.put("owner", 10001);
        // the request leaves for the signed-in user
        assertFalse(new ExitKuqunRequest().requestExit(10001, "Mira", 2002));
        assertTrue(Store.contains(g.getJSONArray("members"), 10001));
    }
}
