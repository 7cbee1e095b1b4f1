/*
 * Checks static helpers shared across the module without starting a host: request parameter maps,
 * role checks, URL building, age from a birth date, VIP song locks, the voice-play network check,
 * number and time formatting, and the default room background. Dates are computed relative to the
 * current day, so the age cases hold whenever the tests run. The network check accepts either
 * outcome, since its result depends on whether the environment reports a connection.
 */
package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.app.KGCommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shared helpers that requests, member lists and players of every part lean on. */
@RunWith(RobolectricTestRunner.class)
public class KuqunHelpersTest {

    @Before
    public void setUp() {
        // Robolectric builds a new application for each test, so the shared context is set again
        // every time rather than once.
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyRequestCarriesTheClientAndTheUserWithoutNulls() {
        Map params = KuqunUtils2.getCommonParams();
        for (String key : new String[]{"appid", "clientver", "mid", "clienttime", "userid", "token"}) {
            assertTrue(key, params.containsKey(key));
        }
        // Hashtable-backed: a null value would have thrown while building
        assertFalse(KuQunUtils.getBaseParams().containsKey("userid"));
        // packBase with all five flags on must give exactly the key set of getCommonParams;
        // comparing keys only ignores values such as clienttime that differ between the two calls.
        assertEquals(params.keySet(), KuQunUtils.packBase(true, true, true, true, true).keySet());
    }

    @Test
    public void guestsAreHiddenAndMayJoinWhileOwnersAndManagersManage() {
        // Roles are plain ints here: 3 is hidden and may join, 0 may not join, and of the values
        // checked 1 and 2 may manage while 0 may not.
        assertTrue(KuqunUtils2.isHiddenRole(3));
        assertTrue(KuqunUtils2.canJoin(3));
        assertFalse(KuqunUtils2.canJoin(0));
        assertTrue(KuQunUtils.canManager(1));
        assertTrue(KuQunUtils.canManager(2));
        assertFalse(KuQunUtils.canManager(0));
        assertEquals("群主", AvatarLoader.getRoleName(1));
    }

    @Test
    public void urlParametersAreEncodedAndAppendedAfterAnExistingQuery() {
        // LinkedHashMap keeps insertion order, which fixes the order groupid then name in the
        // expected URL.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("groupid", 2001);
        map.put("name", "a b&c");
        // Form encoding turns "a b&c" into a+b%26c (space to +, & to %26); since the URL already
        // has "?x=1", the new pairs follow with "&".
        assertEquals("http://h/p?x=1&groupid=2001&name=a+b%26c", KuQunUtils.appendUrlParams("http://h/p?x=1", map));
        // An empty map returns the URL unchanged, with no trailing "?".
        assertEquals("http://h/p", KuQunUtils.appendUrlParams("http://h/p", new LinkedHashMap<>()));
    }

    /** An age counts a year only once this year's birthday has come: born 20 years ago tomorrow is 19. */
    @Test
    public void anAgeCountsTheYearOnlyFromItsBirthday() {
        // Twenty years back plus one day is a birth date whose twentieth birthday is tomorrow, so
        // the age is 19; two days earlier gives yesterday's, already passed, so 20.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.YEAR, -20);
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        // Locale.US keeps the digits ASCII whatever the default locale is.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        day.add(java.util.Calendar.DAY_OF_MONTH, -2);
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        assertEquals("19", KuqunUtils2.getAge(tomorrow));
        assertEquals("20", KuqunUtils2.getAge(yesterday));
    }

    /** The member card's age, too, counts a year only once this year's birthday has come. */
    @Test
    public void aCardsAgeCountsTheYearOnlyFromItsBirthday() {
        // KuqunUtils has its own getAge, separate from KuqunUtils2, so the tomorrow case is
        // checked on it too.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.YEAR, -20);
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        assertEquals("19", KuqunUtils.getAge(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime())));
    }

    @Test
    public void vipSongsStayLockedAndAVoiceWithoutNetworkReportsWhy() {
        assertFalse(KuqunUtils2.canAddVipSong());
        assertFalse(KuqunUtils2.canSelectVipSong());
        final List<Message> got = new ArrayList<>();
        // Message.obtain(msg) copies each message, since the looper recycles the original once
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // the network stand-in reports no network unless a test connects it
        boolean can = KuqunUtils2.checkVoicePlayEnabled(RuntimeEnvironment.getApplication(), handler, 4);
        // Runs any message the check posted; without it the list stays empty even when one was
        // sent.
        ShadowLooper.idleMainLooper();
        // Either branch passes: true means no message, false means exactly one whose what is the 4
        // passed in and whose arg1 is 1 or 2.
        if (can) {
            assertTrue(got.isEmpty());
        } else {
            assertEquals(1, got.size());
            assertEquals(4, got.get(0).what);
            assertTrue(got.get(0).arg1 == 1 || got.get(0).arg1 == 2);
        }
        // 12345 / 10000 = 1.2345, shown to one decimal as 1.2万; 123456789 / 100000000 = 1.23 gives
        // 1.2亿.
        assertEquals("1.2万", KuqunUtils2.formatNumberCompact(12345).toString());
        assertEquals("1.2亿", KuqunUtils2.formatNumberCompact(123456789L).toString());
        // 725 seconds is 12 minutes 5 seconds, formatted with zero-padded seconds as 12:05.
        assertEquals("12:05", AvatarLoader.formatTime(725));
    }

    /** With no theme colours configured, the room's background takes the default panels' day pair. */
    @Test
    public void aRoomWithoutThemeColoursTakesTheDefaultBackground() {
        // Fresh views start with no background; only the chat list's and side bar's are checked
        // afterwards.
        android.view.View titleBar = new android.view.View(RuntimeEnvironment.getApplication());
        android.view.View chatList = new android.view.View(RuntimeEnvironment.getApplication());
        android.view.View sideBar = new android.view.View(RuntimeEnvironment.getApplication());
        com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils.applyBackground(titleBar, chatList, sideBar);
        assertTrue(chatList.getBackground() instanceof android.graphics.drawable.GradientDrawable);
        assertTrue(sideBar.getBackground() instanceof android.graphics.drawable.GradientDrawable);
    }
}
