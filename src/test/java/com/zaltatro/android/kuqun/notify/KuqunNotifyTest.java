/*
 * Checks the notices page, which is opened by its router key with null arguments, against the
 * notices in the Backend store. Rows are built straight from the list's adapter and their parts
 * are read by view id, so the checks do not depend on what is scrolled into view. Tests that need
 * a special notice push it into the store's "notices" array before the page starts. That notice
 * becomes row 0 and shifts each seed row down by one. Clicking a row's action view and settling
 * lets the reapply request or the navigation finish before the store, toast or top fragment is
 * checked.
 */
package com.zaltatro.android.kuqun.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.app.HostUserPageFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/**
 * The group notices page, opened by its router key with no arguments (as the chat room's "去处理"
 * link opens it): it shows the signed-in user's (10001) notices of the seed, newest first, and a failed
 * application's "重新申请" sends the application again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KuqunNotifyTest {

    @After
    public void stop() throws Exception {
        // Closes the host started by each test, so screens do not stack up across tests.
        HostScreens.finish();
    }

    /**
     * Reads the text shown by the TextView with the given id inside one row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheStoresNoticesAndReapplies() throws Exception {
        KuqunNotifyFragment page = (KuqunNotifyFragment) HostScreens.start("kugou@moduleTingKuqun@KuqunNotifyFragment", null).getTopFragment();

        ListView list = (ListView) page.getView().findViewById(R.id.kuqun_notify_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Shows the three seed notices that belong to 10001.
        assertEquals(3, list.getAdapter().getCount());
        // newest: Lena followed the group 2001
        View fan = list.getAdapter().getView(0, null, list);
        // In a follower row, a6x is the name line and a6y is the notice's text.
        assertEquals("Lena", text(fan, R.id.a6x));
        assertEquals("关注了你的酷群Late Night Radio", text(fan, R.id.a6y));
        // the oldest: a system tip with its placeholder filled in
        View tip = list.getAdapter().getView(2, null, list);
        // s2 is a system tip's text line, and a74 is its action link.
        assertEquals("Tomas 成为了本群管理员", text(tip, R.id.s2));
        assertEquals("去看看", text(tip, R.id.a74));
        // the three notices lie on one screen, each row laid out: the tip's text beside its avatar, 去看看 under the text
        assertEquals(3, list.getChildCount());
        // The last row's bottom edge must lie within the list's height.
        assertTrue(list.getChildAt(2).getBottom() <= list.getHeight());
        android.graphics.Rect avatar = new android.graphics.Rect(), line = new android.graphics.Rect(), go = new android.graphics.Rect();
        list.getChildAt(2).findViewById(R.id.a6u).getGlobalVisibleRect(avatar);
        list.getChildAt(2).findViewById(R.id.s2).getGlobalVisibleRect(line);
        list.getChildAt(2).findViewById(R.id.a74).getGlobalVisibleRect(go);
        // The three rectangles form the failure message, so a layout fault shows where each part
        // landed.
        assertTrue(avatar + " " + line + " " + go, line.left >= avatar.right && go.top >= line.bottom && go.height() > 0);

        // the failed application to 2003 offers to apply again; 2003 reviews applications
        View result = list.getAdapter().getView(1, null, list);
        // For an application result, a6x carries the whole sentence with the group's name.
        assertEquals("你申请的酷群「Quiz Corner」未通过审核", text(result, R.id.a6x));
        assertEquals("重新申请", text(result, R.id.a74));
        // The click sends the application again, and settling lets the request reach the store.
        result.findViewById(R.id.a74).performClick();
        HostScreens.settle();

        // the application stands again, with the text of the first one as the answer to 2003's question
        String applications = Backend.start().store().group(2003).getJSONArray("applications").toString();
        // Checks the serialized applications array for the applicant's id and the earlier answer
        // text.
        assertTrue(applications, applications.contains("10001") && applications.contains("I like quizzes"));
    }

    @Test
    public void aTipsLinkOpensTheMembersPageAndAReapplyToAGoneGroupSaysWhy() throws Exception {
        // the test's own notice: an application to a group that is gone
        Backend.start().store().data.getJSONArray("notices").put(new JSONObject().put("msgid", 9).put("uid", 10001)
                .put("tag", "gfmsys").put("msgtype", 151).put("addtime", 1765720000).put("message", new JSONObject()
                        .put("groupid", 2999).put("name", "Gone Group").put("img", "").put("status", 0).put("content", "hi")));
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunNotifyFragment", null);
        ListView list = (ListView) host.getTopFragment().getView().findViewById(R.id.kuqun_notify_list);
        // The notice this test added is the newest, so it is row 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.a74).performClick();
        HostScreens.settle();
        // The toast gives the reason the reapply to the missing group failed.
        assertEquals("群组未能正常使用", ShadowToast.getTextOfLatestToast());

        // the oldest, the tip about Tomas: its 去看看 opens his page
        list.getAdapter().getView(3, null, list).findViewById(R.id.a74).performClick();
        HostScreens.settle();
        // The link replaced the notices page with Tomas's user page.
        assertTrue(host.getTopFragment() instanceof HostUserPageFragment);
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "Tomas"));
    }

    @Test
    public void aTipWithAnApostropheShowsItAndItsFilledPlaceholder() throws Exception {
        // The tip's content holds an apostrophe and a {0} placeholder whose replace value is
        // "Tomas".
        Backend.start().store().data.getJSONArray("notices").put(new JSONObject().put("msgid", 9).put("uid", 10001)
                .put("tag", "gfmsys").put("msgtype", 160).put("addtime", 1765720000).put("message", new JSONObject()
                        .put("groupid", 2001).put("name", "Late Night Radio").put("img", "").put("pic", "")
                        .put("content", "Late Night Radio's new manager: {0}")
                        .put("placeholder", new org.json.JSONArray().put(new JSONObject().put("replace", "Tomas").put("opt", 1)
                                .put("params", new JSONObject().put("memberid", 10002))))));
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunNotifyFragment", null);
        ListView list = (ListView) host.getTopFragment().getView().findViewById(R.id.kuqun_notify_list);
        // The shown line keeps the apostrophe and fills {0} with the replace value.
        assertEquals("Late Night Radio's new manager: Tomas", text(list.getAdapter().getView(0, null, list), R.id.s2));
    }

    @Test
    public void aPictureNoticeWithOneLineShowsItsLine() throws Exception {
        // A msgtype 5 notice whose content is a single line of text.
        Backend.start().store().data.getJSONArray("notices").put(new JSONObject().put("msgid", 9).put("uid", 10001)
                .put("tag", "gfmsys").put("msgtype", 5).put("addtime", 1765720000).put("message", new JSONObject()
                        .put("groupid", 2001).put("name", "Late Night Radio").put("img", "").put("pic", "")
                        .put("content", "Late Night Radio is live tonight")));
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunNotifyFragment", null);
        ListView list = (ListView) host.getTopFragment().getView().findViewById(R.id.kuqun_notify_list);
        View row = list.getAdapter().getView(0, null, list);
        // a6n shows that single line.
        assertEquals("Late Night Radio is live tonight", text(row, R.id.a6n));
        // With only one line, a6o and a6p stay GONE.
        assertEquals(View.GONE, row.findViewById(R.id.a6o).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.a6p).getVisibility());
    }
}
