package standin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.follow.protocol.BaseResponse;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusResult;
import com.zaltatro.android.kuqun.follow.protocol.FollowUserRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's own requests go through the host network stand-in to the stand-in backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @After
    public void stop() {
        Backend.stop();
    }

    /** The answer is computed from the seeded store: 10001 follows group 2002 and not 2001. */
    @Test
    public void followStatusIsReadFromTheStore() {
        FollowStatusResult followed = new FollowStatusRequest().requestStatus(10001, 2002);
        FollowStatusResult notFollowed = new FollowStatusRequest().requestStatus(10001, 2001);

        assertNotNull(followed);
        assertTrue(BaseResponse.isSuccess(followed));
        assertTrue(followed.isFollowed());
        assertFalse(notFollowed.isFollowed());
    }

    /** Following changes the store, and the next status request sees it. */
    @Test
    public void followPersists() {
        BaseResponse r = new FollowUserRequest().requestFollow("Mira", "", 10001, 2001);

        assertTrue(BaseResponse.isSuccess(r));
        assertTrue(Store.contains(Backend.start().store().group(2001).optJSONArray("followers"), 10001));
        assertTrue(new FollowStatusRequest().requestStatus(10001, 2001).isFollowed());
    }

    /** A request to a group the store does not hold is answered with the failure the parser reads. */
    @Test
    public void unknownGroupFails() {
        FollowStatusResult r = new FollowStatusRequest().requestStatus(10001, 9999);

        assertFalse(BaseResponse.isSuccess(r));
        assertEquals(1002, r.errCode);
    }
}
