/*
 * Drives the pre-live page end to end in Robolectric. It signs in as user 10002, opens the page
 * through KuqunPageNavigator over the host's main screen, fills the form and starts live. Then it
 * checks both the store and the fragment that has come to the top. HostScreens.settle follows each
 * navigation or click, so queued work has run before the next check.
 */
package com.zaltatro.android.kuqun.main.prein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunPageNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/** The owner's page before going live in a room (KuqunPreInKuqunLiveFragment with PreInLivePresenter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreInLiveScreenTest {
    @After
    public void stop() throws Exception {
        // Closes the host screens before the After hook signs user 10001 back in for later tests.
        HostScreens.finish();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    @Test
    public void theOwnerNamesTheRoomAndStartsLive() throws Exception {
        // The sign-in comes first, so the page opens for user 10002.
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // Opens the page for room 2001 with the name the store holds now, so a name typed later is
        // a real change.
        KuqunPageNavigator.openPreInLive((AbsFrameworkFragment) activity.getTopFragment(), 2001, "Late Night Radio", 1, 1, "", "test", 0);
        // Lets the fragment transaction run so that getTopFragment returns the new page.
        HostScreens.settle();
        View page = activity.getTopFragment().getView();
        // The navigator must land on the pre-live fragment itself, not on another page.
        assertEquals(KuqunPreInKuqunLiveFragment.class, activity.getTopFragment().getClass());

        // the form stands below the status bar's spacer: the name and the start button have their room
        assertTrue(page.findViewById(R.id.yc).isShown() && page.findViewById(R.id.yc).getHeight() > 0);
        assertTrue(page.findViewById(R.id.ys).isShown() && page.findViewById(R.id.ys).getHeight() > 0);
        ((EditText) page.findViewById(R.id.yc)).setText("Night Owls");
        ((CheckBox) page.findViewById(R.id.yt)).setChecked(true);
        // Clicking the start button sends the form; the next settle lets both the save and the
        // navigation finish.
        page.findViewById(R.id.ys).performClick();
        HostScreens.settle();
        // the room took the new name, and the owner is taken into it
        assertEquals("Night Owls", Backend.start().store().group(2001).getString("name"));
        assertEquals(SlideKuqunFragment.class, activity.getTopFragment().getClass());
        // The room fragment gets the group id under the key grouid, which is how the test reads it
        // back.
        assertEquals(2001, activity.getTopFragment().getArguments().getInt("grouid"));
    }
}
