package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.common.delegate.DelegateFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The member lists of group 2001 (owner Tomas, manager Lena, member Ravi), opened from a screen of the
 * group the way the room's menu opens them: the member list and its search, the online members, the
 * level list and the friend invite page it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberListsTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private static HostMainActivity host;

    private static DelegateFragment groupScreen() throws Exception {
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        return (DelegateFragment) host.getTopFragment();
    }

    private static List<String> texts() {
        return HostScreens.visibleTexts(host.getTopFragment().getView());
    }

    @Test
    public void theMemberListShowsTheMembersAndSearchesByName() throws Exception {
        Bundle b = new Bundle();
        // as the room menu's member count entry hands them
        b.putInt("groupid", 2001);
        b.putInt("memberid", 10001);
        b.putString("groupName", "Late Night Radio");
        b.putInt("role", 0);
        b.putInt("group_member_count", 3);
        b.putInt("group_capacity", 50);
        KuqunNavigator.openActiveMembers(groupScreen(), b);
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Tomas", "Lena", "Ravi")));

        ((EditText) page.findViewById(R.id.em)).setText("Ra");
        HostScreens.settle();
        assertNotNull(texts().toString(), HostScreens.findText(page, "Ravi"));
        assertNull(texts().toString(), HostScreens.findText(page, "Lena"));
    }
}
