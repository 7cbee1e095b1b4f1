package com.zaltatro.android.kuqun.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private HostMainActivity host;

    private List<String> texts() {
        return HostScreens.visibleTexts(host.getWindow().getDecorView());
    }

    @Test
    public void aManagerRenamesTheGroupAndChangesItsIntro() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);
        g.getJSONArray("members").put(10001);
        Bundle args = HostScreens.group();
        args.putInt("role", 2);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        assertTrue(texts().toString(), texts().contains("Late Night Radio"));
        // the page's clear title bar lies over its dark header: 编辑 shows on the header, at the bar's right
        int[] edit = new int[2], page = new int[2];
        HostScreens.findText(host.getWindow().getDecorView(), "编辑").getLocationOnScreen(edit);
        host.getTopFragment().getView().getLocationOnScreen(page);
        assertTrue(edit[1] > page[1] && edit[0] > host.getTopFragment().getView().getWidth() / 2);

        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunEditInfoFragment);
        EditText intro = (EditText) host.getTopFragment().getView().findViewById(R.id.kuqun_edit_intro);
        intro.setText("Slow songs until dawn");
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_edit_save));
        HostScreens.settle();
        assertEquals("Slow songs until dawn", g.getString("intro"));

        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_edit_name_row));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunChangeNameFragment);
        ((EditText) host.getTopFragment().getView().findViewById(R.id.iv)).setText("After Midnight");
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
        Hashtable<String, Object> map = new Hashtable<String, Object>(1);
        map.put("name", "  ");
        UpdateResult refused = new KuqunUpdateLoader(RuntimeEnvironment.getApplication()).loadUpdate(2001, map);
        assertEquals(6, refused.errcode);
        assertEquals("群名称长度不正确", refused.error);
        assertEquals("Late Night Radio", g.getString("name"));
    }

    @Test
    public void theInfoPageShowsTheGroupsPlays() throws Exception {
        Backend.start().store().group(2002).put("cycle_play", 260).put("total_play", 5100);
        Bundle args = new Bundle();
        args.putInt("grouid", 2002);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("260（最近7天）", "总播放量：5100")));
    }

    /** The owner's edit page: the join-mode row's dialog lists the modes; a pick sets the group's and the page shows it. */
    @Test
    public void theOwnerPicksAJoinModeInItsDialog() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001);
        Bundle args = HostScreens.group();
        args.putInt("role", 1);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        assertTrue(texts().toString(), texts().contains("群主审核"));

        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_edit_mode_row));
        HostScreens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View panel = dialog.getWindow().getDecorView();
        List<String> options = HostScreens.visibleTexts(panel);
        assertTrue(options.toString(), options.containsAll(Arrays.asList("请选择", "主播审核申请", "无需审核，申请后自动加入")));
        HostScreens.tap(HostScreens.findText(panel, "无需审核，申请后自动加入"));
        HostScreens.settle();
        assertEquals(3, g.getInt("in_mode"));
        assertTrue(texts().toString(), texts().contains("无需审核"));
    }
}
