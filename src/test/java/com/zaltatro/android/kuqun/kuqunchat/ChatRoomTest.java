package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatRoomTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        HostMainActivity activity = HostScreens.start("kugou@moduleTingKuqun@KuQunChatFragment", HostScreens.group());
        Fragment top = activity.getTopFragment();
        View screen = activity.getWindow().getDecorView();
        System.out.println("TOP " + top + " TEXTS " + HostScreens.visibleTexts(screen));
        HostScreens.drawPng(screen, new File("target/chat/room.png"));
        dump(screen, "");
        java.lang.reflect.Field f = KuQunChatFragment.class.getDeclaredField("chatAdapter");
        f.setAccessible(true);
        Object ad = f.get(top);
        System.out.println("ADAPTER " + ad + " " + (ad == null ? -1 : ((android.widget.Adapter) ad).getCount()));
        f = KuQunChatFragment.class.getDeclaredField("msgListView");
        f.setAccessible(true);
        android.widget.ListView lv = (android.widget.ListView) f.get(top);
        System.out.println("LIST " + lv + " " + lv.getAdapter() + " " + (lv.getAdapter() == null ? -1 : lv.getAdapter().getCount()) + " shown " + lv.isShown());
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }
}
