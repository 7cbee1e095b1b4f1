package com.zaltatro.android.kuqun.kuqunchat.linkSing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import java.util.Arrays;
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
 * the room starts it): the KTV plug-in stand-in answers from the stand-in backend's sing-along catalogue (the
 * store's songs); the search bar opens the search page, whose search finds the songs that hold the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkSingTest {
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
        assertTrue(HostScreens.visibleTexts(screen).toString(), HostScreens.visibleTexts(screen).containsAll(Arrays.asList("Harbour Lights", "Paper Moon")));

        HostScreens.tap(HostScreens.findText(screen, "搜索歌曲"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunLinkSingSearchFragment);
        View search = host.getTopFragment().getView();
        ((TextView) search.findViewById(R.id.yk)).setText("Mile");
        HostScreens.tap(search.findViewById(R.id.yj));
        HostScreens.settle();
        assertEquals("[Mile, First Mile, The Pacers, 演唱]", HostScreens.visibleTexts(search).toString());
        // the row's 演唱 is drawn in the skin's highlight colour (LinkSingBaseAdapter, SkinManager.getColor)
        assertEquals(0xFF, Color.alpha(HostScreens.findText(search, "演唱").getCurrentTextColor()));
    }

    /** A singer's seat given its name's alpha and colour draws its name in them. */
    @Test
    public void aSingersSeatDrawsItsNameInItsSetColour() {
        TextView[] name = new TextView[1];
        new com.zaltatro.android.kuqun.kuqunchat.linkSing.widget.KuqunLinkSingerSeatView(org.robolectric.RuntimeEnvironment.getApplication()) {
            {
                setSeatNameAlpha("ff");
                setSeatNameTextColor("123456");
                refreshNameColor();
                name[0] = nameText;
            }
        };
        assertEquals(0xff123456, name[0].getCurrentTextColor());
    }
}
