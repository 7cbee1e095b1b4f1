/*
 * Drives the group module's main jobs through a real host activity under Robolectric. Each test
 * starts HostMainActivity through HostScreens, calls one entry point (a navigator, a launcher, a
 * click on a room control, a dialog, a fee check), then runs HostScreens.settle so queued
 * main-looper work and backend requests finish before it reads the top fragment, its arguments,
 * screen texts, toasts or the backend's store. The @After hook tears everything down, so no test
 * sees the previous one's activity, work thread, message listeners or backend.
 */
package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.create.CreateKuqunNameFragment;
import com.zaltatro.android.kuqun.imagedialog.ImageClickEvent;
import com.zaltatro.android.kuqun.imagedialog.ImagePreviewDialog;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.backend.Backend;

/** Opening a group's room or page from anywhere as the module's callers do, activating a group, the image preview, VIP songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoreJobsTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; imagePreviewDialog
     * writes its PNG here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test, failing ones included, which is what keeps a leftover host or backend
     * from reaching the next test.
     */
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /**
     * The module's entry points take an AbsFrameworkFragment as the caller; the cast throws
     * ClassCastException if the top fragment is of another type.
     */
    private static AbsFrameworkFragment top(HostMainActivity host) {
        return (AbsFrameworkFragment) host.getTopFragment();
    }

    /** The my-groups list opens a room through KuqunNavigator.openChat: the group's room shows its name. */
    @Test
    public void navigatorOpensTheRoom() throws Exception {
        // The main screen supplies a caller fragment to open from, as the my-groups list would.
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        KuqunNavigator.openChat(top(host), 2001, 0, "Late Night Radio", null, "/mine");
        // Without this, the fragment transaction and the room's requests are still queued on the
        // main looper, and getTopFragment would still return the main screen.
        HostScreens.settle();

        assertTrue(host.getTopFragment() instanceof KuQunChatFragment);
        assertEquals(2001, host.getTopFragment().getArguments().getInt("grouid"));
        // findText matches only visible views that have an on-screen rect, so this proves the name
        // is drawn, not merely set.
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "Late Night Radio"));
    }

    /** A banner's startKuQunChat pages the room in its slide wrapper; the login helper's openKuqunPage opens creation. */
    @Test
    public void launcherOpensRoomAndCreatePage() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // The 3 passed here is read back below as the room's "unreadcount" argument.
        KuQunLauncher.startKuQunChat(top(host), 2002, 3, "/banner");
        HostScreens.settle();

        // Unlike openChat, startKuQunChat puts a slide wrapper on top whose child fragment manager
        // holds the room pages; index 0 is the first page.
        Fragment slide = host.getTopFragment();
        assertTrue(slide instanceof SlideKuqunFragment);
        Fragment room = slide.getChildFragmentManager().getFragments().get(0);
        assertTrue(room instanceof KuQunChatFragment);
        assertEquals(2002, room.getArguments().getInt("grouid"));
        assertEquals(3, room.getArguments().getInt("unreadcount"));

        // top(host) now returns the slide wrapper, so the creation page opens above it.
        KuQunLauncher.openKuqunPage(top(host), 2, 1, "My group");
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof CreateKuqunNameFragment);
        assertEquals("My group", host.getTopFragment().getArguments().getString("groupname"));
    }

    /** A dormant group is activated from its room; activating it again is refused (errcode 3011). */
    @Test
    public void activateGroupFromTheRoom() throws Exception {
        // Status is set to 0 before the room starts, so the room loads the group as not yet
        // activated; the first click below flips the store's status to 1.
        Backend.start().store().group(2001).put("status", 0);
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        View entry = room.getView().findViewById(R.id.kuqun_follow_entry);

        // onClick is called directly rather than through a touch, so this tests the room's
        // handling of that view id, not whether a finger can reach it.
        room.onClick(entry);
        HostScreens.settle();
        assertEquals(1, Backend.start().store().group(2001).optInt("status"));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());

        // The store now holds status 1, so the same click is refused; getTextOfLatestToast returns
        // only the newest toast, so this checks the second message.
        room.onClick(entry);
        HostScreens.settle();
        assertEquals("无法激活，该群已被其他成员激活或解散。", ShadowToast.getTextOfLatestToast());
    }

    /** The preview shows once its picture is loaded; a tap on it posts the click with its event id and closes it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imagePreviewDialog() throws Exception {
        // The top fragment is cast to DelegateFragment below, so the key must open a screen of
        // that type; this one needs no group arguments.
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunNoNetTipFragment", null);
        File png = folder.newFile("offer.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Native graphics mode lets this 120x80 bitmap be encoded to real PNG bytes that the
            // dialog can decode.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Clicks subscriber = new Clicks();
        // Registered before the dialog shows, so the click's event cannot be posted unheard; the
        // finally block unregisters it even when an assertion fails, keeping it off the default
        // bus for later tests.
        EventBus.getDefault().register(subscriber);
        try {
            ImagePreviewDialog dialog = new ImagePreviewDialog((DelegateFragment) host.getTopFragment());
            // 7 is the event id that the tap must carry into the posted event.
            dialog.showImage(png.getAbsolutePath(), 7);
            HostScreens.settle();
            assertTrue(dialog.isShowing());
            ImageView image = (ImageView) dialog.findViewById(R.id.yu);
            assertNotNull(image.getDrawable());

            image.performClick();
            HostScreens.settle();
            assertFalse(dialog.isShowing());
            // Exactly one event: a second would mean the tap was handled twice.
            assertEquals(1, subscriber.ids.size());
            assertEquals(7, (int) subscriber.ids.get(0));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * greenrobot EventBus finds handlers by the onEvent method-name prefix through reflection, so
     * the class and method must stay public; MainThread delivery lands on the looper that settle
     * runs.
     */
    public static class Clicks {
        final List<Integer> ids = new ArrayList<>();

        public void onEventMainThread(ImageClickEvent e) {
            ids.add(e.getTargetId());
        }
    }

    /** A paid song is checked with the server (not bought): adding it stays refused and nothing is added. */
    @Test
    public void vipSongStaysNotPaid() {
        Backend.start();
        KGMusic song = new KGMusic();
        song.setHashValue("c3d2e4f5a6b7c8d9e034");
        final KuqunVipMusicHelper helper = new KuqunVipMusicHelper(song);
        helper.checkSong(true);
        // A one-element array lets the anonymous handler write a result that the test reads
        // afterwards.
        final boolean[] added = {false};

        // Both onSuccess and onFinish set the flag, so either callback firing fails the test.
        boolean vipOffer = KuqunVipMusicHelper.checkFee(new KuqunVipMusicHelper.FeeCheckHandler() {
            @Override
            public void onSuccess() {
                added[0] = true;
            }

            @Override
            public com.zaltatro.framework.service.entity.KGMusicWrapper getMusicWrapper() {
                return helper.getMusicWrapper();
            }

            @Override
            protected com.zaltatro.common.musicfees.base.entity.MusicFeeInfo getFeeInfo() {
                return helper.getFeeInfo();
            }

            @Override
            public com.zaltatro.common.musicfees.MusicFeesDelegate getMusicFeesDelegate() {
                return null;
            }

            @Override
            public void onFinish() {
                added[0] = true;
            }
        }, 2, helper.getFeeState());

        // The fee state read before the call is still 2 after it: checkFee does not change it.
        assertEquals(2, helper.getFeeState());
        assertFalse(vipOffer);
        assertFalse(added[0]);
        assertEquals("该歌曲收费，暂无法选择", ShadowToast.getTextOfLatestToast());
    }
}
