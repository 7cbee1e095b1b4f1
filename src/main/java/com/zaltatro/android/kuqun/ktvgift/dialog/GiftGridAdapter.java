/*
 * Binds gift items into the cells of a paged, tabbed gift grid, showing image, name, price and an
 * optional corner label image. A cell counts as selected only when its position matches
 * selectedPosition and the static page and tab fields on SelectGiftDialog match this adapter's
 * pageIndex and giftType. This lets one adapter per page and tab share a single global selection.
 * setSelectedPosition redraws the grid; the selected cell gets a shared rounded highlight and
 * hides its corner label.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.adapter.BaseViewHolderAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.utils.ImageUrlUtils;

public class GiftGridAdapter extends BaseViewHolderAdapter<GiftItem> {
    /**
     * -1 means no cell in this adapter is selected.
     */
    private int selectedPosition = -1;
    private int pageIndex = 0;
    private int giftType = 0;
    private GradientDrawable cornerBackground;
    private final GiftDialogCallbacks.GiftSelectionCallback callback;

    public GiftGridAdapter(Activity activity, int pageIndex, int giftType, GiftDialogCallbacks.GiftSelectionCallback callback) {
        super(activity);
        this.pageIndex = pageIndex;
        this.giftType = giftType;
        this.callback = callback;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        this.notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // The same ids are returned for every position; renderData fetches each of them from the
        // holder.
        return new int[]{R.id.ac0, R.id.ac2, R.id.ac5, R.id.abz, R.id.ac3, R.id.ac1, R.id.ac4};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.gu, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        ImageView ivGift = (ImageView) holder.getView(R.id.ac0);
        TextView tvGiftName = (TextView) holder.getView(R.id.ac2);
        TextView tvPrice = (TextView) holder.getView(R.id.ac5);
        View viewBg = holder.getView(R.id.abz);
        View cornerLayout = holder.getView(R.id.ac3);
        View cornerLabel = holder.getView(R.id.ac4);
        ImageView cornerIcon = (ImageView)holder.getView(R.id.ac1);
        boolean selected = false;
        GiftItem gItem = this.getItemT(position);
        // All three checks are needed, or the same slot would light up on every page and tab; e.g.
        // position 3 on page 1 is highlighted only when SelectGiftDialog.selectedGiftPage is 1 and
        // selectedGiftTab equals this adapter's giftType.
        if (position == this.selectedPosition && SelectGiftDialog.selectedGiftPage == this.pageIndex && this.giftType == SelectGiftDialog.selectedGiftTab) {
            selected = true;
            cornerIcon.setVisibility(View.GONE);
            KuqunViewUtils.setViewBackground(viewBg, getSelectedBackground());
        } else {
            // Clearing the background matters because recycled cells may still carry the highlight
            // from an earlier binding.
            KuqunViewUtils.setViewBackground(viewBg, null);
        }
        // Image load failures are printed and swallowed so the rest of the cell still binds.
        try {
            Glide.with(this.mContext).load(ImageUrlUtils.getGiftImageUrl(gItem.getImageUrl()))
                    .error(R.drawable.cg).into(ivGift);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvGiftName.setText((CharSequence)gItem.getName());
        // The label image shows only for an unselected cell with a non-empty label URL, matching
        // the selected branch above that hides it.
        if (!TextUtils.isEmpty((CharSequence)gItem.getLabelUrl()) && !selected) {
            Glide.with(this.mContext).load(ImageUrlUtils.getLabelImageUrl(gItem.getLabelUrl())).into(cornerIcon);
            cornerIcon.setVisibility(View.VISIBLE);
        } else {
            cornerIcon.setVisibility(View.GONE);
        }
        // The price is turned into text by concatenation, so a price of 520 renders as "520".
        tvPrice.setText(gItem.getPrice() + "");
        cornerLabel.setVisibility(View.VISIBLE);
        KuqunUtils2.applyIcon((ImageView)cornerLabel);
        cornerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lazily creates one rounded drawable and reuses it for every selected cell this adapter
     * binds.
     */
    private Drawable getSelectedBackground() {
        if (this.cornerBackground == null) {
            this.cornerBackground = new GradientDrawable();
            this.cornerBackground.setColor(0x19FFFFFF);
            this.cornerBackground.setCornerRadius(DisplayUtils.dp2px(6.0f));
        }
        return this.cornerBackground;
    }
}
