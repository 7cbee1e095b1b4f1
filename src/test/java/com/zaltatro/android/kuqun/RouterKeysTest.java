package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.framework.router.FragmentRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each key that KuqunModule.registerFragmentAndActivity() registers opens its screen through the host's
 * router, with the arguments its callers give it (group 2001 of the stand-in backend's seed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RouterKeysTest {
    private static final int GROUP = 2001;

    @After
    public void stopBackend() {
        standin.backend.Backend.stop();
    }

    private static Bundle group() {
        Bundle b = new Bundle();
        b.putInt("grouid", GROUP);
        b.putInt("groupid", GROUP);
        b.putString("groupname", "Late Night Radio");
        b.putString("groupName", "Late Night Radio");
        b.putString("source", "start");
        return b;
    }

    private static void opens(String name, Bundle args) throws InterruptedException {
        String key = "kugou@moduleTingKuqun@" + name;
        HostMainActivity activity = HostScreens.start(key, args);
        Class<?> registered = FragmentRouter.getInstance().getFragmentClass(key);
        assertNotNull(key + " is registered", registered);
        Fragment top = activity.getTopFragment();
        assertNotNull(key + " opened", top);
        assertEquals(registered, top.getClass());
        assertTrue(key + " shows its view", top.getView() != null && top.getView().isShown());
    }

    @Test
    public void mainScreen() throws Exception {
        opens("CoolGroupMainFragment", null);
    }

    @Test
    public void groupInfo() throws Exception {
        opens("KuqunInfoFragment", group());
    }

    @Test
    public void groupRoom() throws Exception {
        opens("KuQunChatFragment", group());
    }

    @Test
    public void inviteContacts() throws Exception {
        opens("KuqunInviteContactsFragment", group());
    }

    @Test
    public void createGroupName() throws Exception {
        opens("CreateKuqunNameFragment", null);
    }

    @Test
    public void notifications() throws Exception {
        opens("KuqunNotifyFragment", null);
    }

    @Test
    public void editGroupInfo() throws Exception {
        Bundle b = group();
        b.putInt("role", 1);
        opens("KuqunEditInfoFragment", b);
    }

    @Test
    public void joinRequestDetail() throws Exception {
        opens("KuqunVeriDetailFragment", group());
    }

    @Test
    public void noNetworkTip() throws Exception {
        opens("KuqunNoNetTipFragment", null);
    }
}
