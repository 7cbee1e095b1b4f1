/*
 * Lists the phone's contacts that have a number in a multi-choice list and sends the checked ones
 * an SMS invitation through whatever app handles smsto. onViewCreated reads the arguments, binds
 * the views, loads the contacts and sets the button. A row click recounts the checked rows, and a
 * button click builds the recipients and starts the messaging activity. names and numbers are
 * filled in step, so one row position indexes both.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请通讯录好友: lists the phone's contacts with a number; the checked ones get an SMS with the
 * group's name and number through the phone's messaging app. Arguments as InviteMainFragment
 * hands them: groupid, memberid, groupName, groupUrl, role, type.
 */
public class KuqunInviteContactsFragment extends DelegateFragment implements View.OnClickListener {

    /** type when opened from the invite page. */
    public static final int TYPE_FROM_INVITE = 1;

    /**
     * Zero and null when there are no arguments; the SMS body then carries an empty name and group
     * 0.
     */
    private int groupId;
    private String groupName;

    private ListView listView;
    private TextView emptyView;
    private Button inviteButton;
    /**
     * Parallel to numbers: names[i] labels row i and numbers[i] is its number, so both are cleared
     * and appended together.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> numbers = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_invite_contacts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("groupid");
            groupName = args.getString("groupName");
        }
        listView = (ListView) view.findViewById(R.id.kuqun_invite_contacts_list);
        emptyView = (TextView) view.findViewById(R.id.kuqun_invite_contacts_empty);
        inviteButton = (Button) view.findViewById(R.id.kuqun_invite_contacts_send);
        // Multiple choice mode makes the list itself keep the checked rows, which
        // updateInviteButton and onClick both read.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                updateInviteButton();
            }
        });
        inviteButton.setOnClickListener(this);
        // The button is set here once because the click listener only updates it after a row
        // click.
        loadContacts();
        updateInviteButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("邀请通讯录好友");
    }

    private void loadContacts() {
        names.clear();
        numbers.clear();
        // Without READ_CONTACTS nothing is queried and the page shows its empty view; the
        // permission is not requested here.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            ContentResolver resolver = getActivity().getContentResolver();
            Cursor cursor = null;
            try {
                // One row comes back per phone number, with the contact's display name, sorted by
                // name; a contact with two numbers gives two rows.
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                while (cursor != null && cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    // Rows without a number are dropped, and a nameless contact is labelled with
                    // its number, e.g. an unnamed row holding 12345 shows as 12345.
                    if (!TextUtils.isEmpty(number)) {
                        String name = cursor.getString(0);
                        names.add(TextUtils.isEmpty(name) ? number : name);
                        numbers.add(number);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The adapter is set even after a failed query, so an exception still ends on the empty
        // view.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, names));
        boolean empty = names.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void updateInviteButton() {
        // With three rows checked the button is enabled and reads 邀请(3); with none it is disabled
        // and reads 邀请.
        int count = listView.getCheckedItemCount();
        inviteButton.setEnabled(count > 0);
        inviteButton.setText(count > 0 ? "邀请(" + count + ")" : "邀请");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.kuqun_invite_contacts_send) {
            return;
        }
        StringBuilder to = new StringBuilder();
        // Checked numbers are joined with semicolons, e.g. checked numbers a and b give smsto:a;b.
        for (int i = 0; i < numbers.size(); i++) {
            if (listView.isItemChecked(i)) {
                if (to.length() > 0) {
                    to.append(';');
                }
                to.append(numbers.get(i));
            }
        }
        // With nothing checked no intent is started.
        if (to.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
        intent.putExtra("sms_body", "我在酷群「" + (groupName == null ? "" : groupName)
                + "」等你，群号" + groupId + "，快来一起听歌聊天吧");
        // startActivity throws when no app handles smsto; the user then gets a toast instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            KGCommonApplication.showMsg("无法发送短信");
        }
    }
}
