/*
 * Checks that the background presenter refuses a background change from a signed-in user who is
 * neither owner nor manager of the room. The presenter is built around a recording callback and
 * asked to use a background item parsed from JSON. The test then pumps the main looper until the
 * callback reports an error. The recorder keeps whatever each callback delivers, so the assertions
 * read its fields once settle returns.
 */
package com.zaltatro.android.kuqun.main.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.environment.UserEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.backend.Backend;

/**
 * The background setting page's presenter: the room's backgrounds come from the backend, and
 * using one changes the room (only for its owner or a manager).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPresenterTest {
    /**
     * Group id of the seeded room, used both for the presenter call and for looking the group up
     * in the backend store.
     */
    private static final int ROOM = 2001;

    @After
    public void stop() {
        // The test signs in another user, so teardown puts user 10001 back before stopping the
        // backend; the next test then starts from the same user and a fresh store.
        UserEnvironment.signIn(10001, "Mira", "token-10001");
        Backend.stop();
    }

    @Test
    public void aPlainMemberCannotChangeTheBackground() throws Exception {
        // 10004 is a member of 2001 but neither owner nor manager.
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        Recorder view = new Recorder();
        BackgroundPresenter presenter = new BackgroundPresenter(view);
        // The item is built by the presenter's own parser from an object with id 3 and type 2, as
        // the page would get it from the backend.
        KuqunRecBgItem sea = BackgroundPresenter.parse(new org.json.JSONObject().put("id", 3).put("type", 2));

        presenter.setRecBgUse(ROOM, true, sea);
        // Returns once errorType leaves its starting -1, meaning onOperationError has run on the
        // main thread.
        settle(() -> view.errorType >= 0);
        assertEquals(3, view.errorType);
        assertNotNull(view.errorMsg);
        // No success callback ran and the store's group record gained no "bg" key, so the refused
        // request changed nothing.
        assertNull(view.used);
        assertFalse(Backend.start().store().group(ROOM).has("bg"));
    }

    private interface Done {
        boolean done();
    }

    /** Runs the main looper until the io work has handed its result over. */
    private static void settle(Done d) throws InterruptedException {
        // The sleep comes first so the io thread can post its result, then the main looper runs
        // it; 600 rounds of 20 ms give up after about 12 seconds without failing, leaving the
        // assertions to report it.
        for (int i = 0; i < 600 && !d.done(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Fields stay null (or -1) until the matching callback fires; callbacks the tests do not check
     * are left empty.
     */
    private static class Recorder implements BackgroundContract.Callback {
        List<KuqunRecBgItem> recBgs;
        KuqunRecBgItem used;
        KuqunRecBgItem cancelled;
        int errorType = -1;
        String errorMsg;

        public void onPackPropsLoaded(List<? extends PackagePropItem> showProps, List<? extends PackagePropItem> allProps, long t) {
        }
        public void onRecBgLoaded(List<KuqunRecBgItem> items) {
            recBgs = items;
        }
        public void showEmptyState() {
        }
        public void showContent() {
        }
        public void onProcessing(boolean showSvrErr) {
        }
        public void onPackPropResult(PackagePropItem prop, boolean isExpireUse, boolean ok, String desc) {
        }
        public void onRoomBgUpdated(long roomId) {
        }
        public void onRefresh() {
        }
        /**
         * Stores the item whatever isUse and ok say, so the field only shows that this callback
         * ran with it.
         */
        public void onRecBgResult(KuqunRecBgItem recBg, boolean isUse, boolean ok, String desc) {
            cancelled = recBg;
        }
        public void onOperationError(int type, String msg) {
            errorType = type;
            errorMsg = msg;
        }
        public void onBgUseResult(KuqunRecBgItem recBg) {
            used = recBg;
        }
        public void onItemSelected(Object item, boolean useStatus) {
        }
        public void onApplyBackground() {
        }
    }
}
