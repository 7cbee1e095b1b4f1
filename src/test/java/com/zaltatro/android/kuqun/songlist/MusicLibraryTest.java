package com.zaltatro.android.kuqun.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.djsonglist.DjSongListDialog;

import java.util.Arrays;
import java.util.List;


import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.android.kuqun.songlist.protocol.SongListLibraryProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;


import standin.backend.Backend;

/**
 * The music library page (KuqunMusicLibraryFragment), the first tab of the song pages that a manager opens
 * from the room's empty DJ queue: it lists the group's songs (group 2002: "First Mile", "Count to Ten").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicLibraryTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theDjQueueOpensTheLibraryWithTheGroupsSongs() throws Exception {
        Backend.start().store().group(2002).getJSONArray("managers").put(10001);
        HostMainActivity host = HostScreens.startRoom(2002);
        DelegateFragment chat = (DelegateFragment) host.getTopFragment();
        DjSongListDialog list = new DjSongListDialog(chat, 2, chat.getView().findViewById(R.id.r9), 2002, 10001, false);
        list.show();
        View pages = list.getWindow().getDecorView();
        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        HostScreens.settle();
        // the empty queue's "pick songs and start" opens the song pages, the library first
        HostScreens.tap(pages.findViewById(R.id.aa2));
        HostScreens.settle();
        Fragment library = host.getTopFragment().getChildFragmentManager().findFragmentByTag("_tag_kuqun_select_library");
        assertTrue(library instanceof KuqunMusicLibraryFragment);
        List<String> texts = HostScreens.visibleTexts(library.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("First Mile", "The Pacers", "Count to Ten")));
    }

    @Test
    public void anUnknownGroupFails() {
        Backend.start();
        SonglistResult r = new SongListLibraryProtocol().fetchSongList(999999, null);
        assertFalse(r.isSuccess());
        assertEquals(2045, r.errorCode);
    }
}
