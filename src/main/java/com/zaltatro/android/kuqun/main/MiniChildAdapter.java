/*
 * Feeds a list with rows of two MiniChildBean cards each, with full-width banner rows placed
 * between them. Banners from setBanners are sorted and mapped to row indexes in positionMap, and
 * the same pass builds exposure records. getCount, getItemViewType and getView all read that map.
 * A pair row subtracts the banners above it to find its two item indexes. A banner row binds the
 * mapped bean into a BannerHolder, which is remembered for setHoldersPlaying. Card clicks carry
 * the bean in the view tag to the OnChildClickListener.
 */
package com.zaltatro.android.kuqun.main;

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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.android.kuqun.KuQunHelper;
import com.zaltatro.android.kuqun.KuqunBgTransTextView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.main.normal.exposure.ExposureItem;
import com.zaltatro.android.kuqun.main.normal.view.holder.BannerHolder;
import com.zaltatro.android.kuqun.util.GradientUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ServerClock;
import com.zaltatro.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 迷你房Adapter
 */
public class MiniChildAdapter extends BaseAdapter {

    /**
     * Receives the bean of a tapped card, but only when its id is not negative.
     */
    public interface OnChildClickListener {
        void onChildClick(MiniChildBean bean);
    }

    private OnChildClickListener itemClickListener;

    private CoolGroupNormalFragment fragment;
    /**
     * Owned by the adapter: setItems and addItems copy into it, so later changes to the caller's
     * list do not show here.
     */
    private List<MiniChildBean> items;

    /**
     * Maps a list row index to the banner shown there; rebuildBanners makes the keys strictly
     * increasing.
     */
    private LinkedHashMap<Integer, KuQunBannerBean> positionMap;
    private List<KuQunBannerBean> bannerBeans;
    /**
     * BannerHolders bound at least once, each kept a single time; read by setHoldersPlaying.
     */
    private List<BannerHolder> visibleHolders;
    /**
     * One exposure record per mapped banner, rebuilt together with positionMap.
     */
    private List<ExposureItem> exposureItems;
    private Context context;
    /**
     * A float, so items.size() / columnCount divides without truncation before Math.ceil.
     */
    private final float columnCount = 2.0f;
    private int[] screenSize;
    private int cornerRadius;
    private RequestManager requestManager;
    private BitmapTransformation cornerTransform;
    private BitmapTransformation roundTransform;
    private Drawable placeholder;
    /**
     * Both view type values must stay within 0 to getViewTypeCount() - 1, as BaseAdapter requires.
     */
    private final int pairViewType = 0;
    private final int singleViewType = 1;
    /**
     * Orders banners by ascending insertPosition; Collections.sort is stable, so equal positions
     * keep their input order.
     */
    private Comparator<KuQunBannerBean> orderComparator = new Comparator<KuQunBannerBean>() {
        @Override
        public int compare(KuQunBannerBean a, KuQunBannerBean b) {
            return a.insertPosition < b.insertPosition ? -1 : a.insertPosition > b.insertPosition ? 1 : 0;
        }
    };
    private int itemWidth;
    private int itemHeight;

    /**
     * The context is read from the fragment here, so the fragment must already be attached; sizes
     * and Glide transforms are built once at this point.
     */
    public MiniChildAdapter(CoolGroupNormalFragment fragment, OnChildClickListener itemClickListener) {
        this.fragment = fragment;
        items = new ArrayList<>();
        this.context = fragment.getContext();
        this.itemClickListener = itemClickListener;
        initDimensions();
    }

    /**
     * The cell width is screenSize[0] minus dip2px(24), halved with integer division, and cells
     * are square: 1080 and 72 give 504 by 504. The placeholder drawable and both transforms are
     * recreated on each call.
     */
    public void initDimensions() {
        screenSize = ServerClock.getScreenSize(context);
        itemWidth = (int) (screenSize[0] - DisplayUtil.dip2px(context, 24)) / 2;
        itemHeight = itemWidth;
        cornerRadius = DisplayUtil.dip2px(context, 3);
        cornerTransform = new CenterCrop(context);
        roundTransform = new GlideRoundTransform(context, cornerRadius, cornerRadius);
        placeholder = GradientUtils.createResourceDrawable(KGCommonApplication.getContext(), R.drawable.el, cornerRadius);
    }

