/*
 * Fills menu-style rows from ListItemEntity items: a title, an optional icon and, for one item
 * type, a numeric badge. Each getView call binds the row afresh, including icon tint and badge
 * visibility, because reused views keep whatever the previous row set. Entities of type 10 have
 * their icon passed to tintIcon, and entities of type 13 show the count stored by setBadgeCount.
 * Taps are tracked and then reported with the row's entity to the OnItemClickListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.ListItemEntity;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

public class ItemListAdapter extends AbstractKGAdapter<ListItemEntity> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Read only while binding type 13 rows. setBadgeCount does not refresh the list, so a new
     * value appears only when rows are bound again.
     */
    private int badgeCount;

    public static interface OnItemClickListener {
        void onItemClick(ListItemEntity entity);
    }

    public ItemListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fq, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Assumes every recycled view came from this method and carries an ItemViewHolder tag.
            holder = (ItemViewHolder) convertView.getTag();
        }

        final ListItemEntity item = getItem(position);
        holder.titleText.setText(item.getTitle());
        if (item.getIconRes() != 0) {
            holder.iconView.setImageResource(item.getIconRes());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned when an
            // item's icon resource is 0.
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        if (item.getType() == 10) {
            tintIcon(holder.iconView);
        } else {
            // Clearing is needed because a recycled row may still carry the tint of an earlier
            // type 10 item.
            holder.iconView.clearColorFilter();
        }
        if (item.getType() == 13) {
            // Example: a badgeCount of 3 shows "3" and passes 3 to KuqunUtils.setUnreadBadge. A
            // count of 0 or below hides the badge.
            if (badgeCount > 0) {
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.badgeText.setText(String.valueOf(badgeCount));
                KuqunUtils.setUnreadBadge(holder.badgeText, badgeCount);
            } else
                holder.badgeText.setVisibility(View.GONE);
        } else
            holder.badgeText.setVisibility(View.GONE);

        // A new listener is created on each bind and captures this position's entity, so a tap
        // reports the item last bound to the row.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View view) {
                if (listener != null)
                    listener.onItemClick(item);
            }

            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable throwable) {}
                handleClick(view);
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class ItemViewHolder {
        TextView titleText;
        TextView badgeText;
        ImageView iconView;

        public ItemViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.a6e);
            badgeText = (TextView) view.findViewById(R.id.a6f);
            iconView = (ImageView) view.findViewById(R.id.a6d);
        }
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    /**
     * While KuqunGroupStatusManager reports live, the icon is tinted with the first theme colour
     * as parsed by KuqunThemeUtils. A null or empty colour list, or an empty first string, keeps
     * the built-in default colour. When not live, the filter is cleared instead.
     */
    private void tintIcon(ImageView imageView) {
        if (KuqunGroupStatusManager.getInstance().isLive()) {
            ArrayList<String> colors = KuqunThemeUtils.getThemeColorList();
            int color = -2527860;
            if (CollectionUtils.isNotEmpty(colors)) {
                String colorStr = colors.get(0);
                if (!TextUtils.isEmpty(colorStr))
                    color = KuqunThemeUtils.parseThemeColor(colorStr, false);
            }
            // SRC_IN keeps the icon's alpha and replaces its colour with the chosen one.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else
            imageView.clearColorFilter();
    }

}
