package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.framework.router.FragmentRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: the host stand-in registers the module (KuqunModule.registerRouterByFactory(), then
 * registerFragmentAndActivity()), starts the stand-in backend and opens a registered key through its
 * router: kugou@moduleTingKuqun@CoolGroupMainFragment, or the key given by -Dkuqun.key=... (with the
 * arguments of the seed's group 2001, which screens of one group read). The first screen's visible texts
 * and a PNG of it go to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /** A group of the stand-in backend's seed (stubs/standin/backend/seed.json). */
    private static final String SEED_GROUP = "Late Night Radio";

    @After
    public void stopHost() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void startOpensTheRegisteredScreen() throws Exception {
        String key = System.getProperty("kuqun.key", HostMainActivity.MAIN_KEY);
        HostMainActivity activity = HostScreens.start(key, HostScreens.group());

        // registerRouterByFactory put the module's API where other modules ask for it
        assertTrue(com.zaltatro.framework.router.service.ServiceLocator.getInstance()
                .getService(KuqunModuleApi.class) instanceof KuqunModuleProxy);

        Fragment top = activity.getTopFragment();
        assertNotNull("nothing opened for " + key, top);
        assertEquals(FragmentRouter.getInstance().getFragmentClass(key), top.getClass());

        View screen = activity.getWindow().getDecorView();
        String name = key.substring(key.lastIndexOf('@') + 1);
        List<String> texts = HostScreens.visibleTexts(screen);
        HostScreens.write(new File("target/start/" + name + ".txt"), String.join("\n", texts) + "\n");
        File png = new File("target/start/" + name + ".png");
        HostScreens.drawPng(screen, png);
        assertTrue(png.length() > 0);
    }

    @Test
    public void mainScreenShowsTheBackendsGroupsAndOpensARoom() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = activity.getWindow().getDecorView();

        TextView group = HostScreens.findText(screen, SEED_GROUP);
        assertNotNull("main screen shows " + HostScreens.visibleTexts(screen), group);

        HostScreens.touch(group);
        HostScreens.settle();
        // the list opens rooms through their slide wrapper, which pages the room fragments
        Fragment top = activity.getTopFragment();
        assertEquals(com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment.class, top.getClass());
        Class<?> room = FragmentRouter.getInstance().getFragmentClass("kugou@moduleTingKuqun@KuQunChatFragment");
        View shown = null;
        for (Fragment page : top.getChildFragmentManager().getFragments()) {
            shown = room.isInstance(page) && page.getArguments().getInt("grouid") == 2001 ? page.getView() : shown;
        }
        assertNotNull("no room of group 2001 in " + top.getChildFragmentManager().getFragments(), shown);

        // the room's controls take a finger: the gift button opens the gift panel, ≡ the side panel
        HostScreens.touch(shown.findViewById(R.id.kuqun_gift_btn));
        HostScreens.settle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        HostScreens.touch(shown.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        assertTrue(shown.findViewById(R.id.kuqun_right_menu_panel).isShown());
    }
}
