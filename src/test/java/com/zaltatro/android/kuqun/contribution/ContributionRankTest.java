package com.zaltatro.android.kuqun.contribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The contribution ranks of group 2001, opened as the room opens them (startFragment with the group and
 * the visitor's role): the day, week and total tabs count the gifts sent in the group in their span.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContributionRankTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private HostMainActivity host;

    private List<String> texts() {
        return HostScreens.visibleTexts(host.getWindow().getDecorView());
    }

    @Test
    public void dayWeekAndTotalTabsRankTheirGifts() throws Exception {
        JSONArray log = Store.list(Backend.start().store().data, "giftlog");
        long now = System.currentTimeMillis() / 1000;
        // The gifts sent in group 2001: Ravi today, Lena three days ago, Tomas a month ago.
        log.put(new JSONObject().put("groupid", 2001).put("senderid", 10004).put("coins", 100).put("time", now));
        log.put(new JSONObject().put("groupid", 2001).put("senderid", 10003).put("coins", 300).put("time", now - 3 * 86400));
        log.put(new JSONObject().put("groupid", 2001).put("senderid", 10002).put("coins", 1000).put("time", now - 30 * 86400));
        log.put(new JSONObject().put("groupid", 2002).put("senderid", 10005).put("coins", 5000).put("time", now));

        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        Bundle b = new Bundle();
        b.putInt("grouid", 2001);
        b.putInt("role", 0);
        b.putString("groupname", "Late Night Radio");
        ((DelegateFragment) host.getTopFragment()).startFragment(ContributionTopsMainFragment.class, b);
        HostScreens.settle();
        assertTrue(texts().toString(), texts().contains("Ravi"));
        assertFalse(texts().toString(), texts().contains("Lena"));

        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "周榜"));
        HostScreens.settle();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Lena", "Ravi")));
        assertFalse(texts().toString(), texts().contains("Tomas"));

        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "总榜"));
        HostScreens.settle();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Tomas", "Lena", "Ravi")));
    }

    /** Entering group 2001's room fills its rank entrance (d9) with the day's givers: Ravi's avatar first, one only. */
    @Test
    public void enteringTheRoomShowsTheTopGiverInTheRankEntrance() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Store.list(Backend.start().store().data, "giftlog")
                .put(new JSONObject().put("groupid", 2001).put("senderid", 10004).put("coins", 100).put("time", now));
        host = HostScreens.startRoom(2001);
        android.view.View tops = host.getWindow().getDecorView().findViewById(com.zaltatro.android.kuqun.R.id.d9);
        assertTrue(tops.findViewById(com.zaltatro.android.kuqun.R.id.au).getVisibility() == android.view.View.VISIBLE);
        assertFalse(tops.findViewById(com.zaltatro.android.kuqun.R.id.aw).getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * A room's count beside its top contributors (rj) is half its gift points: 900, 600 and 300 coins given in Tidewater
     * Choir show 900; Yuki's gift of 20 coins there makes it 910.
     */
    @Test
    public void theRoomsCountShowsItsGiftPoints() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2002).toString()).put("groupid", 2102).put("name", "Tidewater Choir"));
        long now = System.currentTimeMillis() / 1000;
        for (long[] g : new long[][]{{10003, 900}, {10004, 600}, {10006, 300}}) {
            Store.list(store.data, "giftlog").put(new JSONObject().put("groupid", 2102).put("senderid", g[0]).put("coins", g[1]).put("time", now));
        }
        host = HostScreens.startRoom(2102);
        android.widget.TextView count = host.getWindow().getDecorView().findViewById(com.zaltatro.android.kuqun.R.id.rj);
        assertEquals("900", count.getText().toString());

        store.user(10005).put("coins", 100);
        com.zaltatro.common.network.HostHttp.send("POST", com.zaltatro.common.network.ServerRoutes.rewrite(com.zaltatro.common.network.ServerRoutes.urlTemplate("kuqunGiftSend")),
                "memberid=10005&roomid=2102&giftid=2&giftnums=2".getBytes(), "application/x-www-form-urlencoded");
        for (int i = 0; i < 40 && count.getText().toString().equals("900"); i++) {
            HostScreens.settle();
            Thread.sleep(50);
        }
        assertEquals("910", count.getText().toString());
    }

    /** The room's rank entrance (d9) opens the ranks, in a group that Mira owns; their title opens their rules. */
    @Test
    public void theRoomsRankEntranceOpensTheRanks() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001);
        host = HostScreens.startRoom(2002);
        HostScreens.tap(host.getWindow().getDecorView().findViewById(com.zaltatro.android.kuqun.R.id.d9));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof ContributionTopsMainFragment);
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("日榜", "周榜", "总榜")));

        // its title opens the ranks' rules on the host's web page
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "贡献榜"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof com.zaltatro.android.app.HostWebPageFragment);
        assertTrue(new String(new java.net.URL(org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.getTopFragment().getView()).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8").contains("Microphone：每个计10贡献"));
    }

    /** The owner's contribution entrance (贡献 in the room's title bar) opens the ranks; the group's name (Morning Run) shows whole beside it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOwnersContributionEntranceOpensTheRanks() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001);
        host = HostScreens.startRoom(2002);
        assertTrue(((android.widget.TextView) host.getWindow().getDecorView().findViewById(com.zaltatro.android.kuqun.R.id.qu)).getLayout().getEllipsisCount(0) == 0);
        HostScreens.tap(host.getWindow().getDecorView().findViewById(com.zaltatro.android.kuqun.R.id.kuqun_contribution_entry));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof ContributionTopsMainFragment);
    }

    /**
     * In Lantern Hall, Noor and Mira gave today, Pavel and Ines a month ago: the room's top three holds the day's two
     * givers only (not also Mira's own entry), and the total tab shows Mira's rank, 4, on her row and on her own row at the top.
     */
    @Test
    public void theTopThreeHoldsTheGiversOnceAndTheRowsShowTheirRank() throws Exception {
        Store store = Backend.start().store();
        store.groups().put(new JSONObject(store.group(2003).toString()).put("groupid", 2117).put("name", "Lantern Hall")
                .put("owner", 10051).put("question", "").put("in_mode", 0).put("members", new JSONArray("[10051,10001]")));
        long now = System.currentTimeMillis() / 1000;
        String[] names = {"Noor", "Mira", "Pavel", "Ines"};
        long[][] gifts = {{10051, 520, now}, {10001, 60, now}, {10052, 310, now - 30 * 86400}, {10053, 240, now - 30 * 86400}};
        for (int i = 0; i < gifts.length; i++) {
            if (gifts[i][0] != 10001) {
                Store.list(store.data, "users").put(new JSONObject().put("userid", gifts[i][0]).put("nickname", names[i]).put("img", "http://backend/img/" + names[i] + ".png"));
            }
            Store.list(store.data, "giftlog").put(new JSONObject().put("groupid", 2117).put("senderid", gifts[i][0]).put("coins", gifts[i][1]).put("time", gifts[i][2]));
        }
        host = HostScreens.startRoom(2117);
        android.view.View tops = host.getWindow().getDecorView().findViewById(com.zaltatro.android.kuqun.R.id.d9);
        assertTrue(tops.findViewById(com.zaltatro.android.kuqun.R.id.aw).getVisibility() == android.view.View.VISIBLE);
        assertFalse(tops.findViewById(com.zaltatro.android.kuqun.R.id.ax).getVisibility() == android.view.View.VISIBLE);

        HostScreens.tap(tops);
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "总榜"));
        HostScreens.settle();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Ines", "4")));
        assertEquals(texts().toString(), 2, java.util.Collections.frequency(texts(), "4"));
    }
}
