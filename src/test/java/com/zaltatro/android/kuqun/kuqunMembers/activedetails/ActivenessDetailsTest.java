package com.zaltatro.android.kuqun.kuqunMembers.activedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

/**
 * A member's activeness details, opened from the room of group 2001 the way its "activeness +N, see details"
 * tip opens them (KuQunLauncher with the member and from 1): the member's rank, level and the day's tasks
 * that the backend computes from the group's points and the member's progress. And the room's side panel's
 * activeness row, which shows the user's points from the member state the room loads on entering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivenessDetailsTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private static View open(long memberId, String name) throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.put("member_active", new JSONObject().put("10002", 380).put("10003", 90).put("10004", 150));
        g.put("member_tasks", new JSONObject().put("10004", new JSONObject().put("chat", 6).put("song", 15)));
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunMember member = new KuQunMember(memberId);
        member.setNickName(name);
        KuQunLauncher.launch((KuQunChatFragment) host.getTopFragment(), member, 2001, 1);
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunMemberActivenessDetailsFragment);
        return host.getTopFragment().getView();
    }

    @Test
    public void theRoomsTipOpensAMembersActivenessTasks() throws Exception {
        View page = open(10004, "Ravi");
        List<String> texts = HostScreens.visibleTexts(page);
        // 150 points: second of three, above one of the two others; level 2 of 100 points each; 16 points today
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ravi", "群内等级排名第2名", "打败了群内50%的人",
                "LV.2", "LV.3", "当前活跃度总值150，距离下一级还需要50", "+16")));
        // each task group under its header, each task with its progress (at most its total)
        int app = texts.indexOf("日常任务");
        assertTrue(texts.toString(), app >= 0);
        assertEquals(Arrays.asList("Listen for 30 minutes", "+1 point a minute", "0/30"), texts.subList(app + 1, app + 4));
        android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.a6s);
        // the last task row (the footer after it is not selectable)
        list.setSelection(list.getCount() - 2);
        HostScreens.settle();
        texts = HostScreens.visibleTexts(page);
        int group = texts.indexOf("酷群任务");
        assertTrue(texts.toString(), group >= 0 && texts.size() >= group + 7);
        assertEquals(Arrays.asList("Chat in the room", "+2 points a message", "6/20", "Request a song",
                "+5 points a song", "10/10"), texts.subList(group + 1, group + 7));
    }

    @Test
    public void theSidePanelShowsTheUsersActivenessPoints() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("members").put(10001);
        g.put("member_active", new JSONObject().put("10001", 75));
        HostMainActivity host = HostScreens.startRoom(2001);
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        View row = screen.findViewById(R.id.kuqun_menu_member_active);
        assertTrue(HostScreens.visibleTexts(row).toString(), HostScreens.visibleTexts(row).contains("75点"));
        // the panel closes before the room does (its close refreshes the room's views)
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
    }

    @Test
    public void aNonMemberGetsTheFailureView() throws Exception {
        // Mira, the signed-in user, is not a member of 2001: the backend refuses, the page shows its failure view
        View page = open(10001, "Mira");
        assertTrue(page.findViewById(R.id.trial_room_failure).isShown());
        assertFalse(page.findViewById(R.id.a6r).isShown());
        assertFalse(page.findViewById(R.id.kugou_loading_layout).isShown());
    }
}
