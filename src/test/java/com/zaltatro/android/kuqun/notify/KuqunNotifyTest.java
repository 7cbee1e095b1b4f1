package com.zaltatro.android.kuqun.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The group notices page, opened as the chat room's "去处理" link opens it (startFragment, no
 * arguments): it shows the signed-in user's (10001) notices of the seed, newest first, and a failed
 * application's "重新申请" sends the application again.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunNotifyTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheStoresNoticesAndReapplies() throws Exception {
        Backend.start();
        AbsBaseActivity host = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        KuqunNotifyFragment page = (KuqunNotifyFragment) host.startFragment(KuqunNotifyFragment.class, null);
        settle();

        ListView list = (ListView) page.getView().findViewById(R.id.kuqun_notify_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // newest: Lena followed the group 2001
        View fan = list.getAdapter().getView(0, null, list);
        assertEquals("Lena", text(fan, R.id.a6x));
        assertEquals("关注了你的酷群Late Night Radio", text(fan, R.id.a6y));
        // the oldest: a system tip with its placeholder filled in
        View tip = list.getAdapter().getView(2, null, list);
        assertEquals("Tomas 成为了本群管理员", text(tip, R.id.s2));
        assertEquals("去看看", text(tip, R.id.a74));

        // the failed application to 2003 offers to apply again; 2003 reviews applications
        View result = list.getAdapter().getView(1, null, list);
        assertEquals("你申请的酷群「Quiz Corner」未通过审核", text(result, R.id.a6x));
        assertEquals("重新申请", text(result, R.id.a74));
        result.findViewById(R.id.a74).performClick();
        settle();

        // sent again with the text of the first one, which answers 2003's question: Mira is in
        assertTrue(Store.contains(Store.list(Backend.start().store().group(2003), "members"), 10001));
    }
}
