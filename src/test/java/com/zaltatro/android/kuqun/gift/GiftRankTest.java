package com.zaltatro.android.kuqun.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankMainFragment;
import com.zaltatro.android.kuqun.gift.framgent.kuqun.KuqunGiftLastHourRankFragment;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.normal.classify.GiftRankView;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The gift ranks page (gift/framgent: groups and users ranked by the gifts sent) with its sub pages, and the last
 * hour's rank, each opened by tapping the main list's gift rank entry (main/normal/classify/GiftRankView): the
 * first classify tab carries it; the other rank types are made by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftRankTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /** The signed-in user (Mira, 10001) sends count gifts of giftId to receiver in group (the test gives her coins). */
    private static void send(int group, long receiver, int giftId, int count) throws Exception {
        Backend.start().store().user(10001).put("coins", 1000);
        assertEquals(1, new GiftSendProtocol().sendGift(new SendGiftParam.Builder().users(10001, group, receiver)
                .gift(count, giftId).mode(0).details("").build()).status);
    }

    /** A gift another user sent at time (seconds), as the gift send keeps it in the store's log. */
    private static void logGift(long sender, int group, long coins, long time) throws Exception {
        Store.list(Backend.start().store().data, "giftlog").put(new JSONObject().put("senderid", sender)
                .put("receiverid", 10001).put("groupid", group).put("giftid", 2).put("num", 1).put("coins", coins)
                .put("time", time));
    }

    /** Lets the pager's smooth scroll to a tapped tab run to its end (it steps when the screen is drawn). */
    private static void scrollDone(View root) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    /** The main list's gift rank entry of type (1: the ranks page, 2: the last hour's) on the main screen, tapped. */
    private static HostMainActivity tapRankEntry(int type) throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        GiftRankView entry = new GiftRankView((DelegateFragment) host.getTopFragment(), type, true);
        CityEntity cities = new CityEntity();
        cities.provinces.add(new CityEntity.ProvinceBase("440000", "广东"));
        ClassifyTabRequestInfo info = new ClassifyTabRequestInfo();
        info.adcode = 440300;
        entry.setCityInfo(cities, info);
        HostScreens.tap(entry.getView().findViewById(R.id.sh));
        HostScreens.settle();
        return host;
    }

    @Test
    public void theGroupPageRanksTheGroupsByTheGiftsSentAndTheUserPageTheSenders() throws Exception {
        Backend.start();
        Store store = Backend.start().store();
        String late = store.group(2001).getString("name");
        String morning = store.group(2002).getString("name");
        long now = System.currentTimeMillis() / 1000;
        send(2001, 10002, 2, 1);               // Mira: 10 coins in group 2001
        logGift(10002, 2002, 100, now);        // 100 coins in group 2002
        logGift(10003, 2001, 5, now);          // 5 more in group 2001
        HostMainActivity host = tapRankEntry(1);

        Fragment top = host.getTopFragment();
        assertTrue(top.getClass().getName(), top instanceof KuqunGiftRankMainFragment);
        View root = top.getView();
        List<String> texts = HostScreens.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("用户榜") && texts.contains("当前热榜") && texts.contains("日榜")
                && texts.contains("周榜"));
        // the current hour's group page: most coins first
        int first = texts.indexOf(morning);
        int second = texts.indexOf(late);
        assertTrue(texts.toString(), first >= 0 && second > first);
        assertTrue(texts.toString(), texts.contains("100") && texts.contains("15"));

        // the user page (its tab): the senders by the coins they gave; the signed-in user's own row stands apart
        HostScreens.tap(HostScreens.findText(root, "用户榜"));
        HostScreens.settle();
        scrollDone(root);
        HostScreens.settle();
        texts = HostScreens.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains(store.user(10002).getString("nickname"))
                && texts.contains(store.user(10003).getString("nickname")));
        assertTrue(texts.toString(), texts.indexOf(store.user(10002).getString("nickname"))
                < texts.indexOf(store.user(10003).getString("nickname")));
        assertTrue(texts.toString(), texts.contains(store.user(10001).getString("nickname")));
        // a sender's avatar keeps its 40dp in the row once its picture is drawn
        View row = HostScreens.findText(root, store.user(10002).getString("nickname"));
        while (row.findViewById(R.id.a0e) == null) {
            row = (View) row.getParent();
        }
        android.widget.ImageView avatar = (android.widget.ImageView) row.findViewById(R.id.a0e);
        for (int i = 0; i < 10 && avatar.getDrawable() == null; i++) {
            HostScreens.settle();
        }
        int size = Math.round(40 * avatar.getResources().getDisplayMetrics().density);
        assertTrue(avatar.getWidth() + "x" + avatar.getHeight(), avatar.getDrawable() != null
                && avatar.getWidth() == size && avatar.getHeight() == size);
        assertTrue(Backend.start().misses().toString(), Backend.start().misses().isEmpty());
    }

    @Test
    public void theFirstClassifyTabsGiftRankEntryOpensTheRanks() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // the KTV merge page, the only maker of the classify tabs' lists
        ((DelegateFragment) host.getTopFragment()).startFragment(com.zaltatro.android.kuqun.main.merge.KuqunKtvMergeMainFragment.class, new android.os.Bundle());
        HostScreens.settle();
        View entry = HostScreens.findText(host.getTopFragment().getView(), "礼物热榜");
        HostScreens.tap(entry);
        HostScreens.settle();
        assertTrue(host.getTopFragment().getClass().getName(), host.getTopFragment() instanceof KuqunGiftRankMainFragment);
    }

    @Test
    public void theRanksPageOpenedWithoutArgumentsShowsItsTabs() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // added as a plain fragment, without the host's empty bundle
        KuqunGiftRankMainFragment page = new KuqunGiftRankMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(host.getFragmentContainerId(), page)
                .commitNowAllowingStateLoss();
        HostScreens.settle();
        List<String> texts = HostScreens.visibleTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("用户榜") && texts.contains("当前热榜"));
    }

    @Test
    public void theLastHourPageShowsOnlyTheGiftsOfTheHourBefore() throws Exception {
        Store store = Backend.start().store();
        long now = System.currentTimeMillis() / 1000;
        long lastHour = now - now % 3600 - 1800;
        // a gift sent in group 2003 in the hour before this one (the store's log as the gift send keeps it)
        logGift(10002, 2003, 10, lastHour);
        send(2001, 10002, 2, 1);   // now: not in the last hour's rank
        HostMainActivity host = tapRankEntry(2);

        Fragment top = host.getTopFragment();
        assertTrue(top.getClass().getName(), top instanceof KuqunGiftLastHourRankFragment);
        List<String> texts = HostScreens.visibleTexts(top.getView());
        assertTrue(texts.toString(), texts.contains(store.group(2003).getString("name")));
        assertFalse(texts.toString(), texts.contains(store.group(2001).getString("name")));
    }

    @Test
    public void noGiftSentShowsTheEmptyRank() throws Exception {
        HostMainActivity host = tapRankEntry(1);
        List<String> texts = HostScreens.visibleTexts(host.getTopFragment().getView());
        assertTrue(texts.toString(), texts.contains("暂无数据"));
        // the user page's own empty text (read by its number in the code)
        View root = host.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(root, "用户榜"));
        HostScreens.settle();
        scrollDone(root);
        assertTrue(HostScreens.visibleTexts(root).toString(), HostScreens.visibleTexts(root).contains("暂无用户上榜"));
    }
}
