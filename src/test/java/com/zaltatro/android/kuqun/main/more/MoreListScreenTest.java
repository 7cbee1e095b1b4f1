/*
 * Robolectric tests that start the host main activity, push CoolGroupMoreListFragment with
 * PAGE_TYPE 0 on it, and check what the signed-in user sees. One test checks that the list holds
 * only the groups the user is a member of, and that a tap on a row puts a chat room with grouid
 * 2002 among the top fragment's children. The other test checks that a user in no group gets the
 * empty view. The teardown finishes the screens and signs user 10001 in again, so a test that
 * switched user does not change what the next one sees.
 */
package com.zaltatro.android.kuqun.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.router.FragmentRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The more list of the groups the user joined (CoolGroupMoreListFragment, page type 0), opened as the my page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreListScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // JUnit runs tests in no fixed order, and the joined-list test expects 10001 to be signed
        // in, so the switch to 10002 is undone after every test.
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    /**
     * Set by openJoinedList; the first test reads it again after the tap to find the fragment now
     * on top.
     */
    private HostMainActivity activity;

    /**
     * The list loads for whoever is signed in when it opens, so any signIn must come before this
     * call.
     */
    private View openJoinedList() throws Exception {
        activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", 0);
        ((DelegateFragment) activity.getTopFragment()).startFragment(CoolGroupMoreListFragment.class, args);
        // Lets the fragment transaction and the list's load run, so the top fragment read next is
        // the pushed page with its rows.
        HostScreens.settle();
        Fragment more = activity.getTopFragment();
        assertEquals(CoolGroupMoreListFragment.class, more.getClass());
        return more.getView();
    }

    @Test
    public void theJoinedListShowsTheUsersGroupsAndOpensOnesRoom() throws Exception {
        View screen = openJoinedList();
        List<String> texts = HostScreens.visibleTexts(screen);
        // the signed-in user (10001) is a member of Morning Run only; the other groups are not theirs
        assertTrue(texts.toString(), texts.contains("Morning Run"));
        // A single assertion covers both groups that 10001 is not in.
        assertFalse(texts.toString(), texts.contains("Late Night Radio") || texts.contains("Quiz Corner"));

        HostScreens.touch(HostScreens.findText(screen, "Morning Run"));
        HostScreens.settle();
        Fragment top = activity.getTopFragment();
        // The chat fragment's class is resolved through the router key, and isInstance below also
        // accepts a subclass of it.
        Class<?> room = FragmentRouter.getInstance().getFragmentClass("kugou@moduleTingKuqun@KuQunChatFragment");
        boolean shown = false;
        // Scans every child page of the top fragment; && reads arguments only from room instances,
        // and |= keeps shown true once any child matches.
        for (Fragment page : top.getChildFragmentManager().getFragments()) {
            shown |= room.isInstance(page) && page.getArguments().getInt("grouid") == 2002;
        }
        // The message lists the children, so a failure shows which pages did open.
        assertTrue("no room of group 2002 in " + top.getChildFragmentManager().getFragments(), shown);
    }

    @Test
    public void aUserWhoJoinedNoGroupSeesTheEmptyView() throws Exception {
        // 10002 owns Late Night Radio and is a member of no other group
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        View screen = openJoinedList();
        // With no joined group, view bz shows and view czs is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bz).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.czs).getVisibility());
        // 10002 owns Late Night Radio, yet no row of it appears: owning a group does not put it in
        // the joined list.
        assertNull(HostScreens.findText(screen, "Late Night Radio"));
    }
}
