package com.zaltatro.android.kuqun.kuqunchat.linkSing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.KuqunLinkSingRecFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.search.KuqunLinkSingSearchFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Link-sing's song pages, opened from the room (no class of the first commit opens the recommend page, so
 * the room starts it): the sing-along catalogue is a plug-in of the host that this build lacks, so the
 * recommendations show their retry state; the search bar opens the search page, whose search ends the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkSingTest {
    private static final String RETRY = "加载失败，点击重试";

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theRecommendationsOpenTheSearchWhichSearches() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunLinkSingRecFragment.class, null);
        HostScreens.settle();
        View screen = host.getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(screen).contains(RETRY));

        HostScreens.tap(HostScreens.findText(screen, "搜索歌曲"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunLinkSingSearchFragment);
        View search = host.getTopFragment().getView();
        ((TextView) search.findViewById(R.id.yk)).setText("Mile");
        HostScreens.tap(search.findViewById(R.id.yj));
        HostScreens.settle();
        assertEquals("[Mile, " + RETRY + "]", HostScreens.visibleTexts(search).toString());
    }
}
