/*
 * Shows items as a two-column grid of cards inside a list: each list row holds two cells, so
 * getCount reports half the number of items, rounded up, and getView maps row n to items 2n and
 * 2n+1. Items arrive through setData or appendData into one internal list, and bindItem fills one
 * ViewHolder per cell, choosing which text, count and tag views show and rewiring their
 * RelativeLayout rules to match. Cell sizes, corner radius and image transforms are computed once
 * by initSizes from the screen width. Cover images load through a Glide request manager tied to
 * the fragment. Taps reach the OnItemClickListener through one shared listener that reads the
 * bound item back from the tapped view's tag.
 */
package com.zaltatro.android.kuqun.main.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunBgTransTextView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.glide.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class MiniChildAdapter extends BaseAdapter {
    private Context context;
    private RequestManager requestManager;
    private List<MiniChildBean> items;
    private List<Integer> selectedIds;
    private OnItemClickListener itemClickListener;
    /**
     * Set equal to itemWidth in initSizes, so every cover area is square; applied to each cell by
     * adjustCoverHeight.
     */
    private int itemHeight;
    private int itemWidth;
    private int paddingSize;
    private BitmapTransformation roundedCornerTransform;
    private BitmapTransformation centerCropTransform;
    private Drawable placeholderDrawable;
    private int selectedIndex;
    private int viewHeight;
    private int[] screenSize;
    private int itemSpacing;
    private boolean immersiveMode;
    private boolean showCountText;
    private boolean showExtraText;
    private boolean showRankView;
    /**
     * Always 0, so the position offsets in getView add and subtract nothing.
     */
    private final int defaultViewType = 0;
    private Drawable roundedBackground;
    private View.OnClickListener clickListener;
    private boolean paddingEnabled;
    private DelegateFragment fragment;

    /**
     * The click listener reads itemClickListener only when a tap happens, so building it before
     * that field is assigned is harmless; initSizes must run last because it needs context.
     */
    public MiniChildAdapter(DelegateFragment fragment, OnItemClickListener click) {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking is wrapped so that any Throwable it raises is swallowed and the tap
                // still reaches the item listener.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                Object tag = v.getTag();
                if (tag instanceof MiniChildBean) {
                    MiniChildBean miniChild = (MiniChildBean) tag;
                    // Only items with a non-negative groupId are forwarded; tapping any other card
                    // does nothing beyond tracking.
                    if (miniChild.groupId >= 0) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(miniChild);
                        }
                    }
                }
            }
        };
        this.selectedIndex = -1;
        this.selectedIds = new ArrayList<>();
        this.fragment = fragment;
        this.items = new ArrayList<>();
        this.context = fragment.getContext();
        this.itemClickListener = click;
        initSizes();
    }

    /**
     * The two booleans are derived only here, so until this is called both stay false even though
     * displayFlags starts as FLAG_EXTRA_TEXT; for example, passing 3 turns on both extra text and
     * the rank view, while passing 2 turns on only the rank view.
     */
    public void setDisplayFlags(int flag) {
        this.displayFlags = flag;
        this.showExtraText = (this.displayFlags & FLAG_EXTRA_TEXT) != 0;
        this.showRankView = (this.displayFlags & FLAG_RANK_VIEW) != 0;
    }

    private int displayFlags = FLAG_EXTRA_TEXT;
    public final static int FLAG_EXTRA_TEXT = 1;//显示附属文字
    public final static int FLAG_RANK_VIEW = 2;//显示排名

    /**
     * Two cells share the screen width minus 24dp; at 1080px wide and a density of 3 that is (1080
     * - 72) / 2 = 504px per cell, used for both width and height.
     */
    public void initSizes() {
        this.screenSize = DisplayUtils.getScreenSize(context);
        this.itemWidth = (screenSize[0] - ScreenUtils.dip2px(context, 24.0f)) / 2;
        this.itemHeight = this.itemWidth;
        this.itemSpacing = ScreenUtils.dip2px(context, 3.0f);
        this.centerCropTransform = new com.bumptech.glide.load.resource.bitmap.CenterCrop(context);
        // The 3dp itemSpacing doubles as the corner radius of covers and of the placeholder, so
        // covers and placeholder have matching corners.
        this.roundedCornerTransform = new RoundedCornerTransform(context, this.itemSpacing, this.itemSpacing);
        this.placeholderDrawable = KuqunViewUtils.createThemeDrawable(KGCommonApplication.getContext(), R.drawable.g2, this.itemSpacing);
        this.paddingSize = ScreenUtils.dip2px(context, 10.0f);
        this.viewHeight = this.screenSize[1];
        if (immersiveMode) {
            this.viewHeight -= KuqunUtils2.getStatusBarHeight(this.context);
        }
    }

    /**
     * Replaces the contents and clears the selection, but a null list leaves everything unchanged;
     * the adapter is not notified here, so the caller must refresh the view.
     */
    public void setData(List<MiniChildBean> data) {
        if (data != null) {
            this.items.clear();
            this.items.addAll(data);
            this.clearSelection();
        }
    }

    /**
     * Adds to the end without clearing the selection; null is ignored, and the view is likewise
     * not notified here.
     */
    public void appendData(List<MiniChildBean> data) {
        if (data != null) {
            this.items.addAll(data);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter what getView
     * binds.
     */
    public List<MiniChildBean> getData() {
        return this.items;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each row shows two items, so the count is rounded up: 5 items give 3 rows and 4 items give 2
     * rows.
     */
    public int getCount() {
        return this.items == null ? 0 : (int) Math.ceil(this.items.size() / (float) 2);
    }

    /**
     * Row n binds item 2n into the left cell and item 2n + 1 into the right cell; for example, row
     * 2 shows items 4 and 5.
     */
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final int viewType = getItemViewType(position);
        final ViewHolder[] viewHolders;
        if (viewType == defaultViewType) {
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.e2, null);
                // Both cell holders are kept in one array on the row view's tag, so a recycled row
                // reuses them without repeating the view lookups.
                viewHolders = new ViewHolder[]{new ViewHolder(view.findViewById(R.id.zp)), new ViewHolder(view.findViewById(R.id.zq))};
                view.setTag(viewHolders);
            } else {
                viewHolders = (ViewHolder[]) convertView.getTag();
            }
            // Group 0 only changes the row container when it has top padding, leaving just the
            // bottom padding.
            if (paddingEnabled) {
                applyGroupPadding(0, (ViewGroup) (viewHolders[0].itemView.getParent()));
            }
            if (items != null && items.size() > (position + defaultViewType) * 2) {
                int index0 = (position + defaultViewType) * 2;
                viewHolders[0].position = index0;
                viewHolders[0].itemView.setOnClickListener(clickListener);
                bindItem(viewHolders[0], index0);
            }
            if (items != null && items.size() > (position - defaultViewType) * 2 + 1) {
                int index1 = (position - defaultViewType) * 2 + 1;
                viewHolders[1].position = index1;
                viewHolders[1].itemView.setOnClickListener(clickListener);
                bindItem(viewHolders[1], index1);
                viewHolders[1].itemView.setVisibility(View.VISIBLE);
            } else {
                viewHolders[1].itemView.setVisibility(View.INVISIBLE);
            }
            return view;
        }
        return convertView;
    }

    private void bindCountView(int op, int bgId, KuqunBgTransTextView op_set) {
        KuqunUtils.setBadgeStyle(bgId, op, op_set);
    }

    public int getItemViewType(int index) {
        return defaultViewType;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The view is shown and given the shared rounded background only when the value equals 4; any
     * other value removes it from the layout.
     */
    private void setVisibleWithBackground(int visible, View v) {
        v.setVisibility(visible == 4 ? View.VISIBLE : View.GONE);
        if (visible == 4) {
            KuqunViewUtils.setViewBackground(v, createRoundedBackground());
        }
    }

    /**
     * For group 0 the top padding is removed and paddingSize is kept at the bottom; any other
     * group gets paddingSize at both top and bottom, and each case skips setPadding when the top
     * padding already matches.
     */
    private void applyGroupPadding(int group, ViewGroup v) {
        if (v == null) {
            return;
        }
        if (group == 0) {
            if (v.getPaddingTop() != 0) {
                v.setPadding(0, 0, 0, paddingSize);
            }
            return;
        }
        if (v.getPaddingTop() != paddingSize) {
            v.setPadding(0, paddingSize, 0, paddingSize);
        }
    }

    /**
     * Cells are recycled, so every view touched here is set on every path, both shown and hidden,
     * to erase what an earlier item left behind.
     */
    private void bindItem(ViewHolder holder, int index) {
        if (index >= items.size()) {
            return;
        }
        MiniChildBean item = items.get(index);
        // The height is set before the null check, so a null item still keeps its cell square.
        // The fields are the ones TrialRoomApi's parser fills, read as KuqunMiniGridAdapter reads the same card; the
        // comments' names stand for: type playMode, tags labels, extraText songName, rank liveStatus, rankBgId f, operType
        // showType, score distance, count onlineCount, secondaryCount audience, tagType liveMode, labelFlag djOnline.
        adjustCoverHeight(holder);
        if (item == null) {
            return;
        }
        // The shared click listener recovers the item from this tag, so the tag must be set before
        // any tap can occur.
        holder.itemView.setTag(item);
        holder.nameView.setText(item.name);
        setVisibleWithBackground(item.playMode, holder.extraView);
        // Only the first label is shown, and only when it is non-null and not blank after
        // trimming; an empty or missing list hides the title.
        if (item.labels != null && item.labels.size() > 0) {
            if (item.labels.get(0) != null && !TextUtils.isEmpty(item.labels.get(0).trim())) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(item.labels.get(0));
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        if (showExtraText) {
            if (!TextUtils.isEmpty(item.songName)) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(item.songName);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // In rank mode the subtitle is forced visible when liveStatus is positive, playMode is 1
        // and a song name exists, even if showExtraText hid it just above.
        if (showRankView) {
            bindCountView(item.liveStatus, item.f, holder.rankView);
            if (item.liveStatus > 0 && item.playMode == 1 && !TextUtils.isEmpty(item.songName)) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(item.songName);
            }
        } else {
            holder.rankView.setVisibility(View.GONE);
        }

        // The divider and count rules depend on which views ended up visible, so visibility must
        // be settled before these flags are read.
        RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) holder.countView.getLayoutParams();
        RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
        boolean showRank = holder.rankView.getVisibility() == View.VISIBLE;
        boolean showSubtitle = holder.subtitleView.getVisibility() == View.VISIBLE;
        boolean allShow = showRank && showSubtitle;
        boolean onlyRightShow = !showRank && showSubtitle;
        boolean onlyLeftShow = showRank && !showSubtitle;
        // A showType of 9 hides the count view in every branch except the one that makes it
        // INVISIBLE.
        final boolean needAdd = item.showType != 9;
        // When rank, subtitle and count text would all show, the count is made INVISIBLE rather
        // than GONE, so it keeps its width while the price shows.
        if (showCountText && !allShow) {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText(KuqunUtils2.formatNumberCompact(item.distance));
            holder.countView.setVisibility(needAdd ? View.VISIBLE : View.GONE);
        } else {
            if (showCountText) {
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText(KuqunUtils2.formatNumberCompact(item.distance));
                holder.countView.setVisibility(View.INVISIBLE);
            } else {
                holder.priceView.setVisibility(View.GONE);
                holder.countView.setVisibility(needAdd ? View.VISIBLE : View.GONE);
            }
        }
        boolean showPrice = holder.priceView.getVisibility() == View.VISIBLE;
        boolean showCount = holder.countView.getVisibility() == View.VISIBLE;
        if (allShow) {
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (showCount) {
                dividerParams.addRule(RelativeLayout.LEFT_OF, holder.countView.getId());
                countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // RelativeLayout treats an anchor of 0 as no rule, so each branch clears the rules
                // it does not use; otherwise rules set while binding an earlier item on this
                // recycled cell would remain.
                countParams.addRule(RelativeLayout.RIGHT_OF, 0);
                countParams.addRule(RelativeLayout.LEFT_OF, 0);
            } else {
                dividerParams.addRule(RelativeLayout.LEFT_OF, showPrice ? holder.priceView.getId() : 0);
            }
        } else {
            if (onlyLeftShow) {
                dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                dividerParams.addRule(RelativeLayout.LEFT_OF, 0);
                if (showCount) {
                    countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    countParams.addRule(RelativeLayout.RIGHT_OF, holder.divider.getId());
                    countParams.addRule(RelativeLayout.LEFT_OF, showPrice ? holder.priceView.getId() : 0);
                }
            } else {
                if (onlyRightShow) {
                    if (showPrice) {
                        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        if (showCount) {
                            countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            countParams.addRule(RelativeLayout.RIGHT_OF, 0);
                            countParams.addRule(RelativeLayout.LEFT_OF, holder.priceView.getId());
                            dividerParams.addRule(RelativeLayout.LEFT_OF, holder.countView.getId());
                        } else {
                            dividerParams.addRule(RelativeLayout.LEFT_OF, holder.priceView.getId());
                        }
                    } else {
                        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        if (showCount) {
                            dividerParams.addRule(RelativeLayout.LEFT_OF, holder.countView.getId());
                            countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            countParams.addRule(RelativeLayout.RIGHT_OF, 0);
                            countParams.addRule(RelativeLayout.LEFT_OF, 0);
                        } else {
                            dividerParams.addRule(RelativeLayout.LEFT_OF, 0);
                        }
                    }
                } else {
                    dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    dividerParams.addRule(RelativeLayout.LEFT_OF, 0);
                    if (showCount) {
                        countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        countParams.addRule(RelativeLayout.RIGHT_OF, holder.divider.getId());
                        countParams.addRule(RelativeLayout.LEFT_OF, showPrice ? holder.priceView.getId() : 0);
                    }
                }
            }
        }
        // The params are set back on the views so the rule changes made above trigger a new
        // layout.
        holder.divider.setLayoutParams(dividerParams);
        holder.countView.setLayoutParams(countParams);
        // The count text source depends on liveStatus and showType: liveStatus 0 uses onlineCount;
        // otherwise showType 0 or 2 uses audience and showType 1 uses onlineCount, and for any
        // other showType the text is not set here.
        if (item.liveStatus == 0) {
            holder.countView.setText(String.format(context.getString(R.string.cl), KuqunUtils.formatCount(item.onlineCount)));
        } else {
            if (item.showType == 2 || item.showType == 0) {
                holder.countView.setText(String.format(context.getString(R.string.cl), KuqunUtils.formatCount(item.audience)));
            } else if (item.showType == 1) {
                holder.countView.setText(String.format(context.getString(R.string.cl), KuqunUtils.formatCount(item.onlineCount)));
            }
        }
        try {
            // The cover is center-cropped first and then given rounded corners, so the corners are
            // cut from the already-filled square.
            getRequestManager().load(item.img).transform(new BitmapTransformation[]{this.centerCropTransform, roundedCornerTransform}).placeholder(placeholderDrawable).into(holder.coverImage);
            KuqunUtils.loadImageSimple(getRequestManager(), holder.avatarImage, item.headwearUrl);
        } catch (OutOfMemoryError oom) {
            DebugLog.e(oom);
        }
        holder.clickArea.setTag(item);
        holder.clickArea.setOnClickListener(clickListener);
        // liveMode 1 and 3 each have their own text, and every other value of 1 or more uses the
        // third string; values below 1 hide the tag.
        if (item.liveMode >= 1) {
            holder.tagView.setVisibility(View.VISIBLE);
            if (item.liveMode == 1) {
                holder.tagView.setText(R.string.b3);
            } else {
                if (item.liveMode == 3) {
                    holder.tagView.setText(R.string.b4);
                } else {
                    holder.tagView.setText(R.string.b2);
                }
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        holder.badgeView.setVisibility(item.redpacks == 1 ? View.VISIBLE : View.GONE);
        // The label shows only when no liveMode tag is shown, so the two never appear together.
        holder.labelView.setVisibility(item.djOnline == 1 && item.liveMode < 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Created on first use rather than in the constructor; Glide.with(fragment) ties the loads to
     * the fragment's lifecycle.
     */
    private RequestManager getRequestManager() {
        if (this.requestManager == null) {
            this.requestManager = Glide.with(this.fragment);
        }
        return this.requestManager;
    }

    /**
     * The cast requires the content layout's parent to be a LinearLayout; the cell is fixed to
     * itemHeight even when its item is null.
     */
    private void adjustCoverHeight(ViewHolder holder) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        lp.height = this.itemHeight;
        holder.contentLayout.setLayoutParams(lp);
    }

    /**
     * Built once and cached, so every extra view shares one drawable instance.
     */
    private Drawable createRoundedBackground() {
        if (this.roundedBackground == null) {
            float r = DisplayUtils.dp2px(4.0f);
            // only the top-right and bottom-right corners are rounded
            this.roundedBackground = KuqunViewUtils.createCornerRadiiDrawable(Color.parseColor("#b2ff6b78"), new float[]{0.0f, 0.0f, r, r, r, r, 0.0f, 0.0f});
        }
        return this.roundedBackground;
    }

    public interface OnItemClickListener {
        void onItemClick(MiniChildBean data);
    }

    /**
     * Called by setData so that a fresh data set starts with no selected ids.
     */
    public void clearSelection() {
        this.selectedIds.clear();
    }

    /**
     * Holds one grid cell's views, looked up once from the cell's root view; the divider, count
     * and price ids are the anchors used by the layout rules in bindItem.
     */
    public static class ViewHolder {
        public TextView nameView;
        public ImageView coverImage;
        public TextView countView;
        public RelativeLayout contentLayout;
        public TextView tagView;
        public TextView titleView;
        private View clickArea;
        public ImageView badgeView;
        public TextView labelView;
        public int position;
        public TextView priceView;

        public KuqunBgTransTextView rankView;

        TextView extraView;
        ImageView avatarImage;
        View divider;
        TextView subtitleView;
        private View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.coverImage = (ImageView) itemView.findViewById(R.id.zd);
            this.titleView = (TextView) itemView.findViewById(R.id.zf);
            this.nameView = (TextView) itemView.findViewById(R.id.z5);
            this.rankView = (KuqunBgTransTextView) itemView.findViewById(R.id.zl);
            this.rankView.setId(R.id.zl);
            this.priceView = (TextView) itemView.findViewById(R.id.zo);
            this.countView = (TextView) itemView.findViewById(R.id.zn);
            this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.zc);
            this.tagView = (TextView) itemView.findViewById(R.id.zg);
            clickArea = itemView.findViewById(R.id.ze);
            // The press highlight has the same 3dp corner radius as the covers, so it lines up
            // with the rounded image.
            clickArea.setBackgroundDrawable(KuqunViewUtils.createPressedStateDrawable(Color.parseColor("#00000000"), Color.parseColor("#33000000"), ScreenUtils.dip2px(itemView.getContext(), 3.0f)));
            this.badgeView = (ImageView) itemView.findViewById(R.id.zi);
            this.labelView = (TextView) itemView.findViewById(R.id.zh);
            avatarImage = (ImageView) itemView.findViewById(R.id.jy);
            divider = itemView.findViewById(R.id.zk);
            subtitleView = (TextView) itemView.findViewById(R.id.zm);
            extraView = (TextView) itemView.findViewById(R.id.zj);
        }
    }
}
