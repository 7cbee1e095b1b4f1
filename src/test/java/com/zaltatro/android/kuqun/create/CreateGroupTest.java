package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.CardPicAuthItem;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLivePicFragment;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthInfoFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.main.category.CoolGroupCategoryFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Backend;

/** Creating a group step by step, from the router key the host opens to the new group's room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateGroupTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The list row that holds the view (these rows take their own clicks). */
    private static View row(View v) {
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Cover (as the crop screen returns it), name, place on the map page, the name check (a listed word
     * is refused with a prompt), labels, a recommended song, the introduction, the real-name info and the
     * three ID card pictures: the group is created and its room opens.
     */
    @Test
    public void createGroupStepByStep() throws Exception {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CreateKuqunNameFragment", null);
        Fragment name = host.getTopFragment();
        View page = name.getView();
        name.onActivityResult(13, Activity.RESULT_OK,
                new Intent("inline-data").putExtra("data", Base64.encodeToString(png(), Base64.DEFAULT)));
        HostScreens.settle();
        ((EditText) page.findViewById(R.id.iv)).setText("Spam corner");

        page.findViewById(R.id.iz).performClick();
        HostScreens.settle();
        row(HostScreens.findText(host.getTopFragment().getView(), "老街小馆")).performClick();
        HostScreens.settle();
        assertEquals(name, host.getTopFragment());
        assertNotNull(HostScreens.findText(page, "老街小馆"));

        page.findViewById(R.id.n3).performClick();
        HostScreens.settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != null && refused.isShowing());
        assertEquals(name, host.getTopFragment());
        refused.dismiss();

        ((EditText) page.findViewById(R.id.iv)).setText("Evening songs");
        page.findViewById(R.id.n3).performClick();
        HostScreens.settle();
        Fragment labels = host.getTopFragment();
        assertTrue(labels instanceof CoolGroupCategoryFragment);
        HostScreens.findText(labels.getView(), "Chill").performClick();
        labels.getView().findViewById(R.id.n2).performClick();
        HostScreens.settle();

        Fragment songs = host.getTopFragment();
        assertTrue(songs instanceof KuqunSelectSongMainFragment);
        HostScreens.tap(HostScreens.findText(songs.getView(), "Harbour Lights"));
        songs.getView().findViewById(R.id.n3).performClick();
        HostScreens.settle();

        Fragment desc = host.getTopFragment();
        assertTrue(desc instanceof CreateKuqunDescFragment);
        ((EditText) desc.getView().findViewById(R.id.ic)).setText("Quiet songs for late evenings");
        desc.getView().findViewById(R.id.il).performClick();
        HostScreens.settle();

        View info = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof KuqunLiveAuthInfoFragment);
        ((EditText) info.findViewById(R.id.i5)).setText("Li Lei");
        ((EditText) info.findViewById(R.id.i6)).setText("440304199001011234");
        ((EditText) info.findViewById(R.id.i7)).setText("1990-01-01");
        ((EditText) info.findViewById(R.id.i8)).setText("Futian");
        info.findViewById(R.id.i9).performClick();
        HostScreens.settle();

        KuqunAuthLivePicFragment pictures = (KuqunAuthLivePicFragment) host.getTopFragment();
        int[] items = {R.id.y, R.id.z, R.id.a0};
        for (int k = 0; k < 3; k++) {
            ((CardPicAuthItem) pictures.getView().findViewById(items[k])).getLeftTipsLayout().performClick();
            File f = File.createTempFile("card" + k, ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(png());
            }
            // the camera is not served: the picture comes back as the crop screen returns it
            pictures.onActivityResult(13, Activity.RESULT_OK, new Intent("inline-data").putExtra("data", f.getAbsolutePath()));
            HostScreens.settle();
        }
        pictures.getView().findViewById(R.id.a1).performClick();
        HostScreens.settle();

        Fragment room = host.getTopFragment();
        assertTrue(room instanceof KuQunChatFragment);
        int groupId = room.getArguments().getInt("grouid");
        JSONObject group = Backend.start().store().group(groupId);
        assertEquals("Evening songs", group.optString("name"));
        assertEquals(10001, group.optLong("owner"));
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "Evening songs"));
    }
}
