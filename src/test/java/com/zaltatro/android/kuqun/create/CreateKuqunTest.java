package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.KuqunBuildCountLoader;
import com.zaltatro.android.kuqun.create.auth.KuqunCreator;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;
import standin.backend.Store;

/** Creating a group: the sensitive-word check of its texts, then the create request and its limit. */
@RunWith(RobolectricTestRunner.class)
public class CreateKuqunTest {

    @After
    public void stop() {
        KuqunSongSelection.getInstance().reset();
        Backend.stop();
    }

    /** A name with a listed word does not pass the check; a plain name does. */
    @Test
    public void sensitiveWordCheck() {
        SensitiveWordChecker checker = new SensitiveWordChecker(RuntimeEnvironment.getApplication());

        ApiResult plain = checker.checkSensitiveWord("Evening songs");
        ApiResult refused = checker.checkSensitiveWord("Spam corner");

        assertEquals(1, plain.getStatus());
        assertTrue(plain.isPassed());
        assertEquals(1, refused.getStatus());
        assertFalse(refused.isPassed());
    }

    /** The form of the create steps is sent; the new group is in the store with its owner. */
    @Test
    public void createAddsTheGroup() {
        KuqunSongSelection form = KuqunSongSelection.getInstance();
        form.subtitle = "Evening songs";
        form.notice = "Harbour";
        form.text5 = "Songs after work";
        form.position = 1;
        form.text9 = "Favourite singer?";
        int before = new KuqunBuildCountLoader(RuntimeEnvironment.getApplication()).getBuildCount().count;

        KuqunBaseDetailEntity detail = new KuqunCreator().createKuqun(form);

        assertNotNull(detail);
        assertTrue(detail.success);
        JSONObject group = Backend.start().store().group(detail.groupId);
        assertNotNull(group);
        assertEquals("Evening songs", group.optString("name"));
        assertEquals("Favourite singer?", group.optString("question"));
        assertEquals(Backend.start().store().meId(), group.optLong("owner"));
        assertTrue(Store.contains(group.optJSONArray("members"), group.optLong("owner")));
        assertEquals(before + 1, new KuqunBuildCountLoader(RuntimeEnvironment.getApplication()).getBuildCount().count);
    }

    /** Past the user's limit the server refuses and the entity carries its error. */
    @Test
    public void createStopsAtTheLimit() {
        KuqunSongSelection form = KuqunSongSelection.getInstance();
        KuqunBaseDetailEntity last = null;
        for (int i = 0; i < 5; i++) {
            form.subtitle = "Group " + i;
            last = new KuqunCreator().createKuqun(form);
        }

        assertFalse(last.success);
        assertEquals(1004, last.errorCode);
    }
}
