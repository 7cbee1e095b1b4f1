package com.zaltatro.android.kuqun.main.recentLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.main.discovery.KuqunDiscoveryFragment;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveFragment;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;

/** The recent live list, opened from the discovery tab the way its "more" button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecentLiveScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void listsTheRoomsLiveNow() throws Exception {
        // a member of Quiz Corner and the owner of Late Night Radio are in their rooms now
        Backend.start().store().group(2003).put("online", new JSONArray().put(10004));
        Backend.start().store().group(2001).put("online", new JSONArray().put(10002));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        DelegateFragment discovery = null;
        for (Fragment f : activity.getTopFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof KuqunDiscoveryFragment) {
                discovery = (DelegateFragment) f;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("CATEGORY_SHOW_KEY", new RequestInfo());
        discovery.startFragment(RecentLiveFragment.class, bundle);
        HostScreens.settle();

        assertEquals(RecentLiveFragment.class, activity.getTopFragment().getClass());
        List<String> texts = HostScreens.visibleTexts(activity.getTopFragment().getView());
        assertTrue(texts.toString(), texts.contains("Quiz Corner"));
        assertFalse(texts.toString(), texts.contains("Morning Run"));
        HostScreens.touch(HostScreens.findText(activity.getTopFragment().getView(), "Late Night Radio"));
        HostScreens.settle();
        assertEquals(2001, activity.getTopFragment().getArguments().getInt("grouid"));
    }
}
