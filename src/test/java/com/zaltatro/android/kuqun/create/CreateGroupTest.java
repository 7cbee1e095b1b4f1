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

    static void dump(View v, String ind) {
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis " + v.getVisibility());
        if (v instanceof android.view.ViewGroup && ind.length() < 16) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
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
        HostScreens.findText(tags.getView(), "Chill").performClick();
        HostScreens.settle();
        System.out.println("TAGS " + KuqunSongSelection.getInstance().tags + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tags.getView().findViewById(R.id.n3).performClick();
        tags.getView().findViewById(R.id.n2).performClick();
        HostScreens.settle();
        Fragment songs = host.getTopFragment();
        System.out.println("TOP " + songs + " " + songs.getArguments());
        System.out.println("TEXTS " + HostScreens.visibleTexts(host.getWindow().getDecorView()).toString().replace("\n", " "));
        HostScreens.tap(HostScreens.findText(songs.getView(), "Harbour Lights - Aster Vale"));
        HostScreens.settle();
        System.out.println("SLOTS " + KuqunSongSelection.getInstance().getSongCount());
        songs.getView().findViewById(R.id.n3).performClick();
        HostScreens.settle();
        Fragment desc = host.getTopFragment();
        ((EditText) desc.getView().findViewById(R.id.ic)).setText("Quiet songs for late evenings");
        desc.getView().findViewById(R.id.il).performClick();
        HostScreens.settle();
        Fragment info = host.getTopFragment();
        View iv = info.getView();
        ((EditText) iv.findViewById(R.id.i5)).setText("Li Lei");
        ((EditText) iv.findViewById(R.id.i6)).setText("440304199001011234");
        ((EditText) iv.findViewById(R.id.i7)).setText("1990-01-01");
        ((EditText) iv.findViewById(R.id.i8)).setText("Futian");
        iv.findViewById(R.id.i9).performClick();
        HostScreens.settle();
        com.zaltatro.android.kuqun.authlive.KuqunAuthLivePicFragment pics = (com.zaltatro.android.kuqun.authlive.KuqunAuthLivePicFragment) host.getTopFragment();
        System.out.println("TEXTS " + HostScreens.visibleTexts(host.getWindow().getDecorView()).toString().replace("\n", " "));
        int[] items = {R.id.y, R.id.z, R.id.a0};
        for (int k = 0; k < 3; k++) {
            com.zaltatro.android.kuqun.authlive.CardPicAuthItem item = (com.zaltatro.android.kuqun.authlive.CardPicAuthItem) pics.getView().findViewById(items[k]);
            item.getLeftTipsLayout().performClick();
            java.io.File f = java.io.File.createTempFile("card" + k, ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pics.onActivityResult(13, Activity.RESULT_OK, new Intent("inline-data").putExtra("data", f.getAbsolutePath()));
            HostScreens.settle();
            System.out.println("PIC " + k + " " + f.length() + " " + android.graphics.BitmapFactory.decodeFile(f.getAbsolutePath()) + " " + new java.io.File(com.zaltatro.android.kuqun.authlive.CardAuthChecker.foreImagePath).exists() + " " + com.zaltatro.android.kuqun.authlive.KuqunLiveAuthEntity.getInstance().getFrontPhotoUrl());
        }
        System.out.println("TEXTS " + HostScreens.visibleTexts(host.getWindow().getDecorView()).toString().replace("\n", " "));
        pics.getView().findViewById(R.id.a1).performClick();
        HostScreens.settle();
        HostScreens.settle();
        System.out.println("UPLOADS " + standin.backend.Backend.start().store().data.optJSONObject("create").optJSONArray("uploads") + " toasts " + org.robolectric.shadows.ShadowToast.shownToastCount() + " paths " + new java.io.File(com.zaltatro.android.kuqun.authlive.CardAuthChecker.foreImagePath).exists() + " " + com.zaltatro.android.kuqun.authlive.CardAuthChecker.foreImagePath);
        Fragment room = host.getTopFragment();
        System.out.println("TOP " + room + " " + room.getArguments() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("TEXTS " + HostScreens.visibleTexts(host.getWindow().getDecorView()).toString().replace("\n", " "));
    }
}
