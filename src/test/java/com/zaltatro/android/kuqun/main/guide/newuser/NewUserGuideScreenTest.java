package com.zaltatro.android.kuqun.main.guide.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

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
    }

    @Test
    public void showsTheVoiceCardsOfTheOtherSex() throws Exception {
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
        List<String> texts = HostScreens.visibleTexts(page.getView());
        // the user (Mira) is a woman: the guide shows men's cards, Tomas's published one
        assertTrue(texts.toString(), texts.contains("Tomas"));
        // its two buttons say what they do
        assertTrue(texts.toString(), texts.contains("进入TA的酷群") && texts.contains("跳过"));
    }
}
