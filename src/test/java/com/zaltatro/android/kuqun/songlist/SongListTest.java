package com.zaltatro.android.kuqun.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.djsonglist.DjSongListDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * The group's song list and its editing: in the room of group 2002 (songs 104 "First Mile", 105 "Count to
 * Ten", DJ mode), managed by the signed-in user 10001, the right menu's song list shows both songs; the DJ
 * queue's delete takes "Count to Ten" out, and the song list then shows one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SongListTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theListShowsTheSongsAndADeleteTakesOneOut() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.getJSONArray("managers").put(10001);
        g.put("mode", 1);
        HostMainActivity host = HostScreens.startRoom(2002);
        DelegateFragment chat = (DelegateFragment) host.getTopFragment();
        View menu = host.getWindow().getDecorView().findViewById(R.id.kuqun_menu_song_list);
        HostScreens.tap(menu);
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuQunSonglistFragment);
        assertEquals("[The Pacers - First Mile, Nora Quill - Count to Ten]",
                HostScreens.visibleTexts(host.getTopFragment().getView()).toString());
        host.finishFragment(host.getTopFragment());
        HostScreens.settle();

        DjSongListDialog list = new DjSongListDialog(chat, 2, chat.getView().findViewById(R.id.r9), 2002, 10001, false);
        list.show();
        View pages = list.getWindow().getDecorView();
        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        HostScreens.settle();
        View row = (View) HostScreens.findText(pages, "Count to Ten").getParent().getParent().getParent();
        HostScreens.tap(row.findViewById(R.id.aa5));
        HostScreens.settle();
        assertEquals("[104]", g.getJSONArray("songs").toString());
        list.dismiss();

        HostScreens.tap(menu);
        HostScreens.settle();
        assertEquals("[The Pacers - First Mile]", HostScreens.visibleTexts(host.getTopFragment().getView()).toString());
    }

    /** 群歌单 from the side panel of a member's group (Lantern Choir) opens under its title bar, whose back leads to the room. */
    @Test
    public void theSongListIsTitledAndItsBackLeadsToTheRoom() throws Exception {
        Backend.start().store().group(2002).put("name", "Lantern Choir").put("songs", new org.json.JSONArray().put(101).put(102));
        HostMainActivity host = HostScreens.startRoom(2002);
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        HostScreens.tap(screen.findViewById(R.id.kuqun_menu_song_list));
        HostScreens.settle();
        assertEquals("[群歌单, Aster Vale - Harbour Lights, Aster Vale - Paper Moon]", HostScreens.visibleTexts(screen).toString());
        HostScreens.tap(((android.view.ViewGroup) HostScreens.findText(screen, "群歌单").getParent()).getChildAt(0));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment);
    }

    /**
     * A visitor of group 2001, which asks a question to join, opens the side panel's song list (the visitor list)
     * and asks to join from it: the verification page asks the group's question.
     */
    @Test
    public void aVisitorJoinsFromTheSongListOnTheGroupsQuestion() throws Exception {
        Backend.start().store().group(2001).put("in_mode", 1).put("question", "Favourite decade?");
        HostMainActivity host = HostScreens.startRoom(2001);
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        HostScreens.tap(screen.findViewById(R.id.kuqun_menu_song_list));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuQunVisitorFragment);
        HostScreens.tap(HostScreens.findText(screen, "申请加入酷群"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof com.zaltatro.android.kuqun.detail.KuqunVeriDetailFragment);
        assertTrue(HostScreens.visibleTexts(screen).toString(), HostScreens.visibleTexts(screen).contains("问题：Favourite decade?"));
    }
}
