package com.zaltatro.android.kuqun.packprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The props backpack, opened from group 2001's room the way its right menu opens it. In the seed, Mira
 * (10001, signed in) holds two bubbles (records 1 and 2) and five roses (record 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PackPropScreenTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theBackpackFromTheRoomListsThePropsAndUsesABubble() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuQunChatFragment", HostScreens.group());
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        KuQunLauncher.startBackpack(room, 2001, true);
        HostScreens.settle();

        Fragment top = host.getTopFragment();
        assertTrue(top.getClass().getName(), top instanceof KuqunPackPropFragment);
        View root = top.getView();
        List<String> texts = HostScreens.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Blue bubble") && texts.contains("Pink bubble") && texts.contains("Rose"));

        // Mira picks the blue bubble, uses it and confirms
        HostScreens.tap(HostScreens.findText(root, "Blue bubble"));
        HostScreens.tap(root.findViewById(com.zaltatro.android.kuqun.R.id.a5n));
        HostScreens.settle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(confirm).contains("确定使用道具Blue bubble吗？"));
        HostScreens.tap(HostScreens.findText(confirm, "确认"));
        HostScreens.settle();

        assertEquals(1, Store.find(Backend.start().store().data.optJSONArray("props"), "id", 1).optInt("status"));
        assertEquals("取消使用", ((TextView) root.findViewById(R.id.a5n)).getText().toString());
    }
}
