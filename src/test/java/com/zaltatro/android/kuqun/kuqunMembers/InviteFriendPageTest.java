package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.voicecard.widget.KuqunPullToRefreshRecyclerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * The invite page the member list opens for a group ("grouid"): it lists the user's friends, a
 * tapped friend is picked, and the title bar's invite sends the picks; the page closes on success.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendPageTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPickedFriendIsInvited() throws Exception {
        Backend.start();
        final AbsBaseActivity host = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("grouid", 2002);
        final KuqunInviteFriendFragment page = (KuqunInviteFriendFragment) host.startFragment(KuqunInviteFriendFragment.class, args);
        shadowOf(Looper.getMainLooper()).idle();

        final KuqunPullToRefreshRecyclerView list = (KuqunPullToRefreshRecyclerView) page.getView().findViewById(R.id.vv);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        RecyclerView recycler = list.getRefreshableView();
        RecyclerView.Adapter adapter = recycler.getAdapter();
        assertEquals(4, adapter.getItemCount());

        // Row 0 is friend 10002, not in the group: tap it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.f4).performClick();

        page.getTitleDelegate().getTitleText().performClick();
        waitFor(() -> Backend.start().store().group(2002).has("invites"));
        JSONArray invites = Backend.start().store().group(2002).getJSONArray("invites");
        assertEquals(1, invites.length());
        assertEquals(10002, invites.getJSONObject(0).getLong("to"));
        // The page was the only one: closing it closes the screen.
        waitFor(() -> host.isFinishing());
        assertTrue(host.isFinishing());
    }
}
