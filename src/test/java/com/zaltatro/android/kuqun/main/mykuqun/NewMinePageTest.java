/*
 * Robolectric test of CoolGroupNewMineFragment, pushed on top of the host main activity. The open
 * helper calls refreshTab itself and settles, so the rows show the loaded counts. The test then
 * checks the row texts and that tapping view oo opens CoolGroupMoreListFragment listing the user's
 * group.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.more.CoolGroupMoreListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The my page of the other main design (CoolGroupNewMineFragment), started as the main delegate makes its tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewMinePageTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /**
     * Returns the page only after the refresh has settled; it asserts that the pushed fragment is
     * on top before casting it.
     */
    private CoolGroupNewMineFragment open() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((DelegateFragment) activity.getTopFragment()).startFragment(CoolGroupNewMineFragment.class, new Bundle());
        HostScreens.settle();
        assertEquals(CoolGroupNewMineFragment.class, activity.getTopFragment().getClass());
        CoolGroupNewMineFragment page = (CoolGroupNewMineFragment) activity.getTopFragment();
        // a main page refreshes the tab it selects (CoolGroupMainFragment.selectTab)
        page.refreshTab();
        HostScreens.settle();
        return page;
    }

    @Test
    public void myGroupsRowOpensTheGroupsIAmIn() throws Exception {
        CoolGroupNewMineFragment page = open();
        // the signed-in user 10001 is a member of Morning Run only (stubs/standin/backend/seed.json)
        List<String> texts = HostScreens.visibleTexts(page.getView());
        // The number in brackets is the joined-group count: 10001 is in one group, Morning Run.
        assertTrue(texts.toString(), texts.contains("我加入的(1)"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我关注的", "我的背包")));

        // View oo is the row that leads to the joined list; the class check that follows confirms
        // where it went.
        HostScreens.tap(page.getView().findViewById(R.id.oo));
        HostScreens.settle();
        // open returns only the page, so the host activity is reached through the page and cast to
        // HostMainActivity.
        Fragment top = ((HostMainActivity) page.getActivity()).getTopFragment();
        assertEquals(CoolGroupMoreListFragment.class, top.getClass());
        texts = HostScreens.visibleTexts(top.getView());
        assertTrue(texts.toString(), texts.contains("Morning Run"));
    }
}
