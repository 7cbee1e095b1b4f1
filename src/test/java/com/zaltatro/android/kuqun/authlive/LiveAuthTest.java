package com.zaltatro.android.kuqun.authlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.CreateGroupTest;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunLiveStatus;
import com.zaltatro.android.kuqun.create.auth.LiveAuthStateLoader;
import com.zaltatro.android.kuqun.create.auth.LiveAuthSubmitter;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.Store;

/** Live auth of a group: its room's mic button opens the info page; a submitted application waits for review, a second is refused. */
@RunWith(RobolectricTestRunner.class)
public class LiveAuthTest {

    @After
    public void stop() throws Exception {
        KuqunLiveAuthEntity.releaseInstance();
        KuqunLiveStatus.setStarting(false);
        PlaybackServiceUtil.stop(); // a room's songs stop with the test: the next one waits for its own room to play
        HostScreens.finish();
    }

    /** The submitted application is under review; a second one for the group is refused (errcode 6). */
    @Test
    public void submitThenState() {
        KuqunLiveAuthEntity info = KuqunLiveAuthEntity.getInstance();
        info.setAuthState(2001);
        info.setRealName("Three years of evening shows");
        info.setIdCardNo("mira@example");
        info.setBirthday("http://backend/sing/10001.m4a");
        info.setIssueAuthority("");
        info.setValidFrom("idcard/fore.jpg");
        info.setValidUntil("idcard/back.jpg");
        info.setAddress("idcard/handle.jpg");

        LiveAuthSubmitter.LiveAuthResult first = new LiveAuthSubmitter().submitLiveAuth(info);
        LiveAuthStateLoader.LiveAuthStateResult state = new LiveAuthStateLoader().fetchLiveAuthState(2001);
        LiveAuthSubmitter.LiveAuthResult second = new LiveAuthSubmitter().submitLiveAuth(info);

        assertEquals(1, first.status);
        assertEquals(1, state.status);
        assertEquals(2, state.authStatus);
        assertEquals(0, second.status);
        assertEquals(6, second.errorCode);
    }

