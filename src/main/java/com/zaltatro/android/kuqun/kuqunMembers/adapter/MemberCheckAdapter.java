/*
 * Shows selectable member entries in a RecyclerView, with positions offset by the base adapter's
 * header count. Binding sets the label, an optional section title, the avatar and the checkbox
 * state. The checkbox and the divider view both carry the adapter position as their tag and share
 * one click listener. That listener records the click for data collection, then reports the
 * position to the OnCheckChangeListener, which owns the selection change; the adapter never flips
 * an entry's state itself.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.widget.KuqunCheckbox;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberIndex;
import com.zaltatro.common.datacollect.DataCollector;

/**
 * 可勾选的成员列表adapter
 */
public class MemberCheckAdapter extends BaseMemberAdapter<MemberIndex.MemberIndexEntry, MemberCheckAdapter.MemberCheckViewHolder> {

    private LayoutInflater inflater;
    private OnCheckChangeListener checkListener;

    public MemberCheckAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnCheckListener(OnCheckChangeListener listener) {
        this.checkListener = listener;
    }

    @Override
    public MemberCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.d4, parent, false);
        return new MemberCheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberCheckViewHolder holder, int position) {
        // getDataItem applies the header offset, so position here is the adapter position and
        // entry is null past the end of the data.
        MemberIndex.MemberIndexEntry entry = getDataItem(position);
        if (entry != null) {
            holder.tvSubtitle.setText(entry.getLabel());
            // The title row appears only on entries flagged visible; all other rows hide it.
            if (entry.isVisible()) {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(entry.getSortKey());
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }

            // Checked entries are shown as in the group, checked and disabled; the rest stay
            // enabled and appear checked only when pinned, giving three looks: in group, selected,
            // unselected.
            if (entry.isChecked()) {
                holder.checkbox.setIsInGroup(true);
                holder.checkbox.setChecked(true);
                holder.checkbox.setEnabled(false);

            } else {
                holder.checkbox.setIsInGroup(false);
                holder.checkbox.setEnabled(true);
                holder.checkbox.setChecked(entry.isPinned());
            }
            KuqunUtils.loadImage(holder.ivAvatar,entry.getAvatarUrl(), R.dimen.ak);

            // The tag holds the raw adapter position, headers included, so the receiver of
            // onCheckChanged must subtract getHeaderCount before indexing data.
            holder.checkbox.setTag(position);
            holder.checkbox.setOnClickListener(clickListener);

            holder.divider.setTag(position);
            holder.divider.setOnClickListener(clickListener);

        }
    }

    @Override
    public int getItemCount() {
        return getTotalCount();
    }

    /**
     * Tracking errors are swallowed and handleClick runs in finally, so a failing tracker never
     * stops the check change from being reported.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable e) {

            } finally {
                handleClick(view);
            }
        }

        private void handleClick(View view) {
            Object tag = view.getTag();
            // Views without an Integer tag are ignored, as is any click made before a listener has
            // been set.
            if (tag instanceof Integer) {
                int position = (int) tag;
                if (checkListener != null) {
                    checkListener.onCheckChanged(position);
                }
            }
        }
    };

    public void onDataChanged() {

    }

    public static class MemberCheckViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSubtitle;
        public KuqunCheckbox checkbox;
        public View divider;
        private ImageView ivAvatar;

        MemberCheckViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.wc);
            tvSubtitle = (TextView) itemView.findViewById(R.id.wg);
            checkbox = (KuqunCheckbox) itemView.findViewById(R.id.wf);
            divider = itemView.findViewById(R.id.wd);
            ivAvatar = itemView.findViewById(R.id.we);
        }


    }

    /**
     * Receives the tagged adapter position of the tapped checkbox or divider row.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(int position);
    }
}
