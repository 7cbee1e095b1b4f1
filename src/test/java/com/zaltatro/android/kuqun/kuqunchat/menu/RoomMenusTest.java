package com.zaltatro.android.kuqun.kuqunchat.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.KuqunBlacklistFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The room's menus for its managers, in group 2001: a member's menu (what a tap on a chat row's avatar opens)
 * removes the member and blacklists them; the owner's more-menu lists the owner's items and opens the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMenusTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private static JSONObject group() {
        return Backend.start().store().group(2001);
    }

    @Test
    public void managerRemovesAndBlacklistsAMember() throws Exception {
        group().getJSONArray("managers").put(10001L);
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuQunChatFragment", HostScreens.group());
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();

        room.chatAdapter.onMemberRemove(KuqunMemberHelper.getMember(10004));
        HostScreens.settle();
        Dialog options = ShadowDialog.getLatestDialog();
        HostScreens.findText(options.getWindow().getDecorView(), "移出本群").performClick();
        HostScreens.settle();
        PopMessageDialog prompt = (PopMessageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(HostScreens.findText(prompt.getWindow().getDecorView(), "确定将Ravi移出本群吗？"));
        ((CheckBox) prompt.findViewById(R.id.cc)).setChecked(true);
        prompt.getPositiveButton().performClick();
        HostScreens.settle();

        assertEquals("已成功移除并加入黑名单", ShadowToast.getTextOfLatestToast());
        assertFalse(Store.contains(group().getJSONArray("members"), 10004));
        assertTrue(Store.contains(group().getJSONArray("blacklist"), 10004));
        assertFalse(options.isShowing());
    }

    @Test
    public void ownersMoreMenuOpensTheBlacklist() throws Exception {
        group().put("owner", 10001L);
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuQunChatFragment", HostScreens.group());

        host.getWindow().getDecorView().findViewById(R.id.p0).performClick();
        HostScreens.settle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("[发布公告, 曲库, 黑名单, 分享]", HostScreens.visibleTexts(menu).toString());
        ((View) HostScreens.findText(menu, "黑名单").getParent()).performClick();
        HostScreens.settle();

        assertEquals(KuqunBlacklistFragment.class, host.getTopFragment().getClass());
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "Omar"));
    }
}
