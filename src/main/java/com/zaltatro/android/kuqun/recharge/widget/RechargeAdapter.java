/*
 * Lists recharge options in a RecyclerView, each row showing a coin count, a yuan price and an
 * optional icon loaded with Glide. The adapter keeps one selected position and one disabled
 * position, both -1 when unset. A tap on a row's container reads the position stored in its tag,
 * restyles the visible rows and passes the matching bean to the listener. Text and background
 * colors come from SkinManager when skinning is on, otherwise from fixed values. Each row's
 * background is a selected-state drawable built when its holder is created, so color setters only
 * reach existing rows through refreshItemStates.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.attr.SkinColors;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {
    /**
     * Owned copy filled by setItems; the caller's list is never kept.
     */
    private List<RechargePannelBean> items = new ArrayList<>();
    private Context context;
    private OnRechargeSelectListener listener;
    /**
     * Index of the highlighted row, or -1 for none.
     */
    private int selectedIndex = -1;
    /**
     * Set on attach; until then the refresh methods do nothing.
     */
    private RecyclerView recyclerView;
    private int itemHeight;
    private boolean skinEnabled;
    private int shadowColor;
    private int disabledIndex = -1;
    /**
     * Zero means unset, so bindHolder leaves the row background alone.
     */
    private int itemBackColor;
    /**
     * Shared by every row; the row's position comes from the tag that bindHolder sets on each
     * bind.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void handleClick(View view) {
            selectItem(((Integer) view.getTag()).intValue());
        }

        @Override
        public void onClick(View view) {
            // Analytics errors are swallowed so a tracking failure can't stop the selection.
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable th) {
            }
            handleClick(view);
        }
    };

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        // Rebinds every row so the new height reaches rows already on screen.
        notifyDataSetChanged();
    }

    public void setSkinEnabled(boolean skinEnabled) {
        // Only read when text is restyled or backgrounds are built; existing backgrounds stay as
        // they are until refreshItemStates runs.
        this.skinEnabled = skinEnabled;
    }

    public void setSelectedPosition(int position) {
        // Stores the index without restyling or notifying; selectItem does both.
        this.selectedIndex = position;
    }

    public RechargeAdapter(Context context, OnRechargeSelectListener onRechargeSelectListener) {
        this.context = context;
        this.listener = onRechargeSelectListener;
        this.shadowColor = Color.parseColor("#14000000");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private KuqunCoinItemView coinView;
        private ImageView iconView;
        private View containerView;
        private TextView priceView;
        private View rootView;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(R.id.a_y);
            this.coinView = (KuqunCoinItemView) view.findViewById(R.id.a_w);
            this.coinView.setValueTextBold(true);
            this.priceView = (TextView) view.findViewById(R.id.a_x);
            this.containerView = view.findViewById(R.id.a_v);
            // The selector is built once per holder with the skin and shadow settings current at
            // that moment.
            KuqunViewUtils.setViewBackground(this.containerView, RechargeAdapter.this.createSelectorDrawable(view.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }

    public ViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.gi, viewGroup, false));
    }

    public void bindHolder(ViewHolder viewHolder, int position) {
        RechargePannelBean item = this.items.get(position);
        // The height is written only when it differs, which avoids touching layout params on every
        // rebind.
        if (viewHolder.rootView.getLayoutParams().height != this.itemHeight) {
            viewHolder.rootView.getLayoutParams().height = this.itemHeight;
        }
        // A null entry skips the text and icon but still gets the selection style, tag, click
        // listener and enabled state below.
        if (item != null) {
            viewHolder.coinView.setValueText(String.valueOf(item.getCoins()));
            // The amount is printed as a whole number, for example 30 becomes ¥30.
            viewHolder.priceView.setText(String.format("¥%d", new Object[]{Long.valueOf(item.getRmb())}));
            boolean isEmpty = TextUtils.isEmpty(item.getIcon());
            // INVISIBLE keeps the icon's space, so rows with and without icons line up.
            viewHolder.iconView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            if (!isEmpty) {
                Glide.with(this.context).load(item.getIcon()).into(viewHolder.iconView);
            }
        }
        applySelectionStyle(viewHolder, position == this.selectedIndex);
        viewHolder.containerView.setTag(Integer.valueOf(position));
        viewHolder.containerView.setOnClickListener(this.itemClickListener);
        // A disabled container ignores taps, so the disabled row can't become selected by
        // clicking.
        viewHolder.containerView.setEnabled(position != this.disabledIndex);
        // Because zero is skipped, a recycled row keeps whatever background color it already had.
        if (this.itemBackColor != 0) {
            viewHolder.rootView.setBackgroundColor(this.itemBackColor);
        }
    }

    /** The row at this position is shown but can't be picked; -1 for none. */
    public void setDisabledIndex(int index) {
        this.disabledIndex = index;
        notifyDataSetChanged();
    }

    public void setItemBackColor(int color) {
        this.itemBackColor = color;
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        // Visible rows are restyled in place rather than through a full rebind.
        setSelectedPosition(position);
        refreshVisibleItems();
        if (this.listener != null) {
            // Positions out of range give null, so the listener must accept a null bean.
            this.listener.onRechargeSelected(getItem(position));
        }
    }

    /**
     * Type 1 selects the first first-recharge item and type 2 the first large item; type 0 or any
     * other value selects nothing. For example, with items [a, b, c] where only b is a first
     * recharge, type 1 finds index 1 and selects b.
     */
    public void selectByType(int type) {
        if (type != 0) {
            int index = 0;
            while (true) {
                if (index >= this.items.size()) {
                    // Reaching the end without a match marks the search as failed so no selection
                    // is made.
                    index = -1;
                    break;
                }
                RechargePannelBean rechargePannelBean = this.items.get(index);
                if (type == 1) {
                    if (rechargePannelBean.isFirstRecharge()) {
                        break;
                    }
                } else if (type == 2 && rechargePannelBean.isLargeDERecharge()) {
                    break;
                }
                index++;
            }
            if (index != -1) {
                selectItem(index);
            }
        }
    }

    public interface OnRechargeSelectListener {
        void onRechargeSelected(RechargePannelBean rechargePannelBean);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private void refreshVisibleItems() {
        if (this.recyclerView != null) {
            // Views that are not laid out return null here; those rows pick up the right style
            // from bindHolder when they are bound again.
            for (int i = 0; i < getItemCount(); i++) {
                RecyclerView.ViewHolder findViewHolderForAdapterPosition = this.recyclerView.findViewHolderForAdapterPosition(i);
                if (findViewHolderForAdapterPosition instanceof ViewHolder) {
                    applySelectionStyle((ViewHolder) findViewHolderForAdapterPosition, i == this.selectedIndex);
                }
            }
        }
    }

    private void applySelectionStyle(ViewHolder viewHolder, boolean selected) {
        int selectedColor;
        int textColor;
        // A selected row uses the accent color for both the coin and price text.
        if (selected) {
            if (this.skinEnabled) {
                selectedColor = SkinManager.getInstance().getColor(SkinColors.ACCENT);
            } else {
                selectedColor = Color.parseColor("#e73978");
            }
            viewHolder.coinView.setValueTextColor(selectedColor);
            viewHolder.priceView.setTextColor(selectedColor);
        } else {
            // An unselected row uses separate colors for the coin text and the price text.
            int parseColor = Color.parseColor("#333333");
            if (this.skinEnabled) {
                textColor = SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT);
            } else {
                textColor = parseColor;
            }
            viewHolder.coinView.setValueTextColor(textColor);
            int parseColor2 = Color.parseColor("#888888");
            if (this.skinEnabled) {
                parseColor2 = SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT);
            }
            viewHolder.priceView.setTextColor(parseColor2);
        }
        // Switches the container's state-list background to its selected entry.
        viewHolder.containerView.setSelected(selected);
    }

    public RechargePannelBean getItem(int position) {
        // Out-of-range and negative positions, including the -1 'none' index, give null instead of
        // throwing.
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    public void setItems(List<RechargePannelBean> list) {
        // A null list just clears the rows.
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setShadowColor(int shadowColor) {
        // Like setSkinEnabled, this only shows after refreshItemStates rebuilds the backgrounds.
        this.shadowColor = shadowColor;
    }

    @Override
    public int getItemCount() {
        // Guards against items being null, which also makes getItemCount return 0 for an empty
        // list.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    private StateListDrawable createSelectorDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The negated android.R.attr.state_selected means "not selected". The
        // selected entry is added after it and is picked when setSelected(true) is applied in
        // applySelectionStyle.
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, createItemBackground(context, false));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, createItemBackground(context, true));
        return stateListDrawable;
    }

    /**
     * The unselected background is a solid rounded shape of radius 6 filled with the
     * item-background skin color or the shadow color. The selected one is an outlined rounded
     * shape with stroke width 2 whose fill is the stroke color at 0.1 alpha.
     */
    private Drawable createItemBackground(Context context, boolean selected) {
        int backgroundColor;
        if (!selected) {
            if (this.skinEnabled) {
                backgroundColor = SkinManager.getInstance().getColor(SkinColors.ITEM_BACKGROUND);
            } else {
                backgroundColor = this.shadowColor;
            }
            return KuqunViewUtils.createSolidRoundDrawable(backgroundColor, 6.0f);
        }
        int strokeColor = -1623688;
        if (this.skinEnabled) {
            // With skinning on, the accent color replaces the fixed stroke color, so the outline
            // matches the selected text.
            strokeColor = SkinManager.getInstance().getColor(SkinColors.ACCENT);
        }
        return KuqunViewUtils.createStrokedRoundDrawableDp(SkinColorUtils.withAlpha(strokeColor, 0.1f), 6.0f, strokeColor, 2.0f);
    }

    /**
     * Restyles the visible rows and also rebuilds their backgrounds, so call it after changing the
     * skin flag or the shadow color. Rows not on screen keep the background their holder was built
     * with.
     */
    public void refreshItemStates() {
        if (this.recyclerView != null) {
            for (int i = 0; i < getItemCount(); i++) {
                RecyclerView.ViewHolder findViewHolderForAdapterPosition = this.recyclerView.findViewHolderForAdapterPosition(i);
                if (findViewHolderForAdapterPosition instanceof ViewHolder) {
                    boolean z = i == this.selectedIndex;
                    ViewHolder viewHolder = (ViewHolder) findViewHolderForAdapterPosition;
                    applySelectionStyle(viewHolder, z);
                    KuqunViewUtils.setViewBackground(viewHolder.containerView, createSelectorDrawable(this.recyclerView.getContext()));
                }
            }
        }
    }
}
