package com.zaltatro.android.kuqun.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunModule;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * The room's song player as KuqunModule hands it out: the room of group 2002 plays the group's songs on the
 * host's playback service, and its top bar pauses and switches to the next song through the server.
 * The signed-in user (10001) is a member of group 2002 (songs 104, 105).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KuqunPlayerTest {
    private static final String FIRST = "d4c3f5a6b7c8d9e0f145";
    private static final String SECOND = "e5b4a6b7c8d9e0f1a256";

    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final CreateFormData listener = new CreateFormData() {
        @Override
        public void onError(int errCode) {
            errors.add(errCode);
        }
    };

    @Before
    public void start() {
        Backend.start();
        // The chat room turns the host player's group mode on before it plays the room.
        PlaybackServiceUtil.setIsKuqunMode(true);
    }

    @After
    public void stop() throws Exception {
        KuqunPlayerManager.getInstance().releaseKuqun();
        PlaybackServiceUtil.stop();
        HostScreens.finish();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String playingHash() {
        return PlaybackServiceUtil.getKuqunCurSong() == null ? null : PlaybackServiceUtil.getKuqunCurSong().getHashValue();
    }

    @Test
    public void theRoomPlaysPausesAndSwitchesToTheNextSong() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.getJSONArray("managers").put(10001);
        Bundle room = HostScreens.group();
        room.putInt("grouid", 2002);
        // the room asks the host's playback to play the group; the host hands it to KuqunModule's player
        View screen = HostScreens.start("kugou@moduleTingKuqun@KuQunChatFragment", room).getWindow().getDecorView();
        assertTrue(KuqunModule.getKuqunPlayerDele().isCurrentKuqun(2002));
        waitFor(() -> PlaybackServiceUtil.isPlaying() && FIRST.equals(playingHash())
                && PlaybackServiceUtil.getCurrentKuqunId() == 2002);

        // the word over the play button, and over the 更多 menu's, follows the state: 暂停 while it plays, then 播放
        HostScreens.tap(screen.findViewById(R.id.ra));
        View menuPlay = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.kuqun_volume_play);
        assertEquals(R.drawable.kuqun_word_pause, shadowOf(screen.findViewById(R.id.r4).getForeground()).getCreatedFromResId());
        assertEquals(R.drawable.kuqun_word_pause, shadowOf(menuPlay.getForeground()).getCreatedFromResId());
        HostScreens.tap(screen.findViewById(R.id.r4));
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertEquals(R.drawable.kuqun_word_play, shadowOf(screen.findViewById(R.id.r4).getForeground()).getCreatedFromResId());
        assertEquals(R.drawable.kuqun_word_play, shadowOf(menuPlay.getForeground()).getCreatedFromResId());

        HostScreens.tap(screen.findViewById(R.id.r_));
        waitFor(() -> SECOND.equals(playingHash()));
        HostScreens.settle();
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertEquals(SECOND, g.getString("cur_song"));
        assertEquals("Count to Ten", ((TextView) screen.findViewById(R.id.ag)).getText().toString());
    }

    /** A member's 更多 on the play bar: its menu names the playing song and shows its play button's picture. */
    @Test
    public void theMoreMenuNamesThePlayingSong() throws Exception {
        View screen = HostScreens.startRoom(2002).getWindow().getDecorView();
        waitFor(() -> PlaybackServiceUtil.isPlaying() && FIRST.equals(playingHash()));
        HostScreens.tap(screen.findViewById(R.id.ra));
        View menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("First Mile", ((TextView) menu.findViewById(R.id.kuqun_volume_song_name)).getText().toString());
        assertTrue(((android.widget.ImageButton) menu.findViewById(R.id.kuqun_volume_play)).getDrawable() != null);
    }

    @Test
    public void aPlainMemberCannotSwitchTheSong() throws Exception {
        KuqunPlayerManager player = KuqunPlayerManager.getInstance();
        player.playGroup(2002, listener, "test");
        // the player thread sets the song first, then the group it plays
        waitFor(() -> FIRST.equals(playingHash()) && PlaybackServiceUtil.getCurrentKuqunId() == 2002);

        player.switchNextSong(2002, listener);
        waitFor(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(3001), errors.get(0));
        assertEquals(FIRST, playingHash());
        assertFalse(Backend.start().store().group(2002).has("cur_song"));
    }
}
