package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Parcel;

import com.zaltatro.android.kuqun.ChatRoute;
import com.zaltatro.android.kuqun.KuQunJump;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupStateInfoProtocol;
import com.zaltatro.common.app.KGCommonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.Backend;

/**
 * Sliding to the next room: the next group's state is asked (as SlideDelegate.jumpToChild does) and a
 * group that can be entered gives the room its new arguments; a group the server does not know is
 * refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideJumpTest {
    private KuQunJump.JumpResult result;

    @Before
    public void setUp() {
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());
        Backend.start();
    }

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theNextRoomOpensWithItsGroupState() throws Exception {
        jump(2001);
        assertEquals(1, result.resultCode);
        Bundle args = KuQunJump.toBundle(result);
        assertEquals(2001, args.getInt("grouid"));
        assertEquals("/群聊页/侧滑", args.getString("source"));
        // the room reads the group back from its arguments, across a parcel
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        read.setClassLoader(GroupStateInfoProtocol.class.getClassLoader());
        GroupStateInfoProtocol.GroupSateInfoEntity detail = read.getParcelable("kuqun_detail");
        assertNotNull(detail);
        assertEquals("Late Night Radio", detail.groupInfo.getName());
        parcel.recycle();
    }

    @Test
    public void anUnknownGroupIsRefusedWithTheServersWord() throws Exception {
        jump(9999);
        assertEquals(6, result.resultCode);
        assertEquals("该酷群不存在", result.message);
    }

    /** A group the server answers for in a state that cannot be entered, with no message, is skipped as such, not taken for no answer. */
    @Test
    public void aGroupRefusedWithoutAWordIsNotTakenForNoAnswer() throws Exception {
        Backend.start().routes().key("GROUP_STATE_INFO_URL", (call, store) -> standin.backend.Store.fail(3011, ""));
        jump(2001);
        assertEquals(0, result.resultCode);
    }

    private void jump(int groupId) throws InterruptedException {
        ChatRoute route = new ChatRoute.Builder().setGroupId(groupId).setSource("/群聊页/侧滑").setDelay(-1).setFlag(0)
                .setType(0).build();
        KuQunJump.jump(RuntimeEnvironment.getApplication(), route, 5000, new KuQunJump.JumpCallback() {
            @Override
            public void onResult(KuQunJump.JumpResult r) {
                result = r;
            }
        });
        for (int i = 0; i < 750 && result == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(result);
    }
}
