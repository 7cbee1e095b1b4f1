/*
 * Opens the host's main screen, starts the create-a-group entry from its top fragment, then keeps
 * settling pending work and polling the activity for the next activity it started, until one
 * appears or ten seconds pass. The test then checks that the started activity is the phone-binding
 * page and that its "is_from" extra marks it as coming from group creation.
 */
package com.zaltatro.android.kuqun.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltatro.android.app.HostCreateEntry;
import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.common.base.AbsFrameworkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The host's create-a-group entry through KuqunEntryHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KuqunEntryHelperTest {
    @After
    public void stop() throws Exception {
        // Runs after every test in this class, whatever its outcome, so the screens a test started
        // are finished before the next one.
        HostScreens.finish();
    }

    /** A user with a password and no bound phone is sent to the bind-phone page first (entry state 4). */
    @Test
    public void userWithoutPhoneIsSentToBindIt() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        new HostCreateEntry((AbsFrameworkFragment) host.getTopFragment(), 1, "").open();
        Intent next = null;
        // The entry starts the next activity only after pending work has run, so a single check
        // would come too early; the wall-clock deadline bounds the wait.
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            HostScreens.settle();
            next = shadowOf(host).getNextStartedActivity();
        }

        // A null here means no activity started within the deadline, so the test fails on this
        // assertion instead of throwing in the lines below.
        assertNotNull(next);
        assertEquals("com.zaltatro.common.userinfo.SetOrBindPhoneActivity", next.getComponent().getClassName());
        assertEquals("from_create_kuqun", next.getStringExtra("is_from"));
    }
}
