/*
 * Drives KuqunVoiceCardPresenter2 against the backend's store through PageView, a stub that only
 * records what the presenter tells it. Each test starts the backend and hosts a DelegateFragment
 * in a set-up AbsBaseActivity, so the stub can return an attached fragment. It then calls
 * presenter methods, settles pending work and checks what the stub recorded. Publishing and taking
 * back are also checked against the store's "create" data: the card helper finds a stored card by
 * id, and a null result means the card is gone.
 */
package com.zaltatro.android.kuqun.voicecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBaseBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardMineBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardModifyBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.List;

import standin.backend.Backend;

/**
 * The voice card page's presenter as the page drives it (the page itself waits on other parts):
 * publishing uploads the picture and the recording and leaves the card waiting for review; the owner
 * takes it back; another member's card can't be taken back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCardPublishTest {

    /**
     * Gives each test fresh files, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        // Stops the backend that each test starts itself.
        Backend.stop();
    }

    /** What the page was told. */
    static class PageView implements KuqunVoiceCardContract.VoiceCardListView {
        final DelegateFragment host;
        /**
         * Set by showDialog; publishThenTakeBack reads the new card's id from it.
         */
        KuqunVoiceCardPresenter2.VoiceCardDraft draft;
        String dialogText;
        String takeBackText;
        /**
         * Copied from showUserCard; it stays false if that callback never comes, so
         * anotherMembersCardStays also checks takeBackText to show the callback did come.
         */
        boolean takenBack;
        /**
         * Filled by showVoiceCards; membersAndOwnCards checks the guest's list.
         */
        List<VoiceCardBaseBean> shownCards;
        VoiceCardMineBean mine;

        PageView(DelegateFragment host) {
            this.host = host;
        }

        public void showVoiceCards(List<VoiceCardBaseBean> entityList) {
            shownCards = entityList;
        }

        public void showMineCard(VoiceCardMineBean mineViewData) {
            mine = mineViewData;
        }

        /**
         * Callbacks these tests don't check are left empty.
         */
        public void showCardSent() {
        }

        public void showResult(boolean isSuccess, String text) {
        }

        public void showUserCard(BigInteger owner, boolean isBelongToSelf, String msg) {
            takenBack = isBelongToSelf;
            takeBackText = msg;
        }

        public void showDialog(KuqunVoiceCardPresenter2.VoiceCardDraft draft, String buttonText) {
            this.draft = draft;
            this.dialogText = buttonText;
        }

        public void dismissLoading() {
        }

        public void showModifyCard(VoiceCardModifyBean voiceCardModifyBean) {
        }

        public void showPassage(KuqunVoiceCardPassageEntity.PassageBean passageBean) {
        }

        public void showList() {
        }

        /**
         * Returns the fragment the test started in a live activity.
         */
        public DelegateFragment getHostFragment() {
            return host;
        }
    }

    /**
     * Writes five bytes so the file exists and isn't empty; the name's extension matters, because
     * the stored image and audio paths are checked to end with .jpg and .m4a.
     */
    private File file(String name) throws Exception {
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        return f;
    }

    /**
     * Scans voice_cards in the store's "create" object in order and returns the first card whose
     * cardId matches; it returns null when none does, which the revoke checks rely on.
     */
    private static JSONObject card(Backend backend, long cardId) throws Exception {
        JSONArray cards = backend.store().data.getJSONObject("create").getJSONArray("voice_cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).optLong("cardId") == cardId) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void publishThenTakeBack() throws Exception {
        Backend backend = Backend.start();
        AbsBaseActivity activity = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        DelegateFragment host = (DelegateFragment) activity.startFragment(DelegateFragment.class, null);
        PageView view = new PageView(host);
        KuqunVoiceCardPresenter2 presenter = new KuqunVoiceCardPresenter2(view);

        // As the page's upload button sends it: group, user, cover, recording, words, seconds.
        presenter.publishVoiceCard(20001, 10001, file("cover.jpg").getPath(), file("voice.m4a").getPath(),
                "今晚的月色和歌声都很温柔", 12);
        // Lets the publish work and its callbacks finish before the stub's fields are read.
        HostScreens.settle();

        assertEquals("发布成功,请等待审核", view.dialogText);
        // The card id is a BigInteger; it is converted with longValue to look the card up in the
        // store.
        assertNotNull(view.draft.cardId);
        JSONObject stored = card(backend, view.draft.cardId.longValue());
        assertEquals(10001, stored.getLong("kugouId"));
        assertEquals(0, stored.getInt("status")); // under review
        assertTrue(stored.getString("image").endsWith(".jpg"));
        assertTrue(stored.getString("audio").endsWith(".m4a"));

        // Takes the card id first, then the user and then the group, which is not the
        // group-then-user order that publishVoiceCard uses.
        presenter.revokeCard(view.draft.cardId, 10001, 20001);
        HostScreens.settle();
        assertTrue(view.takenBack);
        assertEquals("撤销声音名片成功", view.takeBackText);
        // The card is removed from the store, not just marked.
        assertNull(card(backend, view.draft.cardId.longValue()));
    }

    @Test
    public void anotherMembersCardStays() throws Exception {
        Backend backend = Backend.start();
        AbsBaseActivity activity = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        DelegateFragment host = (DelegateFragment) activity.startFragment(DelegateFragment.class, null);
        PageView view = new PageView(host);

        // Card 1 of the seed belongs to user 10002; the signed-in user is 10001.
        new KuqunVoiceCardPresenter2(view).revokeCard(BigInteger.ONE, 10001, 20001);
        // Lets the refused revoke and its callback finish before the checks.
        HostScreens.settle();

        assertEquals(false, view.takenBack);
        assertEquals("撤销声音名片失败，请稍后重试", view.takeBackText);
        // Card 1 is still in the store after the refused revoke.
        assertNotNull(card(backend, 1));
    }

    /** A member's page shows their published card; the signed-in user (10001, no card yet) gets an empty list of their own. */
    @Test
    public void membersAndOwnCards() throws Exception {
        Backend.start();
        AbsBaseActivity activity = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        DelegateFragment host = (DelegateFragment) activity.startFragment(DelegateFragment.class, null);
        PageView guest = new PageView(host);
        // Two presenters, each with its own stub, load at once; the single settle below finishes
        // both.
        new KuqunVoiceCardPresenter2(guest).loadOtherCard(20001, 10002);
        PageView owner = new PageView(host);
        new KuqunVoiceCardPresenter2(owner).loadMineCard(20001, 10001, true);
        HostScreens.settle();

        assertEquals(1, guest.shownCards.size());
        assertEquals("把最好的声音留给你", guest.shownCards.get(0).getPassage());
        // Accepts either no card list or an empty one as "no card yet".
        assertTrue(owner.mine.getCards() == null || owner.mine.getCards().isEmpty());
    }
}
