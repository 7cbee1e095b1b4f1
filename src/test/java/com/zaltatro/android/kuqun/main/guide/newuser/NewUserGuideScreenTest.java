package com.zaltatro.android.kuqun.main.guide.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;

/**
 * The new-user guide, started from the main screen with the arguments the other main page gives it
 * (nothing in the built module starts it): it shows the backend's voice cards of the sex it picks for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewUserGuideScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
        UserEnvironment.signIn(10001, "Mira", "token-10001", 0);
    }

    /** The guide as the other main page starts it. */
    private static Fragment openGuide() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        DelegateFragment main = (DelegateFragment) activity.getTopFragment();
        Bundle bd = new Bundle();
        bd.putBoolean("iscontious", true);
        bd.putBoolean("viewpager_framework_delegate_open_two_fragment", true);
        bd.putString("source", main.getSourcePath());
        main.startFragment(KuqunNewUserGuideFragment.class, bd, false);
        HostScreens.settle();

        Fragment page = activity.getTopFragment();
        assertEquals(KuqunNewUserGuideFragment.class, page.getClass());
        return page;
    }

    @Test
    public void showsTheVoiceCardsOfTheOtherSex() throws Exception {
        List<String> texts = HostScreens.visibleTexts(openGuide().getView());
        // the user (Mira) is a woman: the guide shows men's cards, Tomas's published one
        assertTrue(texts.toString(), texts.contains("Tomas"));
        // its two buttons say what they do
        assertTrue(texts.toString(), texts.contains("进入TA的酷群") && texts.contains("跳过"));
    }

    /** 进入TA的酷群 on Tomas's card opens the room of his group, Late Night Radio. */
    @Test
    public void enterOpensTheCardsGroup() throws Exception {
        Fragment guide = openGuide();
        HostMainActivity activity = (HostMainActivity) guide.getActivity();
        HostScreens.tap(HostScreens.findText(guide.getView(), "进入TA的酷群"));
        HostScreens.settle();
        Fragment room = activity.getTopFragment().getChildFragmentManager().getFragments().get(0);
        assertEquals(2001, room.getArguments().getInt("grouid"));
        List<String> texts = HostScreens.visibleTexts(room.getView());
        assertTrue(texts.toString(), texts.contains("Late Night Radio") && texts.contains("Evening, everyone. Requests open at ten."));
    }

    /** No card of the other sex yet: the guide shows its empty view and its button, not a blank page. */
    @Test
    public void noCardsShowTheEmptyView() throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002", 1);
        List<String> texts = HostScreens.visibleTexts(openGuide().getView());
        assertTrue(texts.toString(), texts.contains("加载失败，点击重试") && texts.contains("点击重试"));
    }

    /** The card list's load fails (a card the backend cannot read answers an error): the guide shows its error view. */
    @Test
    public void aFailedLoadShowsTheErrorView() throws Exception {
        Backend.start().store().data.getJSONObject("create").getJSONArray("voice_cards").put("unreadable");
        List<String> texts = HostScreens.visibleTexts(openGuide().getView());
        assertTrue(texts.toString(), texts.contains("加载失败，点击重试") && !texts.contains("Tomas"));
    }

    /** The guide reads the signed-in user's gender from the host's settings: a man sees women's cards. */
    @Test
    public void aManSeesTheWomensCards() throws Exception {
        Backend.start().store().data.getJSONObject("create").getJSONArray("voice_cards").put(new JSONObject()
                .put("cardId", 2).put("kugouId", 10003).put("groupId", 2001).put("image", "v2.jpg").put("audio", "v2.m4a")
                .put("passage", "Lena sings").put("duration", 9).put("status", 1));
        UserEnvironment.signIn(10002, "Tomas", "token-10002", 1);
        List<String> texts = HostScreens.visibleTexts(openGuide().getView());
        assertTrue(texts.toString(), texts.contains("Lena") && !texts.contains("Tomas"));
    }
}
