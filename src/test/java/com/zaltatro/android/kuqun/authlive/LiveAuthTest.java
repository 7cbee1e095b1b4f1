package com.zaltatro.android.kuqun.authlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.create.auth.LiveAuthStateLoader;
import com.zaltatro.android.kuqun.create.auth.LiveAuthSubmitter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Live auth of a group: its room opens the info page; a submitted application waits for review, a second is refused. */
@RunWith(RobolectricTestRunner.class)
public class LiveAuthTest {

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
     * From a group's room whose live auth was never asked (state 0) the info page opens for that group; the info and
     * picture steps after it are the ones CreateGroupTest walks.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void liveAuthFromTheRoom() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        room.onLiveAuthStateLoaded(new LiveAuthStateLoader().fetchLiveAuthState(2001), true);
        HostScreens.settle();

        assertTrue(host.getTopFragment() instanceof KuqunLiveAuthInfoFragment);
        assertEquals(2001, host.getTopFragment().getArguments().getInt("groupid"));
    }

    /** The info page's next, with a field left empty, names that field and stays. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theInfoPageNamesTheFieldLeftEmpty() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        ((KuQunChatFragment) host.getTopFragment()).onLiveAuthStateLoaded(new LiveAuthStateLoader().fetchLiveAuthState(2001), true);
        HostScreens.settle();
        View page = host.getTopFragment().getView();

        String[] asked = {"请输入真实姓名", "请输入身份证号码", "请输入出生日期", "请输入签发机关"};
        int[] fields = {R.id.i5, R.id.i6, R.id.i7, R.id.i8};
        for (int i = 0; i < fields.length; i++) {
            page.findViewById(R.id.i9).performClick();
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(fields[i])).setText("Mira Sol");
        }
        assertTrue(host.getTopFragment() instanceof KuqunLiveAuthInfoFragment);
    }
}
