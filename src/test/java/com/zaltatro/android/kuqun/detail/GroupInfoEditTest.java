/*
 * Robolectric tests of the group info page's editing paths. Each test seeds the backend store's
 * JSON for a group, starts the host activity on the info page's router key, then taps or touches
 * views and calls HostScreens.settle() before checking either the store's group object or the
 * texts on screen. The host field is set by every test that opens a page, directly or through
 * ownersEditPage, and texts() reads it, so texts() works only after a start. One test calls the
 * update loader alone, with no page.
 */
package com.zaltatro.android.kuqun.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.widget.ExpandTabView;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.CountdownDialog;
import com.zaltatro.android.kuqun.create.CreateKuqunDescFragment;
import com.zaltatro.android.kuqun.create.CreateKuqunMapFragment;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.main.category.CoolGroupCategoryFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import standin.backend.Backend;

/**
 * A manager edits group 2001 from its info page (router key kugou@moduleTingKuqun@KuqunInfoFragment, the
 * room's menu hands the role): the edit page, its name page and its intro. Mira (10001) manages 2001 here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupInfoEditTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /**
     * Null until a test starts a page; texts() dereferences it, so calling texts() before a start
     * throws NullPointerException.
     */
    private HostMainActivity host;

    /**
     * Reads the whole decor view of the host's window rather than the top fragment's view, so
     * texts in the title bar count too, but texts of a dialog's own window do not.
     */
    private List<String> texts() {
        return HostScreens.visibleTexts(host.getWindow().getDecorView());
    }

    @Test
    public void aManagerRenamesTheGroupAndChangesItsIntro() throws Exception {
        // Putting 10001 in both managers and members makes the signed-in user a manager of 2001;
        // the refused-name test below adds managers only.
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);
        g.getJSONArray("members").put(10001);
        Bundle args = HostScreens.group();
        // The role is passed in the bundle from HostScreens.group(), so this test does not depend
        // on the page working the role out from the store.
        args.putInt("role", 2);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        // Each assertTrue here takes the text list as its message, so a failure prints what was on
        // screen.
        assertTrue(texts().toString(), texts().contains("Late Night Radio"));
        // the page's clear title bar lies over its dark header: 编辑 shows on the header, at the bar's right
        int[] edit = new int[2], page = new int[2];
        // Worked example: the w360dp xhdpi config gives 720 px, so a full-width fragment view
        // needs 编辑's x above 360 and its y below the view's top.
        HostScreens.findText(host.getWindow().getDecorView(), "编辑").getLocationOnScreen(edit);
        host.getTopFragment().getView().getLocationOnScreen(page);
        assertTrue(edit[1] > page[1] && edit[0] > host.getTopFragment().getView().getWidth() / 2);

        // settle() after each tap lets queued work run before the next check on getTopFragment().
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunEditInfoFragment);
        EditText intro = (EditText) host.getTopFragment().getView().findViewById(R.id.kuqun_edit_intro);
        intro.setText("Slow songs until dawn");
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_edit_save));
        HostScreens.settle();
        // The intro is checked in the store, not on screen, before the test moves to the name
        // page.
        assertEquals("Slow songs until dawn", g.getString("intro"));

        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_edit_name_row));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunChangeNameFragment);
        ((EditText) host.getTopFragment().getView().findViewById(R.id.iv)).setText("After Midnight");
        // 保存 ('save') is found by its text within the name page's view, not by an id.
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "保存"));
        HostScreens.settle();
        assertEquals("After Midnight", g.getString("name"));
        // both pages show the new name
        assertTrue(host.getTopFragment() instanceof KuqunEditInfoFragment);
        assertTrue(texts().toString(), texts().contains("After Midnight"));
        host.onBackPressed();
        HostScreens.settle();
        assertTrue(texts().toString(), texts().contains("After Midnight"));
    }

    /** Opened by its router key with no role, the page takes Mira's own from the member list: a manager's 编辑 opens the edit page. */
    @Test
    public void aManagerOpeningThePageByItsKeyGetsEdit() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);
        g.getJSONArray("members").put(10001);
        // The same store setup as the first test, but the bundle from HostScreens.group() gets no
        // role.
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        assertNotNull(texts().toString(), HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunEditInfoFragment);
    }

    @Test
    public void aNameTheServerRefusesComesBackWithItsReason() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);
        // Capacity 1 for the single name field; a name of two spaces is what the server refuses.
        Hashtable<String, Object> map = new Hashtable<String, Object>(1);
        map.put("name", "  ");
        // The loader is called directly with the application context, so no page or settle() is
        // involved.
        UpdateResult refused = new KuqunUpdateLoader(RuntimeEnvironment.getApplication()).loadUpdate(2001, map);
        // The refusal comes back in the result as errcode 6 with the text 群名称长度不正确 ('group name
        // length incorrect').
        assertEquals(6, refused.errcode);
        assertEquals("群名称长度不正确", refused.error);
        // The store still holds the old name, so the refused update changed nothing.
        assertEquals("Late Night Radio", g.getString("name"));
    }

    @Test
    public void theInfoPageShowsTheGroupsPlays() throws Exception {
        // Worked example: cycle_play 260 must show as 260（最近7天） ('last 7 days') and total_play
        // 5100 as 总播放量：5100 ('total plays').
        Backend.start().store().group(2002).put("cycle_play", 260).put("total_play", 5100);
        Bundle args = new Bundle();
        // This bundle is built by hand with the key grouid instead of coming from
        // HostScreens.group().
        args.putInt("grouid", 2002);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("260（最近7天）", "总播放量：5100")));
    }

    /** The group's picture touched on its info page opens its preview: the loaded picture shows, the loading view gone. */
    @Test
    public void theGroupsPictureOpensItsPreview() throws Exception {
        Backend.start().store().group(2001).put("img", "http://backend/img/group2001.png");
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        HostScreens.tap(((com.zaltatro.android.kuqun.widget.KuQunHeadLayout) host.getTopFragment().getView().findViewById(R.id.nb)).getHeadCircleImg());
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the host's shadow and the preview activity is built and set up by hand from it.
        android.content.Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        android.app.Activity preview = org.robolectric.Robolectric.buildActivity(com.zaltatro.android.kuqun.kuqunchat.PhotoPreviewFragment.class, intent).setup().get();
        HostScreens.settle();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ez).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.ex).getVisibility());
    }

    /** The owner's edit page: the join-mode row's dialog lists the modes; a pick sets the group's and the page shows it. */
    @Test
    public void theOwnerPicksAJoinModeInItsDialog() throws Exception {
        // The put returns the same group object, so g is the group with owner 10001; role 1 in the
        // bundle goes with it.
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001);
        Bundle args = HostScreens.group();
        args.putInt("role", 1);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        // Before the pick the mode row shows 群主审核 ('owner review').
        assertTrue(texts().toString(), texts().contains("群主审核"));

        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_edit_mode_row));
        HostScreens.settle();
        // The most recently shown dialog; its texts are read from its own window because texts()
        // sees only the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View panel = dialog.getWindow().getDecorView();
        List<String> options = HostScreens.visibleTexts(panel);
        assertTrue(options.toString(), options.containsAll(Arrays.asList("请选择", "主播审核申请", "无需审核，申请后自动加入")));
        HostScreens.tap(HostScreens.findText(panel, "无需审核，申请后自动加入"));
        HostScreens.settle();
        // Picking 无需审核，申请后自动加入 ('no review, join automatically after applying') stores in_mode 3,
        // and the edit page shows the short 无需审核.
        assertEquals(3, g.getInt("in_mode"));
        assertTrue(texts().toString(), texts().contains("无需审核"));
    }

    /** The owner's edit page of 2001 (Mira owns it here), opened from its info page's 编辑. */
    private View ownersEditPage() throws Exception {
        // Callers seed the group as owned by 10001 before calling this; it sets host, so they may
        // use texts() afterwards.
        Bundle args = HostScreens.group();
        args.putInt("role", 1);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        HostScreens.touch(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        return host.getTopFragment().getView();
    }

    /** 语音介绍 opens the introduction page on the group's voice (its length); a new recording saved is the group's, and the info page plays it to its end. */
    @Test
    public void theOwnerRecordsANewVoiceIntroduction() throws Exception {
        // Worked example: intro_len "3" shows on the edit page as 3', which is the text touched to
        // open the introduction page.
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001).put("intro_voice", "old.png").put("intro_len", "3");
        HostScreens.touch(HostScreens.findText(ownersEditPage(), "3'"));
        HostScreens.settle();
        View desc = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof CreateKuqunDescFragment);
        // 试听 ('listen'), the length and 删除 ('delete') show while the old recording exists.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("试听", "3'", "删除")));
        // The old voice is deleted first, then 录制语音介绍 ('record voice introduction') opens the
        // countdown dialog.
        HostScreens.touch(HostScreens.findText(desc, "删除"));
        HostScreens.touch(HostScreens.findText(desc, "录制语音介绍"));
        CountdownDialog record = (CountdownDialog) ShadowDialog.getLatestDialog();
        record.getIconView().performClick();
        HostScreens.settle();
        // Between the two clicks on the icon, 8 seconds of main-looper time pass, which is the
        // length the save must store.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        record.getIconView().performClick();
        HostScreens.settle();
        // 使用 ('use') is found in the dialog's own window, then 保存 saves the introduction page.
        HostScreens.touch(HostScreens.findText(record.getWindow().getDecorView(), "使用"));
        HostScreens.settle();
        HostScreens.touch(HostScreens.findText(desc, "保存"));
        HostScreens.settle();
        // The new file name must be the user id 10001, an underscore, digits and .png; the message
        // prints the stored name on failure.
        assertTrue(g.getString("intro_voice"), g.getString("intro_voice").matches("10001_\\d+\\.png"));
        // intro_len is stored as the string "8", and the edit page shows it as 8'.
        assertEquals("8", g.getString("intro_len"));
        assertTrue(texts().toString(), host.getTopFragment() instanceof KuqunEditInfoFragment && texts().contains("8'"));
        host.onBackPressed();
        HostScreens.settle();
        android.widget.TextView listen = host.getTopFragment().getView().findViewById(R.id.nj);
        HostScreens.touch(listen);
        // Playback uses the backend's image path joined with the stored file name.
        assertEquals("http://backend/img/" + g.getString("intro_voice"), PlaybackServiceUtil.getCurVoiceUrl());
        // the served clip ends at its length (8 s), the button's sign back at rest
        HostScreens.settle();
        // Index 0 of getCompoundDrawables() is the left drawable, an AnimationDrawable that runs
        // while the clip plays.
        android.graphics.drawable.AnimationDrawable sign = (android.graphics.drawable.AnimationDrawable) listen.getCompoundDrawables()[0];
        assertTrue(sign.isRunning());
        // Another 8 seconds, the clip's stored length, must end playback: no current voice URL and
        // the animation stopped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        assertTrue(PlaybackServiceUtil.getCurVoiceUrl() == null && !sign.isRunning());
    }

    /** 群标签 opens the tag page with the group's labels chosen; the labels saved are the group's, on the edit and info pages. */
    @Test
    public void theOwnerChangesTheLabels() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001);
        // The edit page joins the group's labels with 、, so Ballads、Chill is the row touched.
        HostScreens.touch(HostScreens.findText(ownersEditPage(), "Ballads、Chill"));
        HostScreens.settle();
        View labels = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof CoolGroupCategoryFragment);
        assertTrue(HostScreens.findText(labels, "Ballads").isSelected() && HostScreens.findText(labels, "Chill").isSelected());
        assertTrue(!HostScreens.findText(labels, "Dance").isSelected());
        // Touching a chosen label unchoses it, so after these two touches Chill and Dance are
        // chosen and 完成 ('done') saves them.
        HostScreens.touch(HostScreens.findText(labels, "Ballads"));
        HostScreens.touch(HostScreens.findText(labels, "Dance"));
        HostScreens.touch(HostScreens.findText(labels, "完成"));
        HostScreens.settle();
        org.json.JSONArray saved = g.getJSONArray("label");
        assertEquals(2, saved.length());
        // Both names are joined to check the saved order, Chill before Dance.
        assertEquals("Chill Dance", saved.getJSONObject(0).getString("name") + " " + saved.getJSONObject(1).getString("name"));
        assertTrue(texts().toString(), host.getTopFragment() instanceof KuqunEditInfoFragment && texts().contains("Chill、Dance"));
        host.onBackPressed();
        HostScreens.settle();
        // The info page shows the labels as separate texts, so Ballads must be gone there too.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Chill", "Dance")) && !texts().contains("Ballads"));
    }

    /** The place picked from the map page's list goes to the group with its own latitude and longitude. */
    @Test
    public void thePlacePickedKeepsItsLatitudeAndLongitude() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001);
        // Harbour is the place text the edit page shows, and touching it opens the map page.
        HostScreens.touch(HostScreens.findText(ownersEditPage(), "Harbour"));
        HostScreens.settle();
        HostScreens.touch(HostScreens.findText(host.getTopFragment().getView(), "老街小馆"));
        HostScreens.settle();
        // Compared within 1e-6, so the stored coordinates must be the picked place's own 22.5431
        // and 114.0579.
        assertEquals(22.5431, g.getJSONObject("position").getDouble("poi_latitude"), 1e-6);
        assertEquals(114.0579, g.getJSONObject("position").getDouble("poi_longitude"), 1e-6);
    }

    /** 群位置 opens the map page, its search box hidden until asked for; the place picked is the group's, named on the edit page and ticked when the map page opens again, its city on the search's 位置. */
    @Test
    public void theOwnerSetsThePlace() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001);
        HostScreens.touch(HostScreens.findText(ownersEditPage(), "Harbour"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof CreateKuqunMapFragment);
        // the search box shows only from a touch on the search entry until 取消
        View map = host.getTopFragment().getView();
        // isShown() is false while the view or any ancestor is hidden, so this checks what the
        // user sees.
        assertTrue(!map.findViewById(R.id.g2).isShown());
        HostScreens.touch(map.findViewById(R.id.k5));
        assertTrue(map.findViewById(R.id.g2).isShown());
        ((EditText) map.findViewById(R.id.g2)).setText("老");
        HostScreens.settle();
        HostScreens.touch(map.findViewById(R.id.g3));
        // After the touch the search text is empty again, though the box still shows until 取消
        // ('cancel').
        assertEquals("", ((EditText) map.findViewById(R.id.g2)).getText().toString());
        HostScreens.touch(HostScreens.findText(map, "取消"));
        assertTrue(!map.findViewById(R.id.g2).isShown());
        HostScreens.touch(HostScreens.findText(host.getTopFragment().getView(), "老街小馆"));
        HostScreens.settle();
        // The stored poi is one pipe-joined string of six fields, ending with the place's name and
        // its street.
        assertEquals("广东省|深圳市|福田区|440304|老街小馆|福中路1号", g.getJSONObject("position").getString("poi"));
        assertTrue(texts().toString(), host.getTopFragment() instanceof KuqunEditInfoFragment && texts().contains("老街小馆"));
        HostScreens.touch(HostScreens.findText(host.getTopFragment().getView(), "老街小馆"));
        HostScreens.settle();
        // The tick is looked up within the row holding the place's text, so it must be that
        // place's row that is ticked.
        View row = (View) HostScreens.findText(host.getTopFragment().getView(), "老街小馆").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.kuqun_poi_check).getVisibility());
        // the main page's search: 位置 names the place's city, chosen it lists the groups placed there
        HostMainActivity main = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((CoolGroupMainFragment) main.getTopFragment()).onSearchClick(null);
        HostScreens.settle();
        ((EditText) main.getTopFragment().getView().findViewById(R.id.g2)).setText("o");
        HostScreens.touch(main.getTopFragment().getView().findViewById(R.id.g1));
        HostScreens.settle();
        View result = main.getTopFragment().getView();
        // Button 0 of the tab view opens the 位置 ('place') choice, and 深圳市 is chosen in both lists.
        HostScreens.touch(((ExpandTabView) result.findViewById(R.id.s7)).getButton(0));
        HostScreens.settle();
        HostScreens.touch(HostScreens.findText(result.findViewById(R.id.pm), "深圳市"));
        HostScreens.touch(HostScreens.findText(result.findViewById(R.id.pn), "深圳市"));
        HostScreens.settle();
        List<String> there = HostScreens.visibleTexts(result);
        // Late Night Radio, 2001, now placed in 深圳市, must be listed, and Quiz Corner must not.
        assertTrue(there.toString(), there.contains("Late Night Radio") && !there.contains("Quiz Corner"));
    }
}
