package com.zaltatro.android.kuqun.follow.app;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

/**
 * The host's "my follows" page (KqAppFollowedListFragment), opened as the my-groups page's followed entry
 * opens it: the users the signed-in user (10001) follows show as rows (layout l, whose root is the DJ song
 * page's HistoryLayout and which also holds the row's views).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowedPageTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theFollowedUsersShowAsRows() throws Exception {
        Backend.start().store().user(10001).put("follows", new JSONArray().put(10002).put(10005));
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        // as MineActionsImpl.openFollowedList hands them
        Bundle b = new Bundle();
        b.putBoolean("is_single_page", true);
        b.putInt("select_tab", 1);
        ((DelegateFragment) host.getTopFragment()).startFragment(KqAppFollowedListFragment.class, b);
        View screen = host.getWindow().getDecorView();
        for (int i = 0; i < 5 && !HostScreens.visibleTexts(screen).contains("共2位"); i++) {
            HostScreens.settle();
        }
        List<String> texts = HostScreens.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Tomas", "Yuki", "共2位")));
    }
}
