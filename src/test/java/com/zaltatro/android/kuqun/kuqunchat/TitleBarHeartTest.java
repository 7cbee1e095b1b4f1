package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The room of a group of Mira's own (2101), the first room the app opens: the owner's title bar hides the song's heart,
 * and the queue button follows the next button with no gap where the heart stands. (A class of its own: a room opened
 * before in the same run can hand the title bar the group's state before the owner's role.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TitleBarHeartTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theOwnersHiddenHeartLeavesNoGap() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2002).toString()).put("groupid", 2101).put("name", "My Stage")
                .put("owner", store.meId()).put("managers", new JSONArray()).put("members", new JSONArray().put(store.meId())));
        View screen = HostScreens.startRoom(2101).getWindow().getDecorView();
        for (int i = 0; i < 10 && !PlaybackServiceUtil.isKuqunPlaying(); i++) {
            HostScreens.settle();
        }
        View next = screen.findViewById(com.zaltatro.android.kuqun.R.id.r_), queue = screen.findViewById(com.zaltatro.android.kuqun.R.id.r9);
        int margin = ((ViewGroup.MarginLayoutParams) queue.getLayoutParams()).leftMargin;
        assertEquals(next.getRight() + margin, queue.getLeft());
    }

    /** The owner's tap on her own avatar in the title bar says 酷群. */
    @Test
    public void theOwnersTapOnHerAvatarSaysKuqun() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2002).toString()).put("groupid", 2101).put("name", "My Stage")
                .put("owner", store.meId()).put("managers", new JSONArray()).put("members", new JSONArray().put(store.meId())));
        HostScreens.tap(HostScreens.startRoom(2101).findViewById(com.zaltatro.android.kuqun.R.id.rf));
        assertEquals("酷群", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The owner's title bar: the top contributors' count, then 已加入 apart from it on its line. */
    @Test
    public void theOwnersJoinedButtonStandsBesideTheCount() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2002).toString()).put("groupid", 2101).put("name", "My Stage")
                .put("owner", store.meId()).put("managers", new JSONArray()).put("members", new JSONArray().put(store.meId())));
        View screen = HostScreens.startRoom(2101).getWindow().getDecorView();
        com.zaltatro.android.kuqun.kuqunMembers.MemberListsTest.besides(screen.findViewById(com.zaltatro.android.kuqun.R.id.rj), HostScreens.findText(screen, "已加入"));
    }

    /** A long name of the owner's group ends with … in the room that 打碟中 and 群主推荐 leave it; those show whole, on screen. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLongNameLeavesItsTagsWhole() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2001).toString()).put("groupid", 2101).put("name", "Harbour Lights Evening Choir")
                .put("owner", store.meId()).put("managers", new JSONArray()).put("members", new JSONArray().put(store.meId())));
        View screen = HostScreens.startRoom(2101).getWindow().getDecorView();
        android.widget.TextView name = screen.findViewById(com.zaltatro.android.kuqun.R.id.qu);
        org.junit.Assert.assertTrue(name.getText() + "", name.getLayout().getEllipsisCount(0) > 0);
        for (int id : new int[]{com.zaltatro.android.kuqun.R.id.qv, com.zaltatro.android.kuqun.R.id.r7}) {
            android.widget.TextView tag = screen.findViewById(id);
            int[] at = new int[2];
            tag.getLocationOnScreen(at);
            org.junit.Assert.assertTrue(tag.getText() + " cut", tag.isShown() && tag.getLayout().getEllipsisCount(0) == 0 && at[0] + tag.getWidth() <= screen.getWidth());
        }
    }
}
