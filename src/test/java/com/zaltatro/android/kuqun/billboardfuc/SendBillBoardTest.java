/*
 * Tests the group billboard three ways. One test writes a title and content through the send page
 * and reads them back with BillBoardFetcher. One writes each reader's result to a Parcel and
 * checks the third string. One calls ExitKuqunTask.exitKuqun with a board for group 2002 as 10001
 * without the ownership change, and expects false and no billboard stored.
 */
package com.zaltatro.android.kuqun.billboardfuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.billboardfuc.request.BillBoardApi;
import com.zaltatro.android.kuqun.billboardfuc.request.BillBoardFetcher;
import com.zaltatro.android.kuqun.billboardfuc.request.ExitKuqunTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * Sending a group's billboard from the page the room's menu opens: group 2002 handed to the signed-in user
 * (Mira, 10001) by the test; a plain member may not write it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SendBillBoardTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void anAdminSendsTheBillboardMembersRead() throws Exception {
        // Making 10001 the owner is what lets this send go through; the last test leaves the
        // seeded owner and is refused.
        Backend.start().store().group(2002).put("owner", 10001);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        // The bundle is built as the room menu's billboard entry hands it, so the key spellings
        // must stay exactly as written.
        Bundle b = new Bundle();
        // as the room menu's billboard entry hands them
        b.putInt("memid", 10001);
        b.putInt("grouid", 2002);
        KuqunNavigator.openBillboardSend((DelegateFragment) host.getTopFragment(), b);
        HostScreens.settle();
        SendBillBoardFragment page = (SendBillBoardFragment) host.getTopFragment();
        View view = page.getView();
        // The two hints confirm that the send page opened before anything is typed.
        assertEquals("公告标题", ((EditText) view.findViewById(R.id.v2)).getHint().toString());
        assertEquals("公告内容，最多200字", ((EditText) view.findViewById(R.id.v4)).getHint().toString());
        ((EditText) view.findViewById(R.id.v2)).setText("Friday");
        ((EditText) view.findViewById(R.id.v4)).setText("Requests open at nine");
        // The title bar's right text view is the send action.
        HostScreens.tap(page.getTitleDelegate().getRightTextView());
        HostScreens.settle();

        // Reading back through a separate fetcher shows that the write reached the backend, not
        // just the page's fields.
        BillBoardEntity read = new BillBoardFetcher().loadBillBoard(2002);
        assertEquals("Friday", read.getTitle());
        assertEquals("Requests open at nine", read.getContent());
    }

    /** The billboard readers leave its image address unset: the reply has none. */
    @Test
    public void theReadersLeaveTheImageAddressUnset() throws Exception {
        Backend.start();
        // Both readers are checked the same way, so either one filling the image address fails the
        // test.
        for (BillBoardEntity read : new BillBoardEntity[]{new BillBoardFetcher().loadBillBoard(2002), new BillBoardApi().fetchBillBoard(2002)}) {
            android.os.Parcel parcel = android.os.Parcel.obtain();
            read.writeToParcel(parcel, 0);
            // Parcel reads start from the current position, which writeToParcel leaves at the end,
            // so it is rewound to 0 first.
            parcel.setDataPosition(0);
            // content and title come first, then the image address
            parcel.readString();
            parcel.readString();
            // Skipping exactly two strings relies on writeToParcel's field order; a reorder would
            // make this read a different field.
            assertNull(parcel.readString());
            parcel.recycle();
        }
    }

    @Test
    public void aPlainMemberMayNotWriteIt() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        BillBoardEntity board = new BillBoardEntity();
        board.setTitle("Mine");
        board.setContent("mine now");
        // Without the first test's owner change, 10001 is a plain member of 2002, so the call
        // returns false.
        assertFalse(new ExitKuqunTask().exitKuqun(2002, 10001, board));
        // The group must not even gain a billboard key, so a partial write also fails.
        assertFalse(g.has("billboard"));
    }
}
