/*
 * Starts the host directly on each key the module registers, passing the arguments that screen's
 * callers pass, and checks through opens that the router knows a class for the key, that exactly
 * that class is on top and that its view is shown. Each test covers one key, and the @After hook
 * tears the host down so screens never share state.
 */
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

    @After
    public void stopHost() throws Exception {
        HostScreens.finish();
    }

    /**
     * HostScreens.start already settles, so the screen has loaded before these checks.
     */
    private static void opens(String name, Bundle args) throws InterruptedException {
        String key = "kugou@moduleTingKuqun@" + name;
        HostMainActivity activity = HostScreens.start(key, args);
        // Null here means the key was never registered, which fails with the key in the message.
        Class<?> registered = FragmentRouter.getInstance().getFragmentClass(key);
        assertNotNull(key + " is registered", registered);
        Fragment top = activity.getTopFragment();
        assertNotNull(key + " opened", top);
        // assertEquals on the class rather than instanceof, so a subclass or a fallback screen
        // fails.
        assertEquals(registered, top.getClass());
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window.
        assertTrue(key + " shows its view", top.getView() != null && top.getView().isShown());
    }

    @Test
    public void mainScreen() throws Exception {
        opens("CoolGroupMainFragment", null);
    }

    @Test
    public void groupInfo() throws Exception {
        opens("KuqunInfoFragment", HostScreens.group());
    }

    @Test
    public void groupRoom() throws Exception {
        opens("KuQunChatFragment", HostScreens.group());
    }

    @Test
    public void inviteContacts() throws Exception {
        opens("KuqunInviteContactsFragment", HostScreens.group());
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
        // The edit screen gets role 1 on top of the group arguments.
        Bundle b = HostScreens.group();
        b.putInt("role", 1);
        opens("KuqunEditInfoFragment", b);
    }

    @Test
    public void joinRequestDetail() throws Exception {
        opens("KuqunVeriDetailFragment", HostScreens.group());
    }

    @Test
    public void noNetworkTip() throws Exception {
        opens("KuqunNoNetTipFragment", null);
    }
}
