package standin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.blacklist.protocol.AddBlacklistRequest;
import com.zaltatro.android.kuqun.blacklist.protocol.GetBlacklistRequest;
import com.zaltatro.android.kuqun.follow.protocol.BaseResponse;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowStatusResult;
import com.zaltatro.android.kuqun.follow.protocol.FollowUserRequest;
import com.zaltatro.android.kuqun.privilege.KuqunPrivelegeProtocol;
import com.zaltatro.android.common.entity.KGMusicForUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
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

    /** A manager's blacklist add takes the member out of the group and lists them; a plain member is refused. */
    @Test
    public void blacklistAddByAManagerOnly() {
        AddBlacklistRequest add = new AddBlacklistRequest();

        assertFalse(add.addMember(10004, 2001, 10003).isSuccess());
        assertTrue(add.addMember(10003, 2001, 10004).isSuccess());

        GetBlacklistRequest.BlacklistMembersResult list = new GetBlacklistRequest().fetchMembers(10003, 2001, 1);
        assertEquals(2, list.getTotal());
        assertEquals(10004, list.getMembers().get(1).memberId);
        assertFalse(Store.contains(Backend.start().store().group(2001).optJSONArray("members"), 10004));
    }

    /** A request to a group the store does not hold is answered with the failure the parser reads. */
    @Test
    public void unknownGroupFails() {
        FollowStatusResult r = new FollowStatusRequest().requestStatus(10001, 9999);

        assertFalse(BaseResponse.isSuccess(r));
        assertEquals(1002, r.errCode);
    }

    /** The shrunk HTTP client path: a song the store marks paid comes back not bought; a free one has no prop. */
    @Test
    public void privilegesSayNotBought() {
        KuqunPrivelegeProtocol.KuqunPrivelegeResult r = new KuqunPrivelegeProtocol().fetchPrivilegeByList(
                Arrays.asList(song("c3d2e4f5a6b7c8d9e034"), song("a1f0c2d3e4b5a6978812")), 2001);

        assertEquals(1, r.status);
        assertEquals(2, r.data.size());
        assertEquals(8, r.data.get(0).prop);
        assertEquals(0, r.data.get(0).buy);
        assertEquals(0, r.data.get(1).prop);
    }

    private static KGMusicForUI song(final String hash) {
        return new KGMusicForUI() {
            @Override
            public String getHash() {
                return hash;
            }
        };
    }
}
