package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.CardPicAuthItem;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLivePicFragment;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthInfoFragment;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.main.category.CoolGroupCategoryFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

/** Creating a group step by step, from the main page's + to the new group's room, and back to the main page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateGroupTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The list row that holds the view (these rows take their own clicks). */
    private static View row(View v) {
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** On the live auth info page: fills its four fields and goes on to the ID card pictures. */
    public static void sendLiveAuthInfo(HostMainActivity host) throws Exception {
        View info = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof KuqunLiveAuthInfoFragment);
        ((EditText) info.findViewById(R.id.i5)).setText("Three years of evening shows");
        ((EditText) info.findViewById(R.id.i6)).setText("Requests every night");
        ((EditText) info.findViewById(R.id.i7)).setText("http://backend/sing/10001.m4a");
        ((EditText) info.findViewById(R.id.i8)).setText("12345678");
        info.findViewById(R.id.i9).performClick();
        HostScreens.settle();
    }

    /** On the ID card picture step: takes the three pictures (as the crop screen returns them) and submits. */
    public static void sendIdCardPictures(HostMainActivity host) throws Exception {
        KuqunAuthLivePicFragment pictures = (KuqunAuthLivePicFragment) host.getTopFragment();
        int[] items = {R.id.y, R.id.z, R.id.a0};
        for (int k = 0; k < 3; k++) {
            ((CardPicAuthItem) pictures.getView().findViewById(items[k])).getLeftTipsLayout().performClick();
            File f = File.createTempFile("card" + k, ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(png());
            }
            // the camera is not served: the picture comes back as the crop screen returns it
            pictures.onActivityResult(13, Activity.RESULT_OK, new Intent("inline-data").putExtra("data", f.getAbsolutePath()));
            HostScreens.settle();
        }
        pictures.getView().findViewById(R.id.a1).performClick();
        HostScreens.settle();
    }

    /**
     * Cover (as the crop screen returns it), name, place on the map page (near the settings' position), the name
     * check (a listed word is refused with a prompt), labels, two recommended songs (the paid third refused), the introduction and its
     * recorded voice (8 s, uploaded), the live
     * auth info and the three ID card pictures: the group is stored with its place, songs and voice, its room opens and
     * plays them, and 我的 lists it.
     */
    @Test
    public void createGroupStepByStep() throws Exception {
        // from the main page's + (the user's real name verified)
        Backend.start().store().me().put("real_name", 1);
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        Fragment mainPage = host.getTopFragment();
        android.view.ViewGroup bar = (android.view.ViewGroup) ((com.zaltatro.android.common.delegate.DelegateFragment) mainPage)
                .getTitleDelegate().getTitleText().getParent();
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            if (bar.getChildAt(i) instanceof android.widget.ImageView && bar.getChildAt(i).isShown()) {
                HostScreens.tap(bar.getChildAt(i));
                break;
            }
        }
        HostScreens.settle();
        Fragment name = host.getTopFragment();
        View page = name.getView();
        assertNotNull(HostScreens.findText(page, "选择位置"));
        assertNotNull(HostScreens.findText(page, "下一步"));
        name.onActivityResult(13, Activity.RESULT_OK,
                new Intent("inline-data").putExtra("data", Base64.encodeToString(png(), Base64.DEFAULT)));
        HostScreens.settle();
        ((EditText) page.findViewById(R.id.iv)).setText("Spam corner");

        page.findViewById(R.id.iz).performClick();
        HostScreens.settle();
        // the first tab (全部) lists the places of every type near the position of the settings, nearest first
        assertNotNull(HostScreens.findText(host.getTopFragment().getView(), "海景写字楼"));
        row(HostScreens.findText(host.getTopFragment().getView(), "老街小馆")).performClick();
        HostScreens.settle();
        assertEquals(name, host.getTopFragment());
        assertNotNull(HostScreens.findText(page, "老街小馆"));

        page.findViewById(R.id.n3).performClick();
        HostScreens.settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != null && refused.isShowing());
        assertEquals(name, host.getTopFragment());
        assertNotNull(HostScreens.findText(page, "清除"));
        refused.dismiss();

        ((EditText) page.findViewById(R.id.iv)).setText("Evening songs");
        page.findViewById(R.id.n3).performClick();
        HostScreens.settle();
        Fragment labels = host.getTopFragment();
        assertTrue(labels instanceof CoolGroupCategoryFragment);
        HostScreens.findText(labels.getView(), "Chill").performClick();
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(labels.getView(), "下一步"));
        HostScreens.settle();

        Fragment songs = host.getTopFragment();
        assertTrue(songs instanceof KuqunSelectSongMainFragment);
        HostScreens.tap(HostScreens.findText(songs.getView(), "Harbour Lights"));
        HostScreens.tap(HostScreens.findText(songs.getView(), "Paper Moon"));
        HostScreens.tap(HostScreens.findText(songs.getView(), "Slow Tide"));
        HostScreens.settle();
        songs.getView().findViewById(R.id.n3).performClick();
        HostScreens.settle();

        Fragment desc = host.getTopFragment();
        assertTrue(desc instanceof CreateKuqunDescFragment);
        ((EditText) desc.getView().findViewById(R.id.ic)).setText("Quiet songs for late evenings");
        HostScreens.tap(HostScreens.findText(desc.getView(), "录制语音介绍"));
        CountdownDialog voice = (CountdownDialog) ShadowDialog.getLatestDialog();
        voice.getIconView().performClick();
        HostScreens.settle();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        voice.getIconView().performClick();
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(voice.getWindow().getDecorView(), "使用"));
        HostScreens.settle();
        assertNotNull(HostScreens.findText(desc.getView(), "试听"));
        HostScreens.tap(HostScreens.findText(desc.getView(), "下一步"));
        HostScreens.settle();

        sendLiveAuthInfo(host);
        sendIdCardPictures(host);

        Fragment room = host.getTopFragment();
        assertTrue(room instanceof KuQunChatFragment);
        int groupId = room.getArguments().getInt("grouid");
        JSONObject group = Backend.start().store().group(groupId);
        assertEquals("Evening songs", group.optString("name"));
        assertEquals(10001, group.optLong("owner"));
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "Evening songs"));
        assertTrue(group.getJSONObject("position").optString("poi").contains("老街小馆"));
        assertEquals("[101,102]", group.getJSONArray("songs").toString());
        assertTrue(group.optString("intro_voice").length() > 0);
        assertEquals("8", group.optString("intro_len"));
        List<String> playing = new ArrayList<>();
        for (int i = 0; i < 10 && playing.size() < 2; i++) {
            HostScreens.settle();
            playing.clear();
            for (KGMusicFavWrapper song : PlaybackServiceUtil.getKuqunPlayQueue()) {
                playing.add(song.music.getDisplayName());
            }
        }
        assertEquals(Arrays.asList("Harbour Lights", "Paper Moon"), playing);
        assertTrue(PlaybackServiceUtil.isKuqunPlaying());

        // the side panel's group info: its voice button plays the uploaded voice at the picture server's address
        String voiceUrl = "http://backend/img/" + group.optString("intro_voice");
        HostScreens.touch(room.getView().findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        HostScreens.touch(room.getView().findViewById(R.id.kuqun_menu_group_info));
        HostScreens.settle();
        View info = host.getTopFragment().getView();
        HostScreens.touch(info.findViewById(R.id.nj));
        assertEquals(voiceUrl, PlaybackServiceUtil.getCurVoiceUrl());
        HostScreens.touch(info.findViewById(R.id.nj));
        assertEquals(null, PlaybackServiceUtil.getCurVoiceUrl());
        host.onBackPressed();
        HostScreens.settle();

        // back from the room leads to the page the creation started from
        host.onBackPressed();
        HostScreens.settle();
        assertEquals(mainPage, host.getTopFragment());
        View main = host.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(main, "我的"));
        HostScreens.settle();
        assertNotNull(HostScreens.visibleTexts(main).toString(), HostScreens.findText(main, "Evening songs"));
        // 发现, loaded again, lists it with its label
        HostScreens.tap(HostScreens.findText(main, "发现"));
        HostScreens.settle();
        assertNotNull(HostScreens.visibleTexts(main).toString(), HostScreens.findText(main, "Evening songs"));
        // its row's 收听 plays the voice, whose bytes the backend serves there (the recording, a WAV)
        HostScreens.touch(((View) HostScreens.findText(main, "Evening songs").getParent().getParent()).findViewById(R.id.kuqun_child_play));
        assertEquals(voiceUrl, PlaybackServiceUtil.getCurVoiceUrl());
        try (java.io.InputStream in = new java.net.URL(com.zaltatro.common.network.ServerRoutes.rewrite(voiceUrl)).openStream()) {
            assertEquals("RIFF", new String(in.readNBytes(4), "US-ASCII"));
        }
    }
}
