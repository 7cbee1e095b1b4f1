package com.zaltatro.android.kuqun.main.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room's one-time chat guide (KuqunChatGuide): a bubble over the first quick-chat line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatGuideTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theGuideShowsOverTheFirstQuickChatLineAndATapSendsIt() throws Exception {
        // the host opens the room in chat mode 6: the quick-chat strip comes up with its guide as soon as it loads
        Bundle room = HostScreens.group();
        room.putInt("chat_mode", 6);
        View screen = HostScreens.start("kugou@moduleTingKuqun@KuQunChatFragment", room).getWindow().getDecorView();
        HostScreens.settle();

        TextView bubble = screen.findViewById(R.id.y1);
        assertNotNull("no guide", bubble);
        assertEquals(View.VISIBLE, ((View) bubble.getParent()).getVisibility());
        // the backend's line of highest priority for group 2001 (stubs/standin/backend/seed.json quick_chats)
        assertEquals("Great song!", bubble.getText().toString());
        // its background is the room's theme colour (grey 9E9E9E) at 60%
        assertEquals(0x999E9E9E, ((android.graphics.drawable.GradientDrawable) bubble.getBackground().getCurrent()).getColor().getDefaultColor());
        assertFalse(KuqunPreferences.shouldShowNewUserEnterRoomGuide());
        // the bubble stands just over the line, the arrow over the bubble (70 dp over the line), both from the line's x
        int[] line = place(HostScreens.findText(screen.findViewById(R.id.p8), "Great song!"));
        int[] over = place(bubble);
        int[] arrow = place(screen.findViewById(R.id.y0));
        assertTrue("arrow " + arrow[1] + "-" + arrow[3] + ", bubble " + over[1] + "-" + over[3] + ", line " + line[1],
                arrow[3] <= over[1] && over[1] < over[3] && over[3] <= line[1]);
        assertTrue("bubble " + over[0] + ", arrow " + arrow[0] + ", line " + line[0] + "-" + line[2],
                over[0] == line[0] && arrow[0] >= line[0] && arrow[0] < line[2]);

        // a tap on the bubble sends its line
        HostScreens.tap(bubble);
        HostScreens.settle();
        assertEquals(View.GONE, ((View) bubble.getParent()).getVisibility());
        // the line is the user's message in the room's list (the room shows its own messages a second after they went
        // out; the room's work thread sends it)
        android.widget.ListView list = screen.findViewById(R.id.d8);
        for (int i = 0; i < 10 && !HostScreens.visibleTexts(list).contains("Great song!"); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            HostScreens.settle();
            list.setSelection(list.getCount() - 1);
            HostScreens.settle();
        }
        assertTrue(HostScreens.visibleTexts(list).toString(), HostScreens.visibleTexts(list).contains("Great song!"));
    }

    /** left, top, right, bottom of a view on screen */
    private static int[] place(View v) {
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        return new int[]{l[0], l[1], l[0] + v.getWidth(), l[1] + v.getHeight()};
    }
}
