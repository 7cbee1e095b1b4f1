package com.zaltatro.android.kuqun.main.songadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a song: a search's results in the song list dialog, and picking one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SongAddScreenTest {
    @After
    public void stop() throws Exception {
        SongAdder.dismissDialogs();
        HostScreens.finish();
    }

    @Test
    public void aSearchedSongIsPickedIntoTheSelection() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        int before = KuqunSongSelection.getInstance().getTotalSongCount();
        SongAdder.showSearch((DelegateFragment) activity.getTopFragment(), "nora", null);
        HostScreens.settle();

        // the host's song search found the two songs of Nora Quill
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = HostScreens.visibleTexts(dialog);
        assertTrue(texts.toString(), texts.contains("Slow Tide") && texts.contains("Count to Ten"));

        HostScreens.tap(HostScreens.findText(dialog, "Slow Tide"));
        HostScreens.settle();
        assertEquals(before + 1, KuqunSongSelection.getInstance().getTotalSongCount());
        HostScreens.tap(HostScreens.findText(dialog, "取消"));
        HostScreens.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A found song's 播放: a paid one (the seed's Slow Tide, prop 8) plays nothing: the host's fee query holds it paid
     * and the dialog says so; the catalogue's free song plays, not refused as one whose rights are gone.
     */
    @Test
    public void aSearchedSongPlaysUnlessItIsPaid() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        SongAdder.showSearch((DelegateFragment) activity.getTopFragment(), "nora", null);
        HostScreens.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) HostScreens.findText(dialog, "Slow Tide").getParent().getParent()).findViewById(R.id.kuqun_song_play_icon).performClick();
        HostScreens.settle();
        assertEquals("该歌曲收费，暂无法试听", ShadowToast.getTextOfLatestToast());
        assertFalse(PlaybackServiceUtil.isKuqunPlayingSong());

        ((View) HostScreens.findText(dialog, "Count to Ten").getParent().getParent()).findViewById(R.id.kuqun_song_play_icon).performClick();
        HostScreens.settle();
        assertNotEquals("版权公司不给我们这首歌了，换其他歌曲试试吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(PlaybackServiceUtil.isKuqunPlayingSong() && PlaybackServiceUtil.isSameWithKuqunPlaySong("e5b4a6b7c8d9e0f1a256"));
    }
}
