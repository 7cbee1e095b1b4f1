package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Base64;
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

import java.io.ByteArrayOutputStream;

/** Creating a group step by step, from the router key the host opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateGroupTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    static Intent croppedCover() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new Intent("inline-data").putExtra("data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
    }

    /** The list row that holds the view (the rows here take their own clicks). */
    static View row(View v) {
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void nameStep() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        Fragment page = host.getTopFragment();
        View root = page.getView();
        page.onActivityResult(13, Activity.RESULT_OK, croppedCover());
        HostScreens.settle();
        ((EditText) root.findViewById(R.id.iv)).setText("Evening songs");
        HostScreens.settle();
        KuqunSongSelection form = KuqunSongSelection.getInstance();
        System.out.println("FORM " + form.title + " / " + form.subtitle + " / " + form.notice);
        root.findViewById(R.id.iz).performClick();
        HostScreens.settle();
        Fragment map = host.getTopFragment();
        System.out.println("MAP " + HostScreens.visibleTexts(map.getView()));
        row(HostScreens.findText(map.getView(), "老街小馆")).performClick();
        HostScreens.settle();
        System.out.println("TOP " + host.getTopFragment() + " FORM " + form.notice);
        ((EditText) root.findViewById(R.id.iv)).setText("Spam corner");
        root.findViewById(R.id.n3).performClick();
        HostScreens.settle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("DIALOG " + d + " " + (d == null ? "" : d.isShowing() + " " + HostScreens.visibleTexts(d.getWindow().getDecorView())));
        if (d != null) d.dismiss();
        ((EditText) root.findViewById(R.id.iv)).setText("Evening songs");
        root.findViewById(R.id.n3).performClick();
        HostScreens.settle();
        Fragment tags = host.getTopFragment();
        System.out.println("TOP " + tags + " " + tags.getArguments());
        System.out.println("TEXTS " + HostScreens.visibleTexts(tags.getView()));
        android.widget.ListView lv = (android.widget.ListView) tags.getView().findViewById(R.id.by);
        System.out.println("LIST " + lv.getVisibility() + " " + (lv.getAdapter() == null ? -1 : lv.getAdapter().getCount()) + " err " + tags.getView().findViewById(R.id.czh).getVisibility() + " loading " + tags.getView().findViewById(R.id.progress_layout).getVisibility());
    }
}
