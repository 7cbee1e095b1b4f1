/*
 * Maps flat adapter positions onto two sections: a title at 0 followed by the recommended
 * backgrounds, then a second title followed by the pack props. An empty section takes no rows,
 * title included. itemAt resolves a position to its item, or null for a title, and drives the view
 * type, the binding and select. Selection is one object reference, while the in-use state lives on
 * the items (status 1), and the mark and update methods clear the other items' use flags when one
 * goes into use. Every change calls notifyDataSetChanged, so all rows rebind.
 */
package com.zaltatro.android.kuqun.main.background;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The background grid in two sections, each under a title row: the recommended backgrounds, then
 * the background props of the user's pack. One item is selected at a time.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    public interface ItemListener {
        void onCustomBgClick();

        void onItemClick(int position, Object item);
    }

    private final Context context;
    private final ItemListener listener;
    private final List<KuqunRecBgItem> recBgs = new ArrayList<>();
    private final List<PackagePropItem> props = new ArrayList<>();
    /**
     * Compared by reference when binding, so it is highlighted only while that same object is
     * still in a list.
     */
    private Object selectedItem;
    /**
     * Stored for callers through getServerTime; binding does not read it.
     */
    private long serverTime;

    public BackgroundAdapter(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getFirstSectionCount() {
        return recBgs.size();
    }

    public int getSecondSectionCount() {
        return props.size();
    }

    /**
     * Returns the backing list itself, so changes a caller makes show only after the next notify.
     */
    public List<PackagePropItem> getPackPropList() {
        return props;
    }

    public List<KuqunRecBgItem> getRecBgList() {
        return recBgs;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    /** Selects the item at the adapter position; a title row selects nothing. */
    public void select(int position, boolean notifyOnly, RecyclerView recyclerView) {
        // A title row or an out-of-range position leaves the selection and the scroll unchanged.
        Object item = itemAt(position);
        if (item != null) {
            selectedItem = item;
            notifyDataSetChanged();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * The server time that prop expiry is measured against. With fromRoom true the value is the
     * room whose background changed, and only triggers a refresh of the rows.
     */
    public void setServerTime(long time, boolean fromRoom) {
        // A room update ignores the time and only rebinds the rows.
        if (!fromRoom) {
            serverTime = time;
        }
        notifyDataSetChanged();
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setPackProps(List<? extends PackagePropItem> items) {
        props.clear();
        // items must not be null, because addAll throws on null.
        props.addAll(items);
        notifyDataSetChanged();
    }

    public void setRecBgItems(List<KuqunRecBgItem> items) {
        recBgs.clear();
        recBgs.addAll(items);
        notifyDataSetChanged();
    }

    /** A prop in use ends the use of every other background. */
    public void markPropUsed(PackagePropItem prop) {
        for (PackagePropItem p : props) {
            // Status 1 means in use; clearing it on every prop and recommended background leaves
            // only the new prop in use.
            if (p.getStatus() == 1) {
                p.setStatus(0);
            }
        }
        for (KuqunRecBgItem r : recBgs) {
            if (r.getUseStatus() == 1) {
                r.setUseStatus(0);
            }
        }
        prop.setStatus(1);
        notifyDataSetChanged();
    }

    public void markPropCanceled(PackagePropItem prop) {
        prop.setStatus(0);
        notifyDataSetChanged();
    }

    /** Replaces the recommended background with the same id by the answer's copy. */
    public void updateRecBg(KuqunRecBgItem recBg) {
        for (int i = 0; i < recBgs.size(); i++) {
            // Replaces every entry with a matching id; with no match the list is unchanged but the
            // rows still rebind.
            if (recBgs.get(i).getId() == recBg.getId()) {
                recBgs.set(i, recBg);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * isUse true means the background was taken off (the button cancelled it); false means it is in
     * use now, which ends the use of the others.
     */
    public void updateRecBgUse(KuqunRecBgItem recBg, boolean isUse) {
        for (KuqunRecBgItem r : recBgs) {
            if (r.getId() == recBg.getId()) {
                // The isUse flag is inverted here: true stores use status 0 and false stores 1.
                r.setUseStatus(isUse ? 0 : 1);
            } else if (!isUse && r.getUseStatus() == 1) {
                r.setUseStatus(0);
            }
        }
        // Props are cleared only when a recommended background goes into use, not when one is
        // cancelled.
        if (!isUse) {
            for (PackagePropItem p : props) {
                if (p.getStatus() == 1) {
                    p.setStatus(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    private int secondTitlePosition() {
        // With 3 recommended backgrounds the second title sits at 4; with none it sits at 0.
        return recBgs.isEmpty() ? 0 : recBgs.size() + 1;
    }

    /** The item at an adapter position, or null for a title row. */
    public Object itemAt(int position) {
        // With 3 recommended backgrounds and 2 props, position 0 is a title, 1 to 3 map to recBgs
        // 0 to 2, 4 is the second title, and 5 and 6 give index 0 and 1 below.
        if (!recBgs.isEmpty()) {
            if (position == 0) {
                return null;
            }
            if (position <= recBgs.size()) {
                return recBgs.get(position - 1);
            }
        }
        // When recBgs is empty the second title is at 0, so position 1 gives index 0.
        int index = position - secondTitlePosition() - 1;
        return index >= 0 && index < props.size() ? props.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // Each non-empty section adds one title row: 3 recommended and 2 props give 4 + 3 = 7
        // rows.
        return (recBgs.isEmpty() ? 0 : recBgs.size() + 1) + (props.isEmpty() ? 0 : props.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // A position whose item is null is always drawn as a title.
        return itemAt(position) == null ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and converted with the density: at density 3 the 150 dp cell is
        // 450 px high.
        float dp = context.getResources().getDisplayMetrics().density;
        if (viewType == TYPE_TITLE) {
            TextView title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setPadding((int) (12 * dp), (int) (10 * dp), 0, (int) (6 * dp));
            return new RecyclerView.ViewHolder(title) {
            };
        }
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (150 * dp)));
        cell.setPadding((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFF3A3F4B);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new ItemHolder(cell, image, name);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object item = itemAt(position);
        // Position 0 with recommended backgrounds present is the "recommended" title; any other
        // title row is the "my backgrounds" title.
        if (item == null) {
            ((TextView) holder.itemView).setText(position == 0 && !recBgs.isEmpty() ? "推荐背景" : "我的背景");
            return;
        }
        ItemHolder h = (ItemHolder) holder;
        String url;
        String name;
        boolean using;
        if (item instanceof KuqunRecBgItem) {
            KuqunRecBgItem r = (KuqunRecBgItem) item;
            url = r.getBgImgUrl();
            // Type 3 is the custom-background entry, shown with a fixed label instead of its name.
            name = r.getType() == 3 ? "自定义" : r.getName();
            using = r.getUseStatus() == 1;
        } else {
            PackagePropItem p = (PackagePropItem) item;
            // A prop previews its extra's background URL when it has an extra, and falls back to
            // its icon.
            url = p.getExtra() != null ? p.getExtra().backgroundUrl : p.getIcon();
            name = String.valueOf(p.getName());
            using = p.getStatus() == 1;
        }
        // Appends the in-use marker to the name.
        h.name.setText(using ? name + "（使用中）" : name);
        h.itemView.setBackgroundColor(item == selectedItem ? 0xFF2FA3F5 : Color.TRANSPARENT);
        // Clearing the image when there is no URL keeps a recycled cell from showing the previous
        // item's picture.
        if (url != null && url.length() > 0) {
            Glide.with(context).load(url).into(h.image);
        } else {
            h.image.setImageDrawable(null);
        }
        // The click captures the position from this bind; the full rebinds after each change keep
        // it current.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The custom entry opens custom-background handling instead of going through
                // onItemClick.
                if (item instanceof KuqunRecBgItem && ((KuqunRecBgItem) item).getType() == 3) {
                    listener.onCustomBgClick();
                } else {
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ItemHolder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }
}
