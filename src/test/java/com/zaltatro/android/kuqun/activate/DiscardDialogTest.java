/*
 * Drives the group info page through the host activity. The test makes the signed-in user (10001)
 * a manager of group 2001, opens the edit page and then the name page, types a new name and
 * presses back. It then checks the dialog's text, taps its positive button, and expects the edit
 * page back on top with the stored name unchanged. HostScreens.settle follows each tap or key so
 * that queued work runs before the next step reads the screen.
 */
package com.zaltatro.android.kuqun.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.detail.KuqunChangeNameFragment;
import com.zaltatro.android.kuqun.detail.KuqunEditInfoFragment;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

/** Leaving a page with a changed text asks first (DiscardDialogHelper): discarding closes it and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscardDialogTest {
    /**
     * Runs after every test, pass or fail, so no host screen is left for the next one.
     */
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void backFromAChangedNameAsksThenDiscards() throws Exception {
        // The store's group object is kept so that the last assertion can read the name the
        // backend holds after the discard.
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);
        Bundle args = HostScreens.group();
        args.putInt("role", 2);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        // Polls for at most 10 000 ms for the edit label, which shows only once the page has
        // loaded; when time runs out the loop just ends.
        long end = System.currentTimeMillis() + 10000;
        while (HostScreens.findText(host.getWindow().getDecorView(), "编辑") == null && System.currentTimeMillis() < end) {
            HostScreens.settle();
        }
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_edit_name_row));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunChangeNameFragment);
        ((EditText) host.getTopFragment().getView().findViewById(R.id.iv)).setText("After Midnight");

        // Back goes through the activity's onKeyDown, as a hardware key would, so the page's own
        // back handling decides to ask first.
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HostScreens.settle();
        PopMessageDialog dialog = (PopMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(HostScreens.visibleTexts(dialog.getWindow().getDecorView()).contains("内容已更改，是否放弃修改"));

        // The positive button is the discard choice: the name page closes and the typed name is
        // dropped.
        HostScreens.tap(dialog.getPositiveButton());
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunEditInfoFragment);
        // This is group 2001's seeded name; seeing it unchanged shows that no rename reached the
        // backend.
        assertEquals("Late Night Radio", g.getString("name"));
    }
}
