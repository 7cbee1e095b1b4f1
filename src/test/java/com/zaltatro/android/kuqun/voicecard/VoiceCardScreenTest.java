package com.zaltatro.android.kuqun.voicecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Voice cards: the list page (its guide opens it) plays a card; the user's own card page (from my groups). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceCardScreenTest {

    @After
    public void stop() throws Exception {
        PlaybackServiceUtil.stopPlayVoice();
        HostScreens.finish();
    }

    /** The list shows the published cards; the card's play button hands its recording to the voice player. */
    @Test
    public void listPlaysACard() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunVoiceCardListFragment.class, null);
        HostScreens.settle();
        Fragment list = host.getTopFragment();
        assertTrue(list instanceof KuqunVoiceCardListFragment);
        View card = HostScreens.findText(list.getView(), "把最好的声音留给你");
        assertNotNull(HostScreens.visibleTexts(list.getView()).toString(), card);
        assertNotNull(HostScreens.findText(list.getView(), "Tomas"));

        ((View) card.getParent()).findViewById(R.id.a7u).performClick();
        HostScreens.settle();
        assertTrue(PlaybackServiceUtil.isSecondPlayerPlaying());
        assertTrue(PlaybackServiceUtil.getCurVoiceUrl(), PlaybackServiceUtil.getCurVoiceUrl().endsWith("v1.m4a"));
    }

    /** My groups open the user's own card page: no card yet, so it offers to record one. */
    @Test
    public void myCardPage() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        Bundle args = new Bundle();
        args.putBoolean("is_guest", false);
        args.putInt("groupId", 2001);
        args.putBoolean("is_modify", false);
        args.putLong("kugouId", 10001);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunVoiceCardFragment.class, args);
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunVoiceCardFragment);
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "我的语音卡"));
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "点击录制声音"));
    }
}
