/*
 * Robolectric tests of joining a group from pages started on the info page's router key, checking
 * the store's group JSON afterwards for an application or a new member. The first test fills a
 * group info object itself and hands it to KuQunLauncher.startJoinFragment; the other two add
 * their own copy of a stored group under a new id and tap the page's 加入 ('join'). A group with
 * in_mode 3 takes the user at once, while in_mode 2 checks the answer first.
 */
package com.zaltatro.android.kuqun.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Asking to join group 2003 (Quiz Corner, which asks a question and reviews applications): the join entry
 * opens the verification page (KuqunVeriDetailFragment), whose answer goes to the owner as
 * an application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerifyJoinTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theJoinButtonOpensTheVerificationPageWhichApplies() throws Exception {
        JSONObject g = Backend.start().store().group(2003);
        Bundle args = new Bundle();
        args.putInt("grouid", 2003);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        // a visitor asks to join, as the member level page's join entry does
        KunQunChatGroupInfo group = new KunQunChatGroupInfo();
        group.setGroupId(2003);
        group.setGroupName("Quiz Corner");
        group.checkMode = 1;
        group.checkQuestion = "Favourite decade?";
        KuQunLauncher.startJoinFragment((DelegateFragment) host.getTopFragment(), group, null, 101, "");
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunVeriDetailFragment);
        ((EditText) host.getTopFragment().getView().findViewById(R.id.kuqun_veri_answer)).setText("the eighties");
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_veri_submit));
        HostScreens.settle();

        // getJSONObject(0) throws JSONException on an empty array, so no application also fails
        // the test.
        JSONObject application = Store.list(g, "applications").getJSONObject(0);
        assertEquals(10001, application.getLong("member_id"));
        assertEquals("the eighties", application.getString("reason"));
    }

    @Test
    public void theInfoPagesJoinButtonJoinsAFreeGroupAtOnce() throws Exception {
        // the test's own group, which takes members without review
        JSONObject open = new JSONObject(Backend.start().store().group(2002).toString()).put("groupid", 2101)
                .put("name", "Open Mic").put("in_mode", 3).put("members", new org.json.JSONArray().put(10005));
        Backend.start().store().groups().put(open);
        Bundle args = new Bundle();
        args.putInt("grouid", 2101);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "加入"));
        HostScreens.settle();
        assertTrue(Store.contains(open.getJSONArray("members"), 10001));
        // A free group joins from the tap itself and never opens the verification page.
        assertFalse(host.getTopFragment() instanceof KuqunVeriDetailFragment);
    }

    /** A group that wants the right answer (in_mode 2): a wrong one is refused with the server's reason, the right one joins. */
    @Test
    public void theRightAnswerJoinsAndAWrongOneIsRefused() throws Exception {
        // A copy of 2003 as group 2102 with in_mode 2 and the expected answer 80s.
        JSONObject quiz = new JSONObject(Backend.start().store().group(2003).toString()).put("groupid", 2102)
                .put("name", "Decades").put("in_mode", 2).put("answer", "80s");
        Backend.start().store().groups().put(quiz);
        Bundle args = new Bundle();
        args.putInt("grouid", 2102);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "加入"));
        HostScreens.settle();
        EditText answer = (EditText) host.getTopFragment().getView().findViewById(R.id.kuqun_veri_answer);
        answer.setText("70s");
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_veri_submit));
        HostScreens.settle();
        // A wrong answer is refused with the server's text 答案不正确 ('answer incorrect') as a toast,
        // and the page stays.
        assertEquals("答案不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(host.getTopFragment() instanceof KuqunVeriDetailFragment);

        // The same field is reused because the verification page is still on top.
        answer.setText("80s");
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_veri_submit));
        HostScreens.settle();
        assertTrue(Store.contains(quiz.getJSONArray("members"), 10001));
        // The right answer joins directly: the group has no applications key at all.
        assertFalse(quiz.has("applications"));
        assertFalse(host.getTopFragment() instanceof KuqunVeriDetailFragment);
    }
}
