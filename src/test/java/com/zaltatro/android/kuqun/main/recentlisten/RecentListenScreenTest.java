/*
 * Drives the recently listened page in Robolectric. open() enters group 2002's room, waits until
 * UserCacheManager's recent string names the group, then opens the my page and calls
 * MineActionsImpl.openRecentListen to reach RecentListenKuqunListFragment. One test taps the
 * group's row and lands in its room. The other deletes the group through the long-press menu and
 * waits for the history to drop it.
 */
package com.zaltatro.android.kuqun.main.recentlisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.UserCacheManager;
import com.zaltatro.android.kuqun.main.mykuqun.CoolGroupNewMineFragment;
import com.zaltatro.android.kuqun.main.mykuqun.action.MineActionsImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Recently listened (RecentListenKuqunListFragment): the groups whose rooms the user entered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecentListenScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /** Enters the room of 2002, then opens the list from the my page. */
    private RecentListenKuqunListFragment open() throws Exception {
        HostMainActivity activity = HostScreens.startRoom(2002);
        // the room's player keeps the group in the user's listening history when it loads the group
        long end = SystemClock.uptimeMillis() + 15000;
        while (!UserCacheManager.getInstance().getRecent().contains("2002") && SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // On failure, the message shows the whole recent string.
        assertTrue(UserCacheManager.getInstance().getRecent(), UserCacheManager.getInstance().getRecent().contains("2002"));

        // the my page's row opens the list (MineActionsImpl.openRecentListen)
        ((DelegateFragment) activity.getTopFragment()).startFragment(CoolGroupNewMineFragment.class, new Bundle());
        HostScreens.settle();
        // Calls the row's action directly, with the my page now on top as its fragment.
        new MineActionsImpl((CoolGroupNewMineFragment) activity.getTopFragment()).openRecentListen();
        HostScreens.settle();
        Fragment top = activity.getTopFragment();
        // The action must have opened the list page and nothing else.
        assertEquals(RecentListenKuqunListFragment.class, top.getClass());
        return (RecentListenKuqunListFragment) top;
    }

    @Test
    public void listsTheGroupWhoseRoomIEntered() throws Exception {
        RecentListenKuqunListFragment page = open();
        List<String> texts = HostScreens.visibleTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("Morning Run"));
        // Morning Run has 2 members of its 100: its row shows no full sign
        View row = (View) HostScreens.findText(page.getView(), "Morning Run").getParent().getParent();
        assertEquals(View.GONE, row.findViewById(R.id.kuqun_child_full).getVisibility());
        // Touching the row opens the group's room, and its arguments carry the group id.
        HostScreens.touch(row);
        HostScreens.settle();
        assertEquals(2002, ((HostMainActivity) page.getActivity()).getTopFragment().getArguments().getInt("grouid"));
    }

    @Test
    public void aLongPressDeletesTheGroupFromTheListAndTheHistory() throws Exception {
        RecentListenKuqunListFragment page = open();
        // The page's PullToRefreshListView wraps the ListView that holds the rows.
        ListView list = ((com.zaltatro.common.widget.listview.PullToRefreshListView) page.getView().findViewById(R.id.sw)).getRefreshableView();
        // Header views take the first positions in a ListView, so the header count is the position
        // of the first group row. The same number is passed as both position and id.
        int row = list.getHeaderViewsCount();
        // Calls the long-click listener directly, which opens the menu dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the menu's first item, which removes the row.
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        HostScreens.settle();

        assertFalse(HostScreens.visibleTexts(page.getView()).contains("Morning Run"));
        // the history is written on the host's background thread
        for (int i = 0; i < 30 && UserCacheManager.getInstance().getRecent().contains("2002"); i++) {
            HostScreens.settle();
        }
        assertFalse(UserCacheManager.getInstance().getRecent(), UserCacheManager.getInstance().getRecent().contains("2002"));
    }
}
