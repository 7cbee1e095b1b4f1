/*
 * Shows a dialog listing three chat-mode options. The option whose value equals currentValue is
 * shown in the highlight color with its icon visible. Picking a different option reports its value
 * through OnOptionSelectListener. The dialog does not move its own mark when an option is picked;
 * the owner calls setCurrentValue once the change is confirmed. Taps on the marked option, or taps
 * made while the network check fails, send nothing.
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
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

public class ChatSettingDialog extends BaseDialog {
    private ListView listView;

    private Context context;
    private LayoutInflater inflater;
    private OptionAdapter adapter;
    private ArrayList<OptionItem> options;

    private OnOptionSelectListener listener;

    private int currentValue; // 当前选中聊天模式

    // 选项条目监听
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The guard skips taps when the list is empty or the position is out of range.
            if(CollectionUtils.isNotEmpty(options) && position >= 0 && position < options.size()) {
                // Reselecting the marked value sends nothing. For example, with currentValue 2,
                // tapping the second row (value 2) returns here and leaves the dialog open.
                if(options.get(position).value == currentValue) { // 点击条目为当前选中项时，不处理
                    return;
                }

                if(!MusicStoreUtil.checkNetwork(context)) {
                    return;
                }

                // Only the value is passed on. Closing the dialog and moving the mark are left to
                // the listener's owner.
                if(listener != null) {
                    listener.onOptionSelected(options.get(position).value);
                }
            }
        }
    };

    /**
     * The title, body and list are all built here, so the option labels are read from this context
     * once.
     */
    public ChatSettingDialog(Context context, int currentValue) {
        super(context);
        this.context = context;
        this.currentValue = currentValue;

        ((TextView)this.getTitleArea().findViewById(R.id.h)).setText(R.string.pt);

        this.inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.a6, null);
        this.setBodyViews(new View[]{contentView});

        listView = (ListView) contentView.findViewById(R.id.pe);

        populateOptions();
        adapter = new OptionAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = ChatSettingDialog.this.getLayoutInflater();
        return inflater.inflate(R.layout.a_, null);
    }

    // 构建对话框选项
    private void populateOptions() {
        // The existing list is reused if one is already there, so the adapter keeps reading the
        // same list object.
        if(options == null) {
            options = new ArrayList<>();
        } else {
            options.clear();
        }

        // Display order is not value order: the rows carry 0, 2, 1. These match the strings that
        // the fragment's refreshLimitText shows for the same values.
        options.add(new OptionItem(context.getResources().getString(R.string.uc), 0));
        options.add(new OptionItem(context.getResources().getString(R.string.pq), 2));
        options.add(new OptionItem(context.getResources().getString(R.string.ps), 1));
    }

    /**
     * Only the field changes. Rows already drawn keep their old mark until the list binds them
     * again.
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setListener(OnOptionSelectListener listener) {
        if(listener != null) {
            this.listener = listener;
        }
    }

    private class OptionItem {
        public String label;
        public int value;

        public OptionItem(String label, int value) {
            this.label = label;
            this.value = value;
        }
    }

    private static class OptionViewHolder {
        public TextView labelView;
        public ImageView iconView;
        public View dividerView;

        /**
         * The holder stores itself as the row's tag, and getView checks that tag before reusing
         * the row.
         */
        public OptionViewHolder(View convertView) {
            labelView = (TextView) convertView.findViewById(R.id.pf);
            iconView = (ImageView) convertView.findViewById(R.id.pg);
            dividerView = convertView.findViewById(R.id.ph);

            convertView.setTag(this);
        }
    }

    private class OptionAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getOptionAt(position);
        }

        @Override
        public int getCount() {
            // Returns zero when options is null or empty.
            return CollectionUtils.isNotEmpty(options) ? options.size() : 0;
        }

        public OptionItem getOptionAt(int position) {
            // There is no bounds check; callers rely on the list passing only positions below
            // getCount.
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder viewHolder = null;
            // A recycled view is reused only if its tag is this holder type; otherwise a new row
            // is inflated.
            if(convertView != null) {
                Object holder = convertView.getTag();
                if(holder instanceof OptionViewHolder) {
                    viewHolder = (OptionViewHolder) holder;
                }
            }

            if(viewHolder == null) {
                convertView = inflater.inflate(R.layout.cn, null);
                viewHolder = new OptionViewHolder(convertView);
            }

            OptionItem option = getOptionAt(position);
            if(option != null) {
                viewHolder.labelView.setText(option.label);

                // Only the row whose value equals currentValue is highlighted and shows its icon.
                // Every other row is reset, which matters for recycled rows.
                if(currentValue == option.value) { // 当前选中项
                    viewHolder.labelView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.HIGHLIGHT));
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.labelView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT));
                    viewHolder.iconView.setVisibility(View.GONE);
                }

                // With 3 options, only position 2 hides its divider.
                if(position == getCount() - 1) { // 最后一个条目不显示分割线
                    viewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }


    public interface OnOptionSelectListener {
        void onOptionSelected(int value);
    }
}
