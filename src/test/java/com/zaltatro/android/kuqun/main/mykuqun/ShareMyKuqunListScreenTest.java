/*
 * Robolectric tests of ShareMyKuqunListFragment. One test opens it with a ShareSong under "song",
 * picks Morning Run and confirms the dialog. A MsgCenterManager listener on "gfm:2002" then has to
 * receive exactly one message naming the song; since the send is asynchronous, the test settles
 * repeatedly until a message arrives. The other test taps 分享 and checks that the reloaded list
 * shows Morning Run once. The teardown removes the listener before finishing the screens.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.framework.share.entity.ShareSong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Sharing a song to one of my groups: the host opens the share page with the song; the group's chat gets it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareMyKuqunListScreenTest {
    /**
     * Message texts in the order they arrive, written by the listener and read by the assertions.
     * JUnit builds a new instance for each test, so the list starts empty.
     */
    private final List<String> heard = new ArrayList<String>();
    private final MsgListener listener = new MsgListener() {
        @Override
        public int onNewMessages(MsgEntity[] messages, boolean background, int mask) {
            // Every message in the delivered batch is recorded, so a batch of two would fail the
            // size check.
            for (MsgEntity m : messages) {
                heard.add(m.message);
            }
            return 0;
        }
    };

    @After
    public void stop() throws Exception {
        // Uses the same key and listener instance that addListener used.
        MsgCenterManager.removeListener("gfm:2002", listener);
        HostScreens.finish();
    }

    @Test
    public void aSongIsSharedToTheGroupPicked() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // Registered after the host starts but before the page opens, so the message sent on
        // confirm is caught.
        MsgCenterManager.addListener("gfm:2002", listener);
        ShareSong song = new ShareSong();
        song.songName = "Slow Tide";
        song.singerName = "Nora Quill";
        song.hash = "hash-101";
        song.displayName = "Nora Quill - Slow Tide";
        Bundle args = new Bundle();
        args.putParcelable("song", song);
        ((DelegateFragment) activity.getTopFragment()).startFragment(ShareMyKuqunListFragment.class, args);
        HostScreens.settle();

        // my groups to pick from: the signed-in user is in Morning Run only
        View page = activity.getTopFragment().getView();
        assertEquals(ShareMyKuqunListFragment.class, activity.getTopFragment().getClass());
        HostScreens.touch(HostScreens.findText(page, "Morning Run"));
        HostScreens.settle();
        // The latest dialog is the confirm dialog opened by the tap on the row.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(confirm, "确定"));
        // the share goes out on an io thread
        for (int i = 0; i < 30 && heard.isEmpty(); i++) {
            // Settles at most 30 times, stopping as soon as anything has been heard.
            HostScreens.settle();
        }

        // Exactly one: a duplicate send would give a size of 2.
        assertEquals(heard.toString(), 1, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("Slow Tide"));
    }

    /** The page's 分享 button loads my groups again: each shows once. */
    @Test
    public void loadingAgainListsEachGroupOnce() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((DelegateFragment) activity.getTopFragment()).startFragment(ShareMyKuqunListFragment.class, new Bundle());
        HostScreens.settle();
        View page = activity.getTopFragment().getView();
        HostScreens.touch(HostScreens.findText(page, "分享"));
        // Five settles with no early exit, since nothing signals that the reload has finished.
        for (int i = 0; i < 5; i++) {
            HostScreens.settle();
        }

        List<String> texts = HostScreens.visibleTexts(page);
        // Counts occurrences instead of using contains: a reload that added to the old rows would
        // show Morning Run twice.
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "Morning Run"));
    }
}
