package com.zaltatro.android.kuqun.voicecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.Backend;

/** Voice cards: the list page (its guide opens it) plays a card; the user's own card page (from my groups), edited and published. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceCardScreenTest {

    @After
    public void stop() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        PlaybackServiceUtil.stopPlayVoice();
        HostScreens.finish();
    }

    /**
     * The list shows the published cards (in use), Lena's next to the seed's, and plays the card shown; the card's
     * play button pauses it and plays it on, and it ends at the seed card's length.
     */
    @Test
    public void listPlaysACard() throws Exception {
        Backend.start().store().data.getJSONObject("create").getJSONArray("voice_cards").put(new JSONObject()
                .put("cardId", 2).put("kugouId", 10003).put("groupId", 2001).put("image", "v2.jpg").put("audio", "v2.m4a")
                .put("passage", "Lena sings").put("duration", 9).put("status", 1));
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // a playing card pulses forever: frames come only as the test moves the clock (an unpaused choreographer
        // moves it at each frame)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunVoiceCardListFragment.class, null);
        HostScreens.settle();
        Fragment list = host.getTopFragment();
        assertTrue(list instanceof KuqunVoiceCardListFragment);
        frames(() -> HostScreens.findText(list.getView(), "把最好的声音留给你") != null);
        View card = HostScreens.findText(list.getView(), "把最好的声音留给你");
        assertNotNull(HostScreens.visibleTexts(list.getView()).toString(), card);
        assertNotNull(HostScreens.findText(list.getView(), "Tomas"));

        // the card shown plays; the passage sits in the card's name panel, the play button on the card above it:
        // it pauses the card and plays it on. The button pauses only once the card shows that it plays (its icon
        // hn): the player tells that from its own thread through the main thread, where a picture that lands after
        // the last frame asks for a layout, and the news waits behind that layout until the next frame
        View play = ((View) card.getParent().getParent()).findViewById(R.id.a7u);
        ImageView icon = (ImageView) play.findViewById(R.id.a7w);
        frames(() -> PlaybackServiceUtil.isSecondPlayerPlaying() && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.hn);
        assertEquals(R.drawable.hn, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(PlaybackServiceUtil.getCurVoiceUrl(), PlaybackServiceUtil.getCurVoiceUrl().endsWith("v1.m4a"));
        // the card's cover (v1.jpg) is the picture the backend serves, in place of the placeholder
        ImageView cover = (ImageView) ((View) card.getParent().getParent()).findViewById(R.id.a7t);
        java.util.function.Supplier<Object> picture = () -> cover.getDrawable() instanceof android.graphics.drawable.TransitionDrawable
                ? ((android.graphics.drawable.TransitionDrawable) cover.getDrawable()).getDrawable(1) : cover.getDrawable();
        frames(() -> picture.get() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        assertTrue(String.valueOf(picture.get()), picture.get() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        play.performClick();
        frames(() -> !PlaybackServiceUtil.isSecondPlayerPlaying());
        assertFalse(PlaybackServiceUtil.isSecondPlayerPlaying());
        assertEquals(R.drawable.hq, shadowOf(icon.getDrawable()).getCreatedFromResId());
        play.performClick();
        frames(PlaybackServiceUtil::isSecondPlayerPlaying);
        assertTrue(PlaybackServiceUtil.isSecondPlayerPlaying());
        assertTrue(PlaybackServiceUtil.getCurVoiceUrl(), PlaybackServiceUtil.getCurVoiceUrl().endsWith("v1.m4a"));
        // the backend serves the seed's clip as the card's 12 s: the card plays to its end, then stops pulsing
        playsTo(12000);
        assertEquals(R.drawable.hq, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the next card of the list (one a page)
        View pages = card;
        while (!(pages instanceof android.support.v7.widget.RecyclerView)) {
            pages = (View) pages.getParent();
        }
        ((android.support.v7.widget.RecyclerView) pages).scrollToPosition(1);
        frames(() -> HostScreens.findText(list.getView(), "Lena sings") != null);
        assertNotNull(HostScreens.visibleTexts(list.getView()).toString(), HostScreens.findText(list.getView(), "Lena sings"));
    }

    /** A page of the list holds 10 cards: scrolled to the tenth, the list loads the next page. */
    @Test
    public void listLoadsTheNextPageAtItsLastCard() throws Exception {
        JSONArray cards = Backend.start().store().data.getJSONObject("create").getJSONArray("voice_cards");
        for (int c = 2; c <= 11; c++) {
            cards.put(new JSONObject().put("cardId", c).put("kugouId", 10003).put("groupId", 2001).put("image", "v" + c + ".jpg")
                    .put("audio", "v" + c + ".m4a").put("passage", "Card " + c).put("duration", 9).put("status", 1));
        }
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        android.support.v7.widget.RecyclerView pages = openCardList(host);
        assertEquals(10, pages.getAdapter().getItemCount());
        pages.smoothScrollToPosition(9);
        frames(() -> pages.getAdapter().getItemCount() == 11);
        pages.scrollToPosition(10);
        frames(() -> HostScreens.findText(host.getTopFragment().getView(), "Card 11") != null);
        assertNotNull(HostScreens.visibleTexts(host.getTopFragment().getView()).toString(),
                HostScreens.findText(host.getTopFragment().getView(), "Card 11"));
    }

    /**
     * Moves the clock on a frame at a time (50 ms) while work of other threads comes in, until the condition holds
     * (10 s at most); then lets the screen take what they posted.
     */
    private static void frames(java.util.function.BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        HostScreens.settle();
    }

    /**
     * The clip playing (its length fetched) plays on until the clip's position reaches the length given (ms), and
     * there the player lets it go.
     */
    private static void playsTo(long length) throws InterruptedException {
        HostScreens.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(length - 100 - PlaybackServiceUtil.getKGSecondPlayerCurrentPosition()));
        assertTrue(PlaybackServiceUtil.isSecondPlayerPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        HostScreens.settle();
        assertFalse(PlaybackServiceUtil.isSecondPlayerPlaying());
    }

    /** Opens the card list page over the host's top page and waits for its first cards. */
    private static android.support.v7.widget.RecyclerView openCardList(HostMainActivity host) throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunVoiceCardListFragment.class, null);
        HostScreens.settle();
        android.support.v7.widget.RecyclerView pages = ((com.zaltatro.android.kuqun.voicecard.widget.KuqunPullToRefreshRecyclerView)
                host.getTopFragment().getView().findViewById(R.id.aau)).getRefreshableView();
        frames(() -> pages.getChildCount() > 0);
        return pages;
    }

    /** The user's own card page in group 2001, as my groups open it. */
    private static HostMainActivity openMyCard() throws Exception {
        return openMyCard(HostScreens.start(HostMainActivity.MAIN_KEY, null));
    }

    private static HostMainActivity openMyCard(HostMainActivity host) throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("is_guest", false);
        args.putInt("groupId", 2001);
        args.putBoolean("is_modify", false);
        args.putLong("kugouId", 10001);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunVoiceCardFragment.class, args);
        HostScreens.settle();
        return host;
    }

    /** My groups open the user's own card page: no card yet, so it offers to record one. */
    @Test
    public void myCardPage() throws Exception {
        HostMainActivity host = openMyCard();
        assertTrue(host.getTopFragment() instanceof KuqunVoiceCardFragment);
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "我的语音卡"));
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "点击录制声音"));
        // the edit card shows the backend's passage to read, within the window, and the passage's song
        View decor = host.getWindow().getDecorView();
        android.widget.TextView passage = decor.findViewById(R.id.af1);
        android.graphics.Rect at = new android.graphics.Rect();
        boolean moon = "今晚的月色和歌声都很温柔".contentEquals(passage.getText());
        assertTrue(HostScreens.visibleTexts(decor).toString(), (moon || "把最好的声音留给你".contentEquals(passage.getText()))
                && passage.getGlobalVisibleRect(at) && at.bottom <= decor.getHeight());
        assertNotNull(HostScreens.visibleTexts(decor).toString(), HostScreens.findText(decor, moon ? "月色-歌手乙" : "留声-歌手甲"));
    }

    /** The user's card in use shows its first label beside its passage. */
    @Test
    public void myCardShowsItsLabel() throws Exception {
        Backend.start().store().data.getJSONObject("create").getJSONArray("voice_cards").put(new JSONObject()
                .put("cardId", 2).put("kugouId", 10001).put("groupId", 2001).put("image", "v2.jpg").put("audio", "v2.m4a")
                .put("passage", "Lena sings").put("duration", 9).put("status", 1).put("labels", new JSONArray().put("温柔")));
        View decor = openMyCard().getWindow().getDecorView();
        frames(() -> HostScreens.findText(decor, "当前声音名片使用中") != null);
        assertNotNull(HostScreens.visibleTexts(decor).toString(), HostScreens.findText(decor, "温柔"));
    }
    /**
     * Editing and publishing the user's card: a cover (a finger on 添加, then on the chooser's 从相册选择), a recording
     * (the recorder stand-in writes the file; the page's minimum length passes on the clock), publish: the card is in the
     * store, waiting for review, with the uploaded picture and recording; the page reopened shows it, and its 试听
     * plays the recording to its length. Once it passes review, the list page
     * plays it from the backend to the recording's length.
     */
    @Test
    public void editAndPublishMyCard() throws Exception {
        HostMainActivity host = openMyCard();
        View decor = host.getWindow().getDecorView();
        HostScreens.touch(decor.findViewById(R.id.aet));
        HostScreens.touch(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        HostScreens.settle();
        assertTrue(((ImageView) decor.findViewById(R.id.aeu)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        HostScreens.touch(HostScreens.findText(decor, "点击录制声音"));
        frames(() -> HostScreens.findText(decor, "正在录音中") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        HostScreens.touch(HostScreens.findText(decor, "正在录音中"));
        HostScreens.settle();
        HostScreens.touch(HostScreens.findText(decor, "发布"));
        HostScreens.settle();

        assertEquals("发布成功,请等待审核", ShadowToast.getTextOfLatestToast());
        JSONArray cards = Backend.start().store().data.getJSONObject("create").getJSONArray("voice_cards");
        JSONObject mine = cards.getJSONObject(cards.length() - 1);
        assertEquals(10001, mine.getLong("kugouId"));
        assertEquals(0, mine.getInt("status")); // under review
        assertNotNull(mine.getString("image"), uploaded(mine.getString("image")));
        assertTrue(mine.getString("audio").length() > 0);

        // reopened, the page shows the card waiting for review; a finger reaches its 试听, which plays the recording
        // from the backend to its length
        host.onBackPressed();
        HostScreens.settle();
        openMyCard(host);
        assertNotNull(HostScreens.visibleTexts(decor).toString(), HostScreens.findText(decor, mine.getString("passage")));
        View listen = HostScreens.findText(decor, "试听(6s)");
        assertNotNull(HostScreens.visibleTexts(decor).toString(), listen);
        HostScreens.touch(listen);
        frames(() -> String.valueOf(PlaybackServiceUtil.getCurVoiceUrl()).endsWith("/" + mine.optString("audio")));
        assertTrue(PlaybackServiceUtil.getCurVoiceUrl(), PlaybackServiceUtil.getCurVoiceUrl().endsWith("/" + mine.getString("audio")));
        playsTo(recordingLength(mine));

        // the card passes review: the list page's next card, a finger on its play button, plays it from the backend,
        // the uploaded recording, to its own length
        mine.put("status", 1);
        host.onBackPressed();
        HostScreens.settle();
        android.support.v7.widget.RecyclerView pages = openCardList(host);
        pages.scrollToPosition(1);
        frames(() -> pages.findViewHolderForAdapterPosition(1) != null);
        HostScreens.touch(pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a7u));
        frames(() -> String.valueOf(PlaybackServiceUtil.getCurVoiceUrl()).endsWith("/" + mine.optString("audio")));
        assertTrue(PlaybackServiceUtil.getCurVoiceUrl(), PlaybackServiceUtil.getCurVoiceUrl().endsWith("/" + mine.getString("audio")));
        playsTo(recordingLength(mine));
    }

    /** The length (ms) of the card's recording as the backend keeps it. */
    private static long recordingLength(JSONObject card) throws Exception {
        byte[] wav = uploaded(card.getString("audio"));
        return com.zaltatro.framework.database.LocalMusicDao.wavLength(wav, wav.length);
    }

    /** The bytes of the uploaded file the backend keeps under that name (null for none). */
    private static byte[] uploaded(String name) throws Exception {
        byte[] bytes = null;
        JSONArray files = Backend.start().store().data.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            if (files.getJSONObject(i).getString("filename").equals(name)) {
                bytes = java.util.Base64.getDecoder().decode(files.getJSONObject(i).getString("bytes"));
            }
        }
        return bytes;
    }
}
