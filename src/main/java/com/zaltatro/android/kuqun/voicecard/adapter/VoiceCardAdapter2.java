/*
 * Displays a list of voice cards in a RecyclerView. The adapter keeps its own copy of the card
 * beans and inflates one layout per card. For each card it binds the cover image, the passage, the
 * duration and the first label. Every card is sized as a square, with the size chosen by whether
 * the list holds one card or several, so a change in item count needs a full rebind. Callers can
 * also read a card's audio URL and duration by position, and rewrite the duration text on a bound
 * holder.
 */
package com.zaltatro.android.kuqun.voicecard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBaseBean;
import com.zaltatro.android.kuqun.widget.ListRefreshable;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.glide.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class VoiceCardAdapter2 extends RecyclerView.Adapter<VoiceCardAdapter2.ItemHolder> implements ListRefreshable {

    /**
     * Owned by the adapter: setItems copies into it rather than keeping the caller's list, so
     * later changes to that list do not reach the adapter.
     */
    private List<VoiceCardBaseBean> voiceCards = new ArrayList<>();
    private BitmapTransformation cornerTransform;
    private BitmapTransformation circleTransform;
    private Context context;
    private Drawable placeholder;

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindItem(holder, position);

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VoiceCardAdapter2(Context context) {
        this.context = context;
        initTransforms();
    }

    private void initTransforms() {
        // This 6dp radius is shared by the cover's corner rounding and the placeholder, so the two
        // shapes match while an image loads.
        float r = DisplayUtils.dip2px(6.0f);
        cornerTransform = new RoundedCornerTransform(context, r, r);
        // Despite the field name, this is a center crop; bindItem runs it before the corner
        // transform, so the image first fills the view and then gets rounded corners.
        circleTransform = new CenterCrop(context);
        placeholder = KuqunViewUtils.createThemeDrawable(KGCommonApplication.getContext(), R.drawable.g2,
                (int) r);
    }

    /**
     * An empty list is ignored and the current cards stay on screen; a non-empty list replaces
     * everything and rebinds all rows.
     */
    public void setItems(List<VoiceCardBaseBean> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            voiceCards.clear();
            voiceCards.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Gives null when the bean at the position is null; an out-of-range position throws from
     * ArrayList.get instead.
     */
    public Pair<String, Long> getAudioInfo(int position) {
        VoiceCardBaseBean itemBean = getItem(position);
        if (itemBean != null) {
            String audioUrl = VoiceCardHelper.buildUrl(itemBean.getAudio(), false);
            Long duration = itemBean.getDuration();
            return new Pair<>(audioUrl, duration);
        }
        return null;
    }

    /**
     * Sets only the text and leaves visibility alone, so a duration view that bindItem hid for a
     * zero duration stays hidden.
     */
    public void updateDuration(RecyclerView.ViewHolder holder, long duration) {
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).durationText.setText(KuqunUtils.formatDurationSeconds(duration));
        }
    }

    /**
     * Puts back the bean's own duration text; the bean is not null-checked here, unlike in
     * bindItem.
     */
    public void bindDuration(RecyclerView.ViewHolder holder,int position) {
        if (holder instanceof ItemHolder) {
            VoiceCardBaseBean itemBean = getItem(position);
            ((ItemHolder) holder).durationText.setText(KuqunUtils.formatDurationSeconds(itemBean.getDuration()));
        }
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.hh, parent, false));
    }

    public void bindItem(final ItemHolder holder, int position) {

        VoiceCardBaseBean itemBean = getItem(position);
        if (itemBean != null) {
            Glide.with(context)
                    .load(VoiceCardHelper.buildUrl(itemBean.getImage(), true))
                    .bitmapTransform(circleTransform, cornerTransform)
                    .placeholder(placeholder)
                    .into(holder.cover);

            // INVISIBLE rather than GONE keeps each text view's space, so cards with and without a
            // passage, duration or label share one layout.
            if (!TextUtils.isEmpty(itemBean.getPassage())) {
                holder.passageText.setVisibility(View.VISIBLE);
                holder.passageText.setText(itemBean.getPassage());
            } else {
                holder.passageText.setVisibility(View.INVISIBLE);
            }
            // Zero or negative durations hide the text, so a card never shows an empty time.
            if (itemBean.getDuration() > 0) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(KuqunUtils.formatDurationSeconds(itemBean.getDuration()));
                holder.durationText.setShadowLayer(1, 0, DisplayUtils.dip2px(1.0f),
                        context.getResources().getColor(R.color.cl));
            } else {
                holder.durationText.setVisibility(View.INVISIBLE);
            }

            if (CollectionUtils.isNotEmpty(itemBean.getLabels())) {
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelText.setText(itemBean.getLabels().get(0));
            } else {
                holder.labelText.setVisibility(View.INVISIBLE);
            }
        }
        // Card size depends on whether one card or several are shown
        boolean isDoubleColum = getItemCount() > 1;
        // Sizing runs even when the bean is null. With two or more items, the compact width
        // becomes the width and height of infoLayout and the height of container; with exactly one
        // item, the frame width is used. Because of this, adding a second card changes the size of
        // the first card.
        ViewGroup.LayoutParams layoutParams = holder.infoLayout.getLayoutParams();
        ViewGroup.LayoutParams lp_root = holder.container.getLayoutParams();
        if (isDoubleColum) {
            int height = VoiceCardHelper.getCompactWidth(this.context);
            layoutParams.height = height;
            layoutParams.width = height;
            lp_root.height = height;
        } else {
            int width = VoiceCardHelper.getFrameWidth(this.context);
            layoutParams.height = width;
            layoutParams.width = width;
            lp_root.height = width;
        }
    }

    @Override
    public int getItemCount() {
        return voiceCards.size();
    }

    public VoiceCardBaseBean getItem(int position) {
        return voiceCards.get(position);
    }

    @Override
    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Hides the inherited cover mask and sets a rounded 6dp background that fades from 40% black
     * to fully transparent, matching the cover's corner radius.
     */
    static class ItemHolder extends VoiceCardAdapter.StatusViewHolder {
        public ItemHolder(View view) {
            super(view);
            coverMask.setVisibility(View.GONE);
            coverImageRounded.setBackgroundDrawable(KuqunViewUtils.createGradientRoundDrawable(2,
                    new int[]{SkinColorUtils.getAlphaColor(Color.parseColor("#000000"), 0.4f),
                            SkinColorUtils.getAlphaColor(Color.parseColor("#000000"), 0f)}, DisplayUtils.dip2px(6.0f)));
        }
    }
}
