package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Creating a group step by step, from the router key the host opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateGroupTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void nameStep() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        Fragment page = host.getTopFragment();
        View root = page.getView();
        System.out.println("TEXTS " + HostScreens.visibleTexts(root));
        ((EditText) root.findViewById(R.id.iv)).setText("Evening songs");
        HostScreens.settle();
        System.out.println("TEXTS " + HostScreens.visibleTexts(root));
        KuqunSongSelection form = KuqunSongSelection.getInstance();
        System.out.println("FORM " + form.title + " / " + form.subtitle + " / " + form.notice);
    }
}
