package com.zaltatro.android.kuqun.authlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.create.auth.LiveAuthStateLoader;
import com.zaltatro.android.kuqun.create.auth.LiveAuthSubmitter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Backend;

/** Live auth of a group: from its room through the info and picture pages; a second application is refused. */
@RunWith(RobolectricTestRunner.class)
public class LiveAuthTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        KuqunLiveAuthEntity.releaseInstance();
        HostScreens.finish();
    }

    /** The submitted application is under review; a second one for the group is refused (errcode 6). */
    @Test
    public void submitThenState() {
        KuqunLiveAuthEntity info = KuqunLiveAuthEntity.getInstance();
        info.setAuthState(2001);
        info.setRealName("Three years of evening shows");
        info.setIdCardNo("mira@example");
        info.setBirthday("http://backend/sing/10001.m4a");
        info.setIssueAuthority("");
        info.setValidFrom("idcard/fore.jpg");
        info.setValidUntil("idcard/back.jpg");
        info.setAddress("idcard/handle.jpg");

        LiveAuthSubmitter.LiveAuthResult first = new LiveAuthSubmitter().submitLiveAuth(info);
        LiveAuthStateLoader.LiveAuthStateResult state = new LiveAuthStateLoader().fetchLiveAuthState(2001);
        LiveAuthSubmitter.LiveAuthResult second = new LiveAuthSubmitter().submitLiveAuth(info);

        assertEquals(1, first.status);
        assertEquals(1, state.status);
        assertEquals(1, state.authStatus);
        assertEquals(0, second.status);
        assertEquals(6, second.errorCode);
    }

    /**
     * From a group's room whose live auth was never asked (state 0) the info page opens; the info and the three
     * ID card pictures (the camera is not served: each comes back as the crop screen returns it) are uploaded
     * and submitted: both pages close, back to the room, and the application waits for review.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void liveAuthFromTheRoom() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        room.onLiveAuthStateLoaded(new LiveAuthStateLoader().fetchLiveAuthState(2001), true);
        HostScreens.settle();

        View info = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof KuqunLiveAuthInfoFragment);
        ((EditText) info.findViewById(R.id.i5)).setText("Mira Stone");
        ((EditText) info.findViewById(R.id.i6)).setText("440304199202021234");
        ((EditText) info.findViewById(R.id.i7)).setText("1992-02-02");
        ((EditText) info.findViewById(R.id.i8)).setText("Futian");
        info.findViewById(R.id.i9).performClick();
        HostScreens.settle();

        KuqunAuthLivePicFragment pictures = (KuqunAuthLivePicFragment) host.getTopFragment();
        int[] items = {R.id.y, R.id.z, R.id.a0};
        for (int k = 0; k < 3; k++) {
            ((CardPicAuthItem) pictures.getView().findViewById(items[k])).getLeftTipsLayout().performClick();
            File f = folder.newFile("card" + k + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.onActivityResult(13, Activity.RESULT_OK, new Intent("inline-data").putExtra("data", f.getAbsolutePath()));
            HostScreens.settle();
        }
        pictures.getView().findViewById(R.id.a1).performClick();
        HostScreens.settle();

        assertEquals(room, host.getTopFragment());
        assertEquals(3, Backend.start().store().data.getJSONObject("create").getJSONArray("uploads").length());
        assertEquals(1, new LiveAuthStateLoader().fetchLiveAuthState(2001).authStatus);
    }
}