    /**
     * The owner of a group without a live application taps the room's mic button while its songs play: the info page
     * opens for the group, the info and the three ID card pictures go in as an application under review, and the mic
     * button then tells the owner to wait (status 2) instead of going on the air (status 1).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMicButtonAppliesAndTheOwnerWaitsOffTheAir() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2002).toString()).put("groupid", 2101).put("name", "My Stage")
                .put("owner", store.meId()).put("managers", new JSONArray()).put("members", new JSONArray().put(store.meId())));
        HostMainActivity host = HostScreens.startRoom(2101);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        for (int i = 0; i < 10 && !PlaybackServiceUtil.isKuqunPlaying(); i++) {
            HostScreens.settle();
        }
        View mic = room.getView().findViewById(R.id.kuqun_live_mic_btn);
        mic.performClick();
        HostScreens.settle();

        assertTrue(host.getTopFragment() instanceof KuqunLiveAuthInfoFragment);
        assertNotNull(HostScreens.findText(host.getTopFragment().getView(), "下一步"));
        CreateGroupTest.sendLiveAuthInfo(host);
        CreateGroupTest.sendIdCardPictures(host);

        assertEquals(room, host.getTopFragment());
        assertTrue("the room shows again", room.getView().isShown());
        mic.performClick();
        HostScreens.settle();
        assertEquals("您的酷群正在认证中，请耐心等待结果", ShadowToast.getTextOfLatestToast());
        assertFalse(KuqunLiveStatus.isStarting());
    }

    /**
     * Mira owns Morning Run. On the ID picture step of its live auth (from the room's mic button) a slot's tap offers
     * 拍照 and 从相册选择 (the device's storage mounted): 拍照 puts the camera's photo in the front slot, 从相册选择 the
     * album's picture in the back slot.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anIdPictureIsTakenThroughTheChooser() throws Exception {
        Store store = Backend.start().store();
        store.group(2002).put("owner", store.meId());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        HostMainActivity host = HostScreens.startRoom(2002);
        for (int i = 0; i < 10 && !PlaybackServiceUtil.isKuqunPlaying(); i++) {
            HostScreens.settle();
        }
        host.getTopFragment().getView().findViewById(R.id.kuqun_live_mic_btn).performClick();
        HostScreens.settle();
        CreateGroupTest.sendLiveAuthInfo(host);
        View page = host.getTopFragment().getView();
        int[] slots = {R.id.y, R.id.z};
        String[] items = {"拍照", "从相册选择"};
        for (int k = 0; k < 2; k++) {
            CardPicAuthItem slot = (CardPicAuthItem) page.findViewById(slots[k]);
            android.graphics.drawable.Drawable placeholder = slot.getRightBgImage().getDrawable();
            slot.getLeftTipsLayout().performClick();
            HostScreens.settle();
            android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            HostScreens.tap(HostScreens.findText(chooser.getWindow().getDecorView(), items[k]));
            HostScreens.settle();
            assertFalse(chooser.isShowing());
            android.graphics.drawable.Drawable picture = slot.getRightBgImage().getDrawable();
            assertTrue(items[k], picture instanceof android.graphics.drawable.BitmapDrawable && picture != placeholder);
        }
    }

    /**
     * The owner of a group whose live auth passed, with a headset plugged in, taps the mic button: the voice live
     * starts (the server holds the group's live), the progress dialog closes and the room shows the live on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anApprovedOwnerWithAHeadsetStartsTheLive() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2002).toString()).put("groupid", 2101).put("name", "My Stage")
                .put("owner", store.meId()).put("managers", new JSONArray()).put("members", new JSONArray().put(store.meId())));
        // the review passed (the test's own setting)
        store.data.getJSONObject("create").getJSONArray("live_auth")
                .put(new JSONObject().put("memberid", store.meId()).put("groupid", 2101).put("status", 1));
        android.media.AudioManager audio = (android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true); // a headset plugged in (Robolectric's audio manager keeps it)
        HostMainActivity host = HostScreens.startRoom(2101);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        for (int i = 0; i < 10 && !PlaybackServiceUtil.isKuqunPlaying(); i++) {
            HostScreens.settle();
        }
        room.getView().findViewById(R.id.kuqun_live_mic_btn).performClick();
        HostScreens.settle();

        // no 为保证效果，请佩戴耳机后开启语音直播: the live is starting
        assertTrue(KuqunLiveStatus.isStarting());
        for (int i = 0; i < 20 && !PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100); // the player checks the recording a second after it starts
            HostScreens.settle();
        }
        HostScreens.settle();
        assertNotNull(store.group(2101).optJSONObject("live"));
        assertEquals("语音直播已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(room.isProgressDialogShowing());
        assertEquals("the live button is lit", Color.parseColor("#ff9537"),
                ((android.graphics.drawable.GradientDrawable) room.getView().findViewById(R.id.kuqun_live_mic_btn).getBackground()).getColor().getDefaultColor());

        // the room's tip is the owner's own, not the listeners' 群主已开启语音直播
        android.widget.TextView tip = (android.widget.TextView) room.getView().findViewById(R.id.db);
        assertFalse(tip.getText().toString(), "群主已开启语音直播".contentEquals(tip.getText()));

        room.getView().findViewById(R.id.kuqun_live_mic_btn).performClick(); // the owner ends it: no live is left for the next test
        for (int i = 0; i < 20 && PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
        HostScreens.settle();
        assertEquals("群主已关闭语音直播", tip.getText().toString());
    }

    /**
     * Mira, on air in her group Morning Run (its live application passed, a headset in), pulls the headset out: the
     * host's playback service hears the system's broadcast and ends her live, and the room tells her why.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pullingTheHeadsetOutEndsTheOwnersLive() throws Exception {
        Store store = approvedOwnerOfMorningRun();
        android.media.AudioManager audio = (android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        View screen = HostScreens.startRoom(2002).getWindow().getDecorView();
        for (int i = 0; i < 10 && !PlaybackServiceUtil.isKuqunPlaying(); i++) {
            HostScreens.settle();
        }
        screen.findViewById(R.id.kuqun_live_mic_btn).performClick();
        for (int i = 0; i < 20 && !PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
        assertTrue(PlaybackServiceUtil.getKuqunLiveStatus());

        audio.setWiredHeadsetOn(false);
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(
                new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        for (int i = 0; i < 20 && PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
        HostScreens.settle();
        assertFalse(PlaybackServiceUtil.getKuqunLiveStatus());
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(HostScreens.visibleTexts(tip.getWindow().getDecorView()).toString(),
                HostScreens.visibleTexts(tip.getWindow().getDecorView()).contains("耳机被拔出，语音直播已关闭"));
    }

    /**
     * A sound pack on the device, among the store's room resources (classify 2): Mira, whose live application for her
     * group Morning Run passed, opens it from the main screen and starts her live with a headset: 音效 shows, and its
     * panel lists the pack.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLiveOwnersSoundPanelListsTheSounds() throws Exception {
        Store store = approvedOwnerOfMorningRun();
        JSONObject pack = new JSONObject().put("identify", 11).put("name", "Applause").put("res_version", 1).put("classify", 2)
                .put("url", "http://backend/res/applause.zip");
        store.data.getJSONObject("room_resources").getJSONArray("list").put(pack);
        // the pack as its download leaves it: its files under their local names, named in the resources' config
        String res = com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager.getInstance().getResDir();
        for (String name : new String[]{"applause.png", "applause.mp3", "config.txt"}) {
            HostScreens.write(new java.io.File(res + "2/applause", com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils.toLocalName(name)),
                    name.equals("config.txt") ? "{\"files\":[\"applause.png\",\"applause.mp3\"],\"images\":[\"applause.png\"],\"sounds\":[\"applause.mp3\"]}" : name);
        }
        HostScreens.write(new java.io.File(res, com.zaltatro.common.utils.FileNameEncoder.encode("config.txt")),
                new JSONObject().put("list", new JSONArray().put(new JSONObject(pack.toString()).put("animDirPath", "/applause"))).toString());
        ((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "Morning Run"));
        for (int i = 0; i < 10 && !PlaybackServiceUtil.isKuqunPlaying(); i++) {
            HostScreens.settle();
        }
        screen.findViewById(R.id.kuqun_live_mic_btn).performClick();
        for (int i = 0; i < 20 && !PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }

        assertTrue(screen.findViewById(R.id.ou).isShown());
        HostScreens.tap(screen.findViewById(R.id.ou));
        HostScreens.settle();
        assertNotNull(HostScreens.findText(screen, "Applause"));
        screen.findViewById(R.id.kuqun_live_mic_btn).performClick(); // the owner ends it
        for (int i = 0; i < 20 && PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
    }

    /** The info page's next, with a field left empty, names that field and stays. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theInfoPageNamesTheFieldLeftEmpty() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        ((KuQunChatFragment) host.getTopFragment()).onLiveAuthStateLoaded(new LiveAuthStateLoader().fetchLiveAuthState(2001), true);
        HostScreens.settle();
        View page = host.getTopFragment().getView();

        String[] asked = {"请填写直播经历", "请填写直播规划", "请填写作品地址", "请填写QQ号"};
        int[] fields = {R.id.i5, R.id.i6, R.id.i7, R.id.i8};
        for (int i = 0; i < fields.length; i++) {
            page.findViewById(R.id.i9).performClick();
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(fields[i])).setText("Mira Sol");
        }
        assertTrue(host.getTopFragment() instanceof KuqunLiveAuthInfoFragment);
    }

    /** The info page's title button opens the host's web page 酷群主播招募 on the backend's recruitment page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTitleButtonOpensTheRecruitmentPage() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        ((KuQunChatFragment) host.getTopFragment()).onLiveAuthStateLoaded(new LiveAuthStateLoader().fetchLiveAuthState(2001), true);
        HostScreens.settle();
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.title_menu_button));
        HostScreens.settle();

        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "酷群主播招募"));
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.getTopFragment().getView()).getLastLoadedUrl();
        assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains("上传身份证照片"));
    }

    /**
     * The form that the main screen's + opens without a verified real name: its contact, introduction and a sung clip,
     * then the three ID card pictures: the application is stored and the form closes with the picture step.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePlusFormClosesWithTheIdPictures() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        com.zaltatro.android.kuqun.KuqunNavigator.showRealNameAuth((com.zaltatro.android.common.delegate.DelegateFragment) host.getTopFragment());
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        ((EditText) page.findViewById(R.id.e4)).setText("13800000000");
        ((EditText) page.findViewById(R.id.e3)).setText("Evening shows for three years");
        HostScreens.tap(HostScreens.findText(page, "录制一段清唱"));
        android.app.Dialog clip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clip.findViewById(R.id.kuqun_record_mic).performClick();
        HostScreens.settle();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(35));
        clip.findViewById(R.id.kuqun_record_mic).performClick();
        HostScreens.settle();
        clip.findViewById(R.id.kuqun_record_right_button).performClick();
        HostScreens.settle();
        page.findViewById(R.id.dr).performClick();
        HostScreens.settle();
        CreateGroupTest.sendIdCardPictures(host);

        JSONArray auths = Backend.start().store().data.getJSONObject("create").getJSONArray("live_auth");
        assertEquals("Evening shows for three years", auths.getJSONObject(auths.length() - 1).getString("expirence"));
        assertEquals(com.zaltatro.android.kuqun.main.CoolGroupMainFragment.class, host.getTopFragment().getClass());
    }

    /** An ID picture that the server refuses (status 0), though its reply names a file, leaves no file name. */
    @Test
    public void aRefusedIdPictureUploadNamesNoFile() throws Exception {
        Backend.start().routes().key("kuqun_id_upload", (call, store) -> Store.fail(1007, "签名无效")
                .put("data", new JSONObject().put("filename", "idcard/x.jpg").put("bucket", "idcard")));
        java.io.File picture = java.io.File.createTempFile("fore", ".jpg");
        HostScreens.write(picture, "jpeg");
        assertNull(new com.zaltatro.android.kuqun.create.auth.KuqunIdVerifyConfig("/app/kuqun_id_upload")
                .upload(picture.getPath(), "a1").getFileName());
    }

    /** The test's own setting: Mira owns Morning Run (2002) and her live application for it passed. */
    private static Store approvedOwnerOfMorningRun() throws Exception {
        Store store = Backend.start().store();
        store.group(2002).put("owner", store.meId());
        store.data.getJSONObject("create").getJSONArray("live_auth")
                .put(new JSONObject().put("memberid", store.meId()).put("groupid", 2002).put("status", 1));
        return store;
    }
}