    /**
     * A null list is ignored and the current items are kept; neither this method nor addItems
     * calls notifyDataSetChanged.
     */
    public void setItems(List<MiniChildBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void addItems(List<MiniChildBean> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int getDataSize() {
        return items != null ? items.size() : 0;
    }

    /**
     * Passing null leaves positionMap as it was, but hasBanners then reports false, so no banner
     * rows show. The given list is sorted in place.
     */
    public void setBanners(List<KuQunBannerBean> bannerBeans) {
        // A different previous list is emptied in place before being replaced; banner rows are
        // then rebuilt.
        if (this.bannerBeans != null && this.bannerBeans != bannerBeans) {
            this.bannerBeans.clear();
        }
        this.bannerBeans = bannerBeans;
        rebuildBanners();
    }

    public List<MiniChildBean> getItems() {
        return items;
    }

    /**
     * Item rows are items.size() / 2 rounded up, so 5 items give 3 rows; banner rows are added
     * only for the banners that countRemainingBanners keeps.
     */
    @Override
    public int getCount() {
        if (!hasBanners()) {
            return items == null ? 0 : (int) Math.ceil(items.size() / columnCount);
        } else {
            return items == null ? 0 : (int) Math.ceil(items.size() / columnCount) + countRemainingBanners();
        }
    }

    /**
     * Rows are not exposed as objects; clicks get their bean from the view tags instead.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0L;
    }

    /**
     * hasBanners is checked first, so a leftover positionMap with no items or no banners cannot
     * turn a row into a banner row.
     */
    @Override
    public int getItemViewType(int position) {
        return hasBanners() && isBannerPosition(position) ? singleViewType : pairViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        BannerHolder holder;
        MiniChildHolder[] holders;
        switch (viewType) {
            case pairViewType:
                // Banner rows above shift the data row. At position 3, with one banner at row 1,
                // the data row is 2, so items 4 and 5 bind here.
                int bannerAheadCount = countBannersBefore(position);
                // Pair rows store a two-element MiniChildHolder array as their tag; the split into
                // view types makes the recycled view carry this tag type.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.d3, null);
                    holders = new MiniChildHolder[2];
                    holders[0] = new MiniChildHolder(convertView.findViewById(R.id.t6));
                    holders[1] = new MiniChildHolder(convertView.findViewById(R.id.t7));
                    convertView.setTag(holders);
                } else {
                    holders = (MiniChildHolder[]) convertView.getTag();
                }

                if (items != null && (position - bannerAheadCount) * 2 < items.size()) {
                    int leftIndex = (position - bannerAheadCount) * 2;
                    holders[0].position = leftIndex;
                    holders[0].root.setOnClickListener(clickListener);
                    bindItem(holders[0], leftIndex);
                }

                // When the item count is odd, the last row's right cell is set INVISIBLE rather
                // than GONE, so it still takes its space in the row.
                if (items != null && (position - bannerAheadCount) * 2 + 1 < items.size()) {
                    int rightIndex = (position - bannerAheadCount) * 2 + 1;
                    holders[1].position = rightIndex;
                    holders[1].root.setOnClickListener(clickListener);
                    bindItem(holders[1], rightIndex);
                    holders[1].root.setVisibility(View.VISIBLE);
                } else {
                    holders[1].root.setVisibility(View.INVISIBLE);
                }
                break;
            case singleViewType:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.b0, null);
                    holder = new BannerHolder(fragment, convertView, false);
                    convertView.setTag(holder);
                } else {
                    holder = (BannerHolder) convertView.getTag();
                }
                // The holder is registered before binding so setHoldersPlaying can reach every
                // banner row shown so far. positionMap has this key because getItemViewType chose
                // the banner type from it.
                registerHolder(holder);
                holder.bind(positionMap.get(position));
                break;
        }
        return convertView;
    }

    /**
     * Reorders the arguments into KuQunHelper.setTagStyle's order: font color, tag type,
     * background color, then the view.
     */
    private void applyTextStyle(int tagType, int fontColor, int bgColor, KuqunBgTransTextView badge) {
        KuQunHelper.setTagStyle(fontColor, tagType, bgColor, badge);
    }

    /**
     * Created lazily with Glide.with(fragment) on the first image load and reused for all later
     * binds.
     */
    private RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = Glide.with(fragment);
        }
        return requestManager;
    }

    /**
     * Binds one card. The root and the background both get the bean as their tag so clickListener
     * can pass it on. Each visibility is set either way because views are recycled.
     */
    private void bindItem(MiniChildHolder holder, int position) {
        if (position < items.size()) {
            final MiniChildBean item = items.get(position);
            applyRowHeight(holder);
            if (item != null) {
                holder.root.setTag(item);
                holder.title.setText(item.title);

                applyTextStyle(item.type, item.tagColor, item.flagType, holder.badge);

                if (item.tags != null && item.tags.size() > 0) {
                    if (!TextUtils.isEmpty(item.tags.get(0))) {
                        holder.subtitle.setVisibility(View.VISIBLE);
                        holder.subtitle.setText(item.tags.get(0));
                    } else {
                        holder.subtitle.setVisibility(View.GONE);
                    }
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }

                // Recycled views keep their old rules, so each branch clears the opposite ones
                // with an anchor of 0. With flag text, the count sits at the right and the divider
                // ends at it; without flag text, the divider aligns left and the count follows it.
                RelativeLayout.LayoutParams flagParam = (RelativeLayout.LayoutParams) holder.durationText.getLayoutParams();
                RelativeLayout.LayoutParams dividerParam = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
                boolean showFlagText = item.type > 0 && item.flagType == 1 && !TextUtils.isEmpty(item.flagText);
                if (showFlagText) {
                    holder.flagText.setVisibility(View.VISIBLE);
                    holder.flagText.setText(item.flagText);
                    flagParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    flagParam.addRule(RelativeLayout.RIGHT_OF, 0);
                    dividerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    dividerParam.addRule(RelativeLayout.LEFT_OF, holder.durationText.getId());
                } else {
                    holder.flagText.setVisibility(View.GONE);
                    dividerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    dividerParam.addRule(RelativeLayout.LEFT_OF, 0);
                    flagParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    flagParam.addRule(RelativeLayout.RIGHT_OF, holder.divider.getId());
                }

                holder.divider.setLayoutParams(dividerParam);
                holder.durationText.setLayoutParams(flagParam);

                // Cards with a non-zero type show typeCount, and the others show count; both go
                // through KuQunHelper.formatNumber and the bb format string.
                if (item.type != 0) {
                    holder.durationText.setText(String.format(context.getString(R.string.bb), KuQunHelper.formatNumber(item.typeCount)));
                } else {
                    holder.durationText.setText(String.format(context.getString(R.string.bb), KuQunHelper.formatNumber(item.count)));
                }

                // An OutOfMemoryError while starting the cover or avatar load is logged, and the
                // rest of the card still binds.
                try {
                    getRequestManager().a(item.coverUrl)
                            .a(cornerTransform, roundTransform)
                            .a(placeholder)
                            .a(holder.cover);
                    KuQunHelper.loadAvatar(getRequestManager(), holder.avatar, item.avatarUrl);
                } catch (OutOfMemoryError e) {
                    DebugLog.printException(e);
                }
                holder.background.setTag(item);
                holder.background.setOnClickListener(clickListener);

                // Status values 1 and 3 have their own texts, any other value of at least 1 uses
                // the ar text, and a value below 1 hides the label.
                if (item.status >= 1) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    if (item.status == 1) {
                        holder.statusText.setText(R.string.as);
                    } else if (item.status == 3) {
                        holder.statusText.setText(R.string.at);
                    } else {
                        holder.statusText.setText(R.string.ar);
                    }
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }

                holder.newIcon.setVisibility(item.newFlag == 1 ? View.VISIBLE : View.GONE);

                // The hint shows only when no status text is shown.
                holder.hintText.setVisibility(item.hintFlag == 1 && item.status < 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The row height equals itemHeight, which equals itemWidth, so covers are square.
     */
    private void applyRowHeight(MiniChildHolder holder) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        param.height = itemHeight;
        holder.container.setLayoutParams(param);
    }

    /**
     * Banners count only when there are banners, mapped rows and at least one item; with no items
     * the list shows no banner rows at all.
     */
    private boolean hasBanners() {
        return bannerBeans != null && bannerBeans.size() > 0 && getDataSize() > 0 && positionMap != null && positionMap.size() > 0;
    }

    /**
     * Each non-negative insertPosition is rounded up to even, halved into an item row, then pushed
     * down by the number of banners already placed, so positions 2, 3 and 6 map to rows 1, 3 and
     * 5. Sorting first makes the keys strictly increase, so no two banners share a row. Negative
     * positions are skipped and get no exposure record.
     */
    private void rebuildBanners() {
        if (bannerBeans != null) {
            if (positionMap == null) {
                positionMap = new LinkedHashMap<>(bannerBeans.size());
            } else {
                positionMap.clear();
            }
            if (exposureItems == null) {
                exposureItems = new ArrayList<>();
            }
            exposureItems.clear();
            Collections.sort(bannerBeans, orderComparator);
            int position;
            for (int i = 0; i < bannerBeans.size(); i++) {
                position = bannerBeans.get(i).insertPosition;
                if (position >= 0) { // banner插入位
                    position = position % 2 != 0 ? position + 1 : position;
                    position = position / 2 + positionMap.size();
                    positionMap.put(position, bannerBeans.get(i));
                    exposureItems.add(new ExposureItem(position, false, bannerBeans.get(i).bannerId));
                }
            }
        }
    }

    /**
     * Counts the mapped rows strictly above the given list position by visiting every key; returns
     * 0 when hasBanners is false.
     */
    private int countBannersBefore(int dataPosition) {
        int count = 0;

        if (hasBanners()) {
            for (Integer position : positionMap.keySet()) {
                if (position < dataPosition) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * False until rebuildBanners has run with a non-null list.
     */
    private boolean isBannerPosition(int position) {
        return positionMap != null ? positionMap.containsKey(position) : false;
    }

    /**
     * Gives the number of banner rows getCount adds: the map size less the banners that would fall
     * past the last item row.
     */
    private int countRemainingBanners() {
        int count = 0;
        if (hasBanners()) {
            int swapCount = 0;
            for (Map.Entry<Integer, KuQunBannerBean> entry : positionMap.entrySet()) {
                // Banners whose insertPosition, rounded up to even, is at least 2 beyond the item
                // count get no row, e.g. with 4 items positions 5 and 6 are left out and 4 stays.
                swapCount = (entry.getValue().insertPosition + 1) / 2 * 2 - getDataSize() >= 2 ? swapCount + 1 : swapCount;
            }
            count = positionMap.size() - swapCount;
        }
        return count;
    }

    /**
     * Holders are only ever added here, never removed, so the list also keeps holders that have
     * been recycled.
     */
    private void registerHolder(BannerHolder holder) {
        if (visibleHolders == null) {
            visibleHolders = new ArrayList<>();
        }
        if (!visibleHolders.contains(holder)) {
            visibleHolders.add(holder);
        }
    }

    /**
     * The lower bound is exclusive and the upper bound inclusive. A banner at row 3 with
     * dataOffset 1 lands at 4, so it matches currFirst 3 with currLast 4, but not currFirst 4.
     */
    public boolean hasBannerInRange(int currFirst, int currLast, int dataOffset) {
        if (hasBanners()) {
            for (Integer position : positionMap.keySet()) {
                if (position + dataOffset > currFirst && position + dataOffset <= currLast) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts or stops playback on each registered banner holder, including holders scrolled out of
     * view; does nothing when there are no banners.
     */
    public void setHoldersPlaying(boolean playing) {
        if (hasBanners() && visibleHolders != null) {
            for (BannerHolder holder : visibleHolders) {
                if (playing) {
                    holder.startPlay();
                } else {
                    holder.stopPlay();
                }
            }
        }
    }

    /**
     * Looks up one card's views from a cell root; built once per cell when a pair row is inflated.
     */
    public static class MiniChildHolder {
        private View root;                   // 根布局
        private View background;
        ImageView avatar;
        public ImageView newIcon;
        public TextView hintText;
        TextView flagText;
        public TextView title;
        public TextView subtitle;
        public KuqunBgTransTextView badge;
        public ImageView cover;
        public RelativeLayout container;
        View divider;
        public TextView statusText;
        public TextView durationText;
        public int position;                 // 位置

        public MiniChildHolder(View root) {
            this.root = root;
            this.cover = (ImageView) root.findViewById(R.id.sw);
            this.subtitle = (TextView) root.findViewById(R.id.sy);
            this.title = (TextView) root.findViewById(R.id.sm);
            this.badge = (KuqunBgTransTextView) root.findViewById(R.id.t3);
            this.badge.setId(R.id.t3);
            this.durationText = (TextView) root.findViewById(R.id.t5);
            this.container = (RelativeLayout) root.findViewById(R.id.sv);
            this.statusText = (TextView) root.findViewById(R.id.sz);
            this.background = root.findViewById(R.id.sx);
            // The background gets a state drawable from GradientUtils, built from two color values
            // and a 3dp corner.
            this.background.setBackgroundDrawable(GradientUtils.createStateDrawable(Color.parseColor("#00000000"), Color.parseColor("#33000000"), DisplayUtil.dip2px(root.getContext(), 3)));
            this.newIcon = (ImageView) root.findViewById(R.id.t1);
            this.hintText = (TextView) root.findViewById(R.id.t0);
            this.avatar = (ImageView) root.findViewById(R.id.fx);
            this.divider = root.findViewById(R.id.t2);
            this.flagText = (TextView) root.findViewById(R.id.t4);
        }
    }

    /**
     * Shared by every card root and every card background.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        private void handleClick(View view) {
            Object obj = view.getTag();
            // Only beans with an id of at least 0 reach the listener; other tags, or no tag, are
            // ignored.
            if (obj != null && obj instanceof MiniChildBean && ((MiniChildBean) obj).id >= 0) {
                if (itemClickListener != null) {
                    itemClickListener.onChildClick((MiniChildBean) obj);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Tracking failures are swallowed so they never stop the click from reaching
            // handleClick.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            handleClick(v);
        }
    };

    /**
     * Returns the live list, which is null until a non-null banner list is set; its entries are
     * cleared and refilled on each rebuild.
     */
    public List<ExposureItem> getExposureItems() {
        return exposureItems;
    }

    /**
     * Marks every record as not exposed, so each banner can be reported again.
     */
    public void resetExposure() {
        if (exposureItems != null) {
            for (ExposureItem item: exposureItems) {
                item.exposed = false;
            }
        }
    }
}
