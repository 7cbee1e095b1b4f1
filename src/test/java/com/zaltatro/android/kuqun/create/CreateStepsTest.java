package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.newcreate.CreateKuqunFirstStepFragment;
import com.zaltatro.android.kuqun.manager.KuqunManagerFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.backend.Backend;

/** The create steps that the walk of CreateGroupTest does not take. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateStepsTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /**
     * The question step as the owner's management page opens it for group 2001: the join type chosen in its
     * dialog (question and answer), the texts written, saved from the title bar: the store holds them.
     */
    @Test
    public void theOwnerSetsTheJoinQuestion() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        KuqunManagerFragment manager = openQuestionStep(g);
        HostMainActivity host = (HostMainActivity) manager.getActivity();

        View page = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof CreateKuqunQuesFragment);
        page.findViewById(R.id.j5).performClick();
        HostScreens.settle();
        Dialog types = ShadowDialog.getLatestDialog();
        // the dialog names its types; the chosen one (review, as the group has it) is marked 已选
        View shown = types.getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(shown).toString(), HostScreens.visibleTexts(shown).containsAll(java.util.Arrays.asList(
                "需要群主审核", "已选", "需要回答问题", "需要正确回答问题", "不允许任何人加入")));
        HostScreens.tap(HostScreens.findText(shown, "需要正确回答问题"));
        assertTrue(!types.isShowing());
        ((EditText) page.findViewById(R.id.j8).findViewById(R.id.ic)).setText("Favourite song?");
        ((EditText) page.findViewById(R.id.j9).findViewById(R.id.ic)).setText("Harbour Lights");
        HostScreens.settle();
        // the answer's counter shows all its words
        TextView counter = (TextView) page.findViewById(R.id.j9).findViewById(R.id.ib);
        assertEquals("14/20", counter.getText().toString());
        assertTrue(counter.isShown() && counter.getLayout().getLineWidth(0) <= counter.getWidth());
        page.findViewById(R.id.bu).performClick();
        HostScreens.settle();

        assertEquals(manager, host.getTopFragment());
        assertEquals(2, g.getInt("in_mode"));
        assertEquals("Favourite song?", g.getString("question"));
        assertEquals("Harbour Lights", g.getString("answer"));
    }

    /** The owner's management page of group 2001 (the owner signed in), then its join question step; returns the page. */
    private static KuqunManagerFragment openQuestionStep(JSONObject g) throws Exception {
        g.put("owner", 10001);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        Bundle b = new Bundle();
        b.putInt("grouid", 2001);
        b.putInt("role", 1);
        KuqunNavigator.openManager((DelegateFragment) host.getTopFragment(), b);
        HostScreens.settle();
        KuqunManagerFragment manager = (KuqunManagerFragment) host.getTopFragment();
        HostScreens.tap(manager.getView().findViewById(R.id.mj));
        HostScreens.settle();
        return manager;
    }

    /** A question runs to 20 characters at most: longer text is cut there, and the counter turns red at the limit. */
    @Test
    public void theQuestionStopsAtTwentyCharacters() throws Exception {
        KuqunManagerFragment manager = openQuestionStep(Backend.start().store().group(2001));
        View page = manager.getActivity().getWindow().getDecorView();
        EditText question = (EditText) page.findViewById(R.id.j8).findViewById(R.id.ic);
        question.setText("Which song opens every Friday night?");

        TextView counter = (TextView) page.findViewById(R.id.j8).findViewById(R.id.ib);
        assertEquals("Which song opens eve", question.getText().toString());
        assertEquals("20/20", counter.getText().toString());
        assertEquals(0xFFE04040, counter.getCurrentTextColor());
    }
    /**
     * The new first step (opened by startFragment, as the create pages open their steps): the cover as the crop
     * screen returns it, a name, the located city as the place: next checks the name and opens the song choice.
     */
    @Test
    public void theFirstStepGoesOnToTheSongChoice() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        ((DelegateFragment) host.getTopFragment()).startFragment(CreateKuqunFirstStepFragment.class, null);
        HostScreens.settle();
        Fragment first = host.getTopFragment();
        View page = first.getView();
        File cover = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        first.onActivityResult(13, Activity.RESULT_OK, new Intent("inline-data").putExtra("data", cover.getAbsolutePath()));
        ((EditText) page.findViewById(R.id.fa)).setText("Dawn chorus");
        HostScreens.settle();
        assertEquals("深圳市", ((TextView) page.findViewById(R.id.fe)).getText().toString());

        page.findViewById(R.id.q9).performClick();
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunSelectSongMainFragment);
    }
    /**
     * The song choice's search (its search bar, as when creating): a keyword finds the catalogue's song, a tap
     * chooses it (its row checked), a second tap drops it.
     */
    @Test
    public void theSongChoiceSearchFindsAndChooses() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        Bundle create = new Bundle();
        create.putBoolean("isfromcreate", true);
        ((DelegateFragment) host.getTopFragment()).startFragment(KuqunSelectSongMainFragment.class, create);
        HostScreens.settle();
        // the search bar, by its label
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "搜索"));
        HostScreens.settle();

        View search = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof KuqunSongSearchResult);
        ((EditText) search.findViewById(R.id.kuqun_song_search_input)).setText("Harbour");
        search.findViewById(R.id.kuqun_song_search_go).performClick();
        HostScreens.settle();
        TextView song = HostScreens.findText(search, "Harbour Lights");
        HostScreens.tap(song);
        HostScreens.settle();
        View row = (View) song.getParent();
        assertTrue(((CheckBox) row.findViewById(R.id.kuqun_cloud_music_check)).isChecked());
        assertEquals(1, KuqunSongSelection.getInstance().songs.size());
        HostScreens.tap(song);
        HostScreens.settle();
        assertEquals(0, KuqunSongSelection.getInstance().songs.size());
    }
    /**
     * The song choice's cloud tab: the user's list on the device opens its songs; a tap chooses one for the group.
     */
    @Test
    public void theSongChoiceCloudTabChoosesFromAList() throws Exception {
        KGMusic music = new KGMusic();
        music.setHash("h-harbour");
        music.setSongName("Harbour Lights");
        music.setSingerName("Aster Vale");
        music.setDuration(215000);
        KGPlayListDao.insert(new Playlist(7, "Evening list"));
        PlaylistSongDao.insert(7, music);
        HostMainActivity host = openDeviceList("Evening list");

        assertTrue(host.getTopFragment() instanceof KuqunCloudMusicListFragment);
        TextView song = HostScreens.findText(host.getTopFragment().getView(), "Harbour Lights");
        HostScreens.tap(song);
        HostScreens.settle();
        assertTrue(KuqunSongSelection.getInstance().containsSong("h-harbour"));
        assertTrue(((CheckBox) ((View) song.getParent()).findViewById(R.id.kuqun_cloud_music_check)).isChecked());
    }

    /** The cloud tab shows 暂无歌单 when the device has no lists and 重新加载 when reading them failed. */
    @Test
    public void theCloudTabTellsNoListsFromAFailedRead() throws Exception {
        HostMainActivity host = openSongTab(1);
        KuqunCloudPlaylistFragment cloud = null;
        for (Fragment f : host.getTopFragment().getChildFragmentManager().getFragments()) {
            cloud = f instanceof KuqunCloudPlaylistFragment ? (KuqunCloudPlaylistFragment) f : cloud;
        }
        // the fragment's result messages: 4 no lists, 5 a failed read
        cloud.handleResult(android.os.Message.obtain(null, 4));
        assertEquals(View.VISIBLE, cloud.emptyView.getVisibility());
        assertEquals(View.GONE, cloud.errorView.getVisibility());
        cloud.handleResult(android.os.Message.obtain(null, 5));
        assertEquals(View.VISIBLE, cloud.errorView.getVisibility());
        assertEquals(View.GONE, cloud.emptyView.getVisibility());
    }

    /**
     * The cloud list's 全选 asks the host's fee query: the catalogue's free song is chosen, its paid one is not, and
     * a song that the catalogue does not know opens the song search, which finds the catalogue's copy.
     */
    @Test
    public void theCloudListsSelectAllChoosesTheFreeSongs() throws Exception {
        org.json.JSONArray store = Backend.start().store().data.getJSONArray("songs");
        store.put(new JSONObject().put("songid", 191).put("hash", "f91a2b3c4d5e6f709191").put("songname", "Lantern Street").put("singername", "Mira Holt"));
        store.put(new JSONObject().put("songid", 192).put("hash", "f92a2b3c4d5e6f709292").put("songname", "Glass River").put("singername", "Mira Holt").put("prop", 8));
        String[][] songs = {{"f91a2b3c4d5e6f709191", "Lantern Street", "Mira Holt"}, {"f92a2b3c4d5e6f709292", "Glass River", "Mira Holt"},
                {"0e9d8c7b6a5f4e3d2c1b", "Harbour Lights", "Aster Vale"}};
        KGPlayListDao.insert(new Playlist(8, "Night drive"));
        for (String[] s : songs) {
            KGMusic music = new KGMusic();
            music.setHash(s[0]);
            music.setSongName(s[1]);
            music.setSingerName(s[2]);
            music.setDuration(200000);
            PlaylistSongDao.insert(8, music);
        }
        HostMainActivity host = openDeviceList("Night drive");
        View list = host.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(list, "全选"));
        HostScreens.settle();
        KuqunSongSelection chosen = KuqunSongSelection.getInstance();
        assertTrue(chosen.containsSong(songs[0][0]) && !chosen.containsSong(songs[1][0]) && !chosen.containsSong(songs[2][0]));
        // the device's own copy of Harbour Lights: the search dialog lists the catalogue's song
        HostScreens.tap(HostScreens.findText(list, "Harbour Lights"));
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Harbour Lights"));
        com.zaltatro.android.kuqun.main.songadd.SongAdder.dismissDialogs();
    }

    /** A reset of the shared create form leaves no recorded voice behind, its length included, for the next group. */
    @Test
    public void theFormsResetDropsTheVoiceAndItsLength() {
        KuqunSongSelection form = KuqunSongSelection.getInstance();
        form.text7 = "voice.amr";
        form.text8 = "12";
        form.reset();
        assertEquals("", form.text7);
        assertEquals("", form.text8);
    }

    /** The introduction step's voice recording, as the create steps open it: the dialog counts down the minute's last seconds. */
    @Test
    public void theVoiceRecordingCountsDownItsLastSeconds() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        Bundle create = new Bundle();
        create.putBoolean("is_create_kuqun", true);
        ((DelegateFragment) host.getTopFragment()).startFragment(CreateKuqunDescFragment.class, create);
        HostScreens.settle();
        host.getTopFragment().getView().findViewById(R.id.ie).performClick();
        CountdownDialog dialog = (CountdownDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.km);
        assertEquals("点击录音 最长60秒", title.getText().toString());

        dialog.getIconView().performClick();
        HostScreens.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(51500));
        assertEquals("0:51", title.getText().toString());
        assertEquals("离结束还有9秒", ((TextView) dialog.findViewById(R.id.kx)).getText().toString());
    }

    /** The live auth info page (as the main screen's plus opens it without a verified real name): a sung clip recorded for 35 s and saved. */
    @Test
    public void theAuthInfoPageRecordsASungClip() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        KuqunNavigator.showRealNameAuth((DelegateFragment) host.getTopFragment());
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(page, "录制一段清唱"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.kuqun_record_mic).performClick();
        HostScreens.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        dialog.findViewById(R.id.kuqun_record_mic).performClick();
        HostScreens.settle();
        assertEquals("时长：0:35，点击试听", ((TextView) dialog.findViewById(R.id.kuqun_record_title)).getText().toString());
        dialog.findViewById(R.id.kuqun_record_right_button).performClick();
        HostScreens.settle();
        assertEquals("35'", ((TextView) page.findViewById(R.id.e_)).getText().toString());
    }

    /** The sung clip's replay on the live auth info page: 停止试听 stops it, and a replay left alone ends at the clip's length. */
    @Test
    public void theSungClipsReplayStopsAndEndsAtItsLength() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        KuqunNavigator.showRealNameAuth((DelegateFragment) host.getTopFragment());
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "录制一段清唱"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View mic = dialog.findViewById(R.id.kuqun_record_mic);
        TextView title = (TextView) dialog.findViewById(R.id.kuqun_record_title);
        mic.performClick();
        HostScreens.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        mic.performClick();
        HostScreens.settle();
        mic.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("0:10", title.getText().toString());
        assertEquals("停止试听", mic.getContentDescription().toString());
        mic.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("时长：0:35，点击试听", title.getText().toString());
        assertEquals("试听录音", mic.getContentDescription().toString());

        mic.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        assertEquals("时长：0:35，点击试听", title.getText().toString());
    }

    /**
     * The cover of the name step: its chooser says 拍照 and 从相册选择; each starts the host's camera or gallery,
     * whose result (a photo written where the camera was told, a picked picture) goes on to the crop screen.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCoverChooserTakesAPhotoOrPicksOne() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        View page = host.getTopFragment().getView();
        HostScreens.tap(page.findViewById(R.id.iq));
        HostScreens.settle();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HostScreens.drawPng(chooser, new File("target/cover-chooser.png"));
        assertTrue(HostScreens.visibleTexts(chooser).toString(), HostScreens.visibleTexts(chooser).containsAll(java.util.Arrays.asList("拍照", "从相册选择")));

        HostScreens.tap(HostScreens.findText(chooser, "拍照"));
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        android.net.Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(com.zaltatro.android.common.imagecrop.CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getData());

        HostScreens.tap(page.findViewById(R.id.iq));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, shadowOf(host).getNextStartedActivityForResult().intent.getData());
    }

    /**
     * The song choice's 本地 tab: the songs in the device's music folder; a tap looks one up in the catalogue by
     * singer and name: the catalogue's free song is chosen, one it lacks by that name (no singer) opens the song
     * search, which lists the catalogue's song.
     */
    @Test
    public void theLocalTabChoosesAKnownSongAndSearchesAnUnknownOne() throws Exception {
        File folder = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        for (String name : new String[]{"Aster Vale - Harbour Lights.wav", "Paper Moon.wav"}) {
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 96000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + 96000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(96000);
            java.nio.file.Files.write(new File(folder, name).toPath(), wav.array());
        }
        HostMainActivity host = openSongTab(2);
        View page = host.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(page, "Harbour Lights"));
        HostScreens.settle();
        assertTrue(KuqunSongSelection.getInstance().containsSong("a1f0c2d3e4b5a6978812"));
        HostScreens.tap(HostScreens.findText(page, "Paper Moon"));
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Aster Vale"));
        assertEquals(1, KuqunSongSelection.getInstance().songs.size());
        com.zaltatro.android.kuqun.main.songadd.SongAdder.dismissDialogs();
    }

    /** The device's songs set on the 本地 tab's adapter tell its list that they changed. */
    @Test
    public void theLocalSongsSetTellTheirList() {
        com.zaltatro.android.kuqun.create.adapter.LocalMusicAdapter adapter =
                new com.zaltatro.android.kuqun.create.adapter.LocalMusicAdapter(org.robolectric.RuntimeEnvironment.getApplication(), null, -1);
        boolean[] changed = {false};
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        adapter.setData(java.util.Collections.singletonList(new com.zaltatro.android.common.entity.LocalMusic()));
        assertTrue(changed[0]);
    }

    /** From the host start, the create steps' song choice, its last (cloud) tab, and the device list of this name. */
    private static HostMainActivity openDeviceList(String name) throws Exception {
        HostMainActivity host = openSongTab(1);
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), name));
        HostScreens.settle();
        return host;
    }

    /** From the host start, the create steps' song choice on its tab this far from the end (1: the last). */
    private static HostMainActivity openSongTab(int fromEnd) throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        Bundle create = new Bundle();
        create.putBoolean("isfromcreate", true);
        ((DelegateFragment) host.getTopFragment()).startFragment(KuqunSelectSongMainFragment.class, create);
        HostScreens.settle();
        DelegateFragment choice = (DelegateFragment) host.getTopFragment();
        choice.getSwipeDelegate().setCurrentItem(choice.getSwipeDelegate().getTabCount() - fromEnd, false);
        HostScreens.settle();
        return host;
    }
}
