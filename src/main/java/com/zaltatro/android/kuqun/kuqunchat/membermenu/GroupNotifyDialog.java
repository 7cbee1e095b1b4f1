/*
 * Lets the user pick a notification option from a single-choice list loaded from a string-array
 * resource. Tapping a row moves the selection in OptionAdapter, redraws the list and updates the
 * tip text. The confirm view passes the selected index to OnItemSelectedListener without
 * dismissing the dialog; a separate view dismisses it. setSelectedIndex does not change the tip
 * text, which updateTipText sets on its own.
 */
package com.zaltatro.android.kuqun.kuqunchat.membermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.PopupDialog;

import java.lang.ref.WeakReference;

public class GroupNotifyDialog extends PopupDialog {
    private ListView listView;
    private OptionAdapter adapter;
    /**
     * May stay null, in which case confirm clicks are ignored.
     */
    private OnItemSelectedListener listener;
    private TextView titleView;

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public GroupNotifyDialog(Context context) {
        super(context);

        setContentView(R.layout.b5);

        String[] options = getContext().getResources().getStringArray(2131361800);
        titleView = (TextView) findViewById(R.id.g0);
        listView = (ListView) findViewById(R.id.fr);
        adapter = new OptionAdapter();
        adapter.setData(options);
        listView.setAdapter(adapter);
        // The handler holds the dialog weakly, so the list view's listener keeps no strong
        // reference back to it.
        listView.setOnItemClickListener(new ItemClickHandler(this));

        findViewById(R.id.ft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the adapter's current index, which is 0 if no row was tapped or preset.
                if (adapter != null  && listener != null) {
                    listener.onItemSelected(adapter.getSelectedIndex());
                }
            }
        });

        findViewById(R.id.fv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onDismiss() {

    }

    /**
     * Moves the check mark and redraws the list. An index outside the list leaves no row checked.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (adapter != null) {
            adapter.setSelectedIndex(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Index 0, and any index not listed (including negatives), gives the sound-push text. Index 1
     * gives the silent-push text and index 2 the no-push text.
     */
    public void updateTipText(int index) {
        if (titleView != null) {
            String msg;
            switch (index) {
                case 0:
                    msg = "在当前群聊离开酷狗，您将会收到本群的新消息声音推送";
                    break;
                case 1:
                    msg = "在当前群聊离开酷狗，您将会收到本群的新消息无声推送";
                    break;
                case 2:
                    msg = "您不会收到本群的消息推送提醒";
                    break;
                default:
                    msg = "在当前群聊离开酷狗，您将会收到本群的新消息声音推送";
                    break;
            }
            titleView.setText(msg);
        }
    }

    private static class ItemClickHandler implements AdapterView.OnItemClickListener {
        private WeakReference<GroupNotifyDialog> dialogRef;

        public ItemClickHandler(GroupNotifyDialog dialog) {
            this.dialogRef = new WeakReference<GroupNotifyDialog>(dialog);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            GroupNotifyDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                if (dialog.adapter != null) {
                    dialog.adapter.setSelectedIndex(position);
                    dialog.adapter.notifyDataSetChanged();
                    dialog.updateTipText(position);
                }
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static class OptionAdapter extends AbstractKGAdapter<String> {
        /**
         * Defaults to 0, so the first row is checked until another index is set.
         */
        private int selectedIndex;

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its child views are cached in the tag. Recycled rows
            // may carry state from another position, so every property is set again below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.b6, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.fw);
                holder.checkView = (ImageView) convertView.findViewById(R.id.fx);
                holder.dividerView = (ImageView) convertView.findViewById(R.id.fy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String data = getItem(position);
            holder.titleText.setText(data);

            // The selected row shows the check mark and the accent color; the others hide it and
            // use the primary text color. Both colors are read from the skin manager on each bind.
            if (position == getSelectedIndex()) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(SkinColorManager.getInstance().getColor(SkinColorType.ACCENT));
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.titleText.setTextColor(SkinColorManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
            }
            // The last row hides its divider; with three options, only position 2 hides it.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private static class ViewHolder {
            TextView titleText;
            ImageView checkView;
            ImageView dividerView;
        }
    }
}
