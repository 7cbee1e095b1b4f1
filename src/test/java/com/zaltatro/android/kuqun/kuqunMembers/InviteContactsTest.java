/*
 * Robolectric tests of the phone-contact invite page. Contacts is a content provider that answers
 * every query with two fixed rows. The first test grants the contacts permission and registers
 * Contacts under the contacts authority. It then opens the page through open(), checks one row,
 * and reads the SMS intent the invite button starts. The second test does neither step and expects
 * the empty view. stop() finishes the host screens after each test.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Inviting phone contacts: the page (router key kugou@moduleTingKuqun@KuqunInviteContactsFragment) lists the
 * contacts that have a number, and inviting the checked ones hands an SMS with the group to the
 * messaging app. Without the contacts permission the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteContactsTest {

    /** The phone's contacts, as the contacts provider answers a phone-number query. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its columns from the caller's projection, so each row's
            // name-then-number pair only lines up if the page asks for exactly two columns in that
            // order.
            MatrixCursor c = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored, so any query, whatever its URI,
            // gets both rows.
            c.addRow(new Object[]{"Lena", "5550101"});
            c.addRow(new Object[]{"Omar", "5550102"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void stop() throws Exception {
        // This runs after each test, so the next test starts on a fresh host.
        HostScreens.finish();
    }

    /** Opens the page by its router key with the group's arguments, as InviteMainFragment hands them. */
    private static KuqunInviteContactsFragment open() throws Exception {
        Bundle args = HostScreens.group();
        args.putInt("type", KuqunInviteContactsFragment.TYPE_FROM_INVITE);
        // The cast relies on the page just started being the top fragment.
        return (KuqunInviteContactsFragment) HostScreens.start("kugou@moduleTingKuqun@KuqunInviteContactsFragment", args).getTopFragment();
    }

    @Test
    public void checkedContactsGetAnInviteSms() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Both the grant and this registration come before open(), because the row count is
        // checked right after the page starts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        KuqunInviteContactsFragment page = open();

        ListView list = (ListView) page.getView().findViewById(R.id.kuqun_invite_contacts_list);
        Button invite = (Button) page.getView().findViewById(R.id.kuqun_invite_contacts_send);
        assertEquals(2, list.getAdapter().getCount());
        // The button stays disabled while no row is checked.
        assertFalse(invite.isEnabled());

        // Position 1 is the second row, Omar, so the SMS below is addressed to 5550102.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(invite.isEnabled());
        invite.performClick();

        Intent sms = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550102", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains("Late Night Radio"));
    }

    @Test
    public void withoutThePermissionNoContactsShow() throws Exception {
        // Here no permission is granted and no provider is registered, so the page shows its empty
        // view in place of the list.
        KuqunInviteContactsFragment page = open();

        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.kuqun_invite_contacts_empty).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.kuqun_invite_contacts_list).getVisibility());
    }
}
