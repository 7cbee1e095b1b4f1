/*
 * Shows a titled option dialog whose body is a list of three chat-limit choices, highlights the
 * row whose value equals the current selection, and reports a newly chosen value to a registered
 * listener. The constructor inflates the body and builds the options before it attaches the
 * adapter. The adapter reads the options list and selectedValue each time it binds a row. A click
 * passes through tracking, a range check, a same-value check and a login check before the listener
 * receives the chosen option's value.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.BaseOptionDialog;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

public class ChatLimitDialog extends BaseOptionDialog {

    /**
     * Filled by initOptions and read by both the adapter and the click handler each time they run,
     * so it must not be replaced while the dialog is showing.
     */
    protected ArrayList<OptionItem> options;

    private ListView listView;
    private Context context;
    private int selectedValue;
    private LayoutInflater inflater;
    private OptionAdapter optionAdapter;

    public ChatLimitDialog(Context context, int selectedValue) {
        super(context);
        this.context = context;
        // Stored before the adapter exists, so the first binding already highlights the matching
        // row.
        this.selectedValue = selectedValue;
        TextView title = (TextView) getTitleView().findViewById(R.id.dialog_title);
        title.setText(2131429556);
        inflater = getLayoutInflater();
        View optionView = inflater.inflate(2130968864, null);
        addBodyViews(new View[]{optionView});
        listView = (ListView) optionView.findViewById(R.id.dialog_option_list);
        // Options must exist before the adapter is attached, because getCount reads the list as
        // soon as the list view lays out.
        initOptions();
        optionAdapter = new OptionAdapter();
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(itemClickListener);
        setCanceledOnTouchOutside(true);
        setDismissOnClickView(true);
    }

    @Override
    protected View createTitleView() {
        return getLayoutInflater().inflate(2130968863, null);
    }

    /**
     * Reuses the existing list when called again, so the adapter and click handler keep the same
     * object. Entries are added with values 0, 2, 1 in that order, so a list position is not its
     * value: position 1 carries value 2.
     */
    protected void initOptions() {
        if (options == null) {
            options = new ArrayList<>();
        } else {
            options.clear();
        }

        options.add(new OptionItem(context.getResources().getString(2131429229), 0));
        options.add(new OptionItem(context.getResources().getString(2131429557), 2));
        options.add(new OptionItem(context.getResources().getString(2131429558), 1));
    }

    /**
     * Only stores the value; rows show it the next time getView binds them.
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    private class OptionAdapter extends BaseAdapter {

        public int getCount() {
            if (CollectionUtils.isNotEmpty(options)) {
                return options.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return getOption(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public OptionItem getOption(int position) {
            return options.get(position);
        }

        /**
         * Reuses convertView only when its tag is an OptionViewHolder; otherwise it inflates a
         * fresh row, which the new holder tags. Example with three options and selectedValue 2:
         * position 1 gets highlight text and a visible check icon, while positions 0 and 2 get
         * primary text and no icon.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder = null;
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag != null && (tag instanceof OptionViewHolder)) {
                    holder = (OptionViewHolder) tag;
                }
            }
            if (holder == null) {
                convertView = inflater.inflate(R.layout.kuqun_chat_limit_option_item, null);
                holder = new OptionViewHolder(convertView);
            }

            OptionItem option = getOption(position);
            if (option != null) {
                holder.titleView.setText(option.label);

                if (selectedValue == option.value) {
                    holder.titleView.setTextColor(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT_TEXT));
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleView.setTextColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
                    holder.iconView.setVisibility(View.GONE);
                }

                // Only the last row hides its divider: with three options, position 2 has none and
                // positions 0 and 1 show one.
                if (position == getCount() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    public class OptionItem {

        public String label;
        public int value;

        public OptionItem(String label, int value) {
            this.label = label;
            this.value = value;
        }
    }

    private static class OptionViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View divider;

        public OptionViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.kuqun_chat_limit_option_text);
            iconView = (ImageView) view.findViewById(R.id.kuqun_chat_limit_option_check);
            divider = view.findViewById(R.id.kuqun_chat_limit_option_divider);
            // Storing the holder on the row lets getView reuse the looked-up child views when the
            // row is recycled.
            view.setTag(this);
        }
    }

    private OnOptionSelectedListener optionListener;

    /**
     * A null argument is ignored, so a listener that has been set cannot be cleared through this
     * method.
     */
    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        if (listener != null) {
            optionListener = listener;
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int type);
    }


    /**
     * Assigned by a field initializer, which runs after super(context) returns and before the rest
     * of the constructor body, so it is non-null when the constructor registers it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicking the value that is already selected, or failing the login check, ends here
            // without calling the listener; only a different value reaches it.
            if (CollectionUtils.isNotEmpty(options) && position >= 0 && position < options.size()) {

                if (options.get(position).value != selectedValue) {
                    if (!(LoginChecker.check(context))) {
                        return;
                    }
                    if (optionListener != null) {
                        optionListener.onOptionSelected(options.get(position).value);
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tracking failures are swallowed, so they can never stop the click from being
            // handled.
            try {
                DataCollector.getInstance().trackItemClick(parent, view, position, id);
            } catch (Throwable th) {
            }
            handleItemClick(parent, view, position, id);
        }
    };

}
