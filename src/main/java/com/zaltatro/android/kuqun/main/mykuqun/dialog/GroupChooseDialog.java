/*
 * Shows a plain list dialog of groups by name and passes the tapped group to a listener. The
 * adapter is built over the dialog's own groups list, and setGroups refills that list in place
 * before telling the adapter to redraw. The constructor fills it the same way, as its last step.
 */
package com.zaltatro.android.kuqun.main.mykuqun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.main.entity.MyGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's own groups when there are several; a tap reports the group to the listener.
 */
public class GroupChooseDialog extends Dialog {

    private final OnGroupChooseListener listener;
    /**
     * The adapter reads this exact list, so it is only ever cleared and refilled, never replaced
     * by another list.
     */
    private final List<MyGroupInfo> groups = new ArrayList<MyGroupInfo>();
    private final ArrayAdapter<MyGroupInfo> adapter;

    public interface OnGroupChooseListener {
        void onGroupChoose(MyGroupInfo group);
    }

    public GroupChooseDialog(Context context, OnGroupChooseListener listener, List<MyGroupInfo> groups) {
        super(context);
        this.listener = listener;
        adapter = new ArrayAdapter<MyGroupInfo>(context, android.R.layout.simple_list_item_1, this.groups) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row is the platform's simple one-line item; its text is set to the group's
                // name, where ArrayAdapter would show the item's toString.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).name);
                return view;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (GroupChooseDialog.this.listener != null) {
                    // The group is read from the adapter at the tapped position; this handler does
                    // not close the dialog.
                    GroupChooseDialog.this.listener.onGroupChoose(adapter.getItem(position));
                }
            }
        });
        setContentView(list);
        // Called after the adapter exists, because setGroups tells the adapter to redraw.
        setGroups(groups);
    }

    /** Shows these groups instead of the earlier ones; null shows none. */
    public void setGroups(List<MyGroupInfo> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        adapter.notifyDataSetChanged();
    }
}
