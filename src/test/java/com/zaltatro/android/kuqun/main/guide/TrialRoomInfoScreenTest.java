package com.zaltatro.android.kuqun.main.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The trial room info page (nothing in the module opens it: it is started here from the main screen
 * the way its fragments start pages) lists the backend's trial rooms; a room opens from it; its redirect
 * entry opens the voice app's download page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrialRoomInfoScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void listsTheTrialRoomsAndOpensOne() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunTrialRoomInfoFragment.class, null);
        HostScreens.settle();

        Fragment page = activity.getTopFragment();
        assertEquals(KuqunTrialRoomInfoFragment.class, page.getClass());
        List<String> texts = HostScreens.visibleTexts(page.getView());
        // groups 2001 and 2002 let guests in, 2003 does not
        assertTrue(texts.toString(), texts.contains("Late Night Radio") && texts.contains("Morning Run"));
        assertFalse(texts.toString(), texts.contains("Quiz Corner"));

        TextView room = HostScreens.findText(page.getView(), "Morning Run");
        assertNotNull(room);
        // its cell's title is the group's first label, from the backend's labels as the parser fills them
        TextView label = (TextView) ((View) room.getParent().getParent()).findViewById(R.id.zf);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Dance", label.getText().toString());
        HostScreens.touch(room);
        HostScreens.settle();
        Fragment top = activity.getTopFragment();
        assertEquals(SlideKuqunFragment.class, top.getClass());
        boolean shown = false;
        for (Fragment f : top.getChildFragmentManager().getFragments()) {
            shown |= f.getArguments() != null && f.getArguments().getInt("grouid") == 2002;
        }
        assertTrue(top.getChildFragmentManager().getFragments().toString(), shown);
    }

    @Test
    public void theRedirectEntryOpensTheAppsDownloadPage() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunTrialRoomInfoFragment.class, null);
        HostScreens.settle();
        View entry = activity.getTopFragment().getView().findViewById(R.id.aao);
        // the voice app is not installed here: the entry offers it
        assertEquals("使用鱼声app，体验完整内容", ((TextView) entry).getText().toString());

        HostScreens.tap(entry);
        HostScreens.settle();
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("market://details?id=com.zaltatro.android.kuqunapp", page.getDataString());
    }
}
