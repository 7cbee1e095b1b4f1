/*
 * Feeds a ListView in which each ordinary row shows two MiniChildBean cells side by side, with
 * banner rows slotted in between at rows derived from each KuQunBannerBean's position. setBanners
 * sorts the banners and rebuilds positionBannerMap, which getCount, getItemViewType, getView and
 * the exposure code all read to turn a list row into item indices by subtracting the banner rows
 * above it. getView binds cells through bindItem, wiring the shared click listener that passes
 * taps to ItemEventListener, and wraps banner rows in BannerController objects kept for
 * setBannersPlaying. reportExposure walks the visible rows, sends one statistics event per newly
 * seen item and hands their group ids to the listener. The constructor runs init, whose sizes and
 * drawables every bind relies on.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.android.kuqun.KuqunBgTransTextView;
import com.zaltatro.android.kuqun.KuqunPriceUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.main.normal.classify.BannerController;
import com.zaltatro.android.kuqun.main.normal.data.ExposureItem;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.glide.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KuqunMiniGridAdapter extends BaseAdapter {
    private static final float aspectRatio = 2f;
    /**
     * typeItem is 0 and typeBanner is 1; reportExposure tests for item rows with the literal 0, so
     * these values must stay in step with it.
     */
    private static final int typeItem = 0;
    private static final int typeBanner = 1;

    /**
     * Callback supplied by the owner: onItemClick receives the tapped bean and its index in items,
     * and onItemsExposed receives the groupId of each item newly reported in one reportExposure
     * pass, which may be an empty list.
     */
    public interface ItemEventListener {
        void onItemClick(MiniChildBean itemMiniEntry, int position);

        void onItemsExposed(List<Integer> idList);
    }


    private List<MiniChildBean> items;
    private ItemEventListener listener;
    private Context context;
    /**
     * Both are applied to every cover in this order: the crop first, then the rounded corners,
     * which use spacing as their corner values.
     */
    private BitmapTransformation cropTransform, roundTransform;
    private Drawable placeholder;
    /**
     * Cell size in pixels, set by init; only itemHeight reaches the views, and it is copied from
     * itemWidth, so cells come out square.
     */
    private int itemWidth;
    private int itemHeight;
    private int padding;
    private int spacing;

    /**
     * When set, getView removes the top padding of each row's cell group.
     */
    private boolean needsTopPadding;
    /**
     * showScore and showTag start false and change only through setDisplayFlags; the initial
     * displayFlags value of DISPLAY_POP does not turn showTag on by itself.
     */
    private boolean showScore;
    private boolean showTag;
    private boolean showPrice;

    /**
     * Bit flags combined with OR: DISPLAY_POP | DISPLAY_SCORE is 3, and setDisplayFlags(3) turns
     * on both the song tip and the score badge.
     */
    public static final int DISPLAY_POP = 1;
    public static final int DISPLAY_SCORE = 1 << 1;
    private int displayFlags = DISPLAY_POP;

    public void setDisplayFlags(int flags) {
        this.displayFlags = flags;
        showTag = (displayFlags & DISPLAY_POP) != 0;
        showScore = (displayFlags & DISPLAY_SCORE) != 0;
    }

    public void setNeedsTopPadding(boolean needsTopPadding) {
        this.needsTopPadding = needsTopPadding;
    }

    private int[] screenSize;

    /**
     * Computes sizes from the current screen; the constructor calls it once, and a later call
     * recomputes them, with rows picking up the new height when they are next bound.
     */
    public void init() {
        screenSize = DisplayUtils.getScreenSize(context);
        // The two cells share the width left after 24dp of margins. Example: a 1080 px wide screen
        // at 3x density gives (1080 - 72) / 2 = 504 px per cell.
        itemWidth = (screenSize[0] - ScreenUtils.dipToPx(context, 24f)) / 2;
        itemHeight = itemWidth;
        spacing = ScreenUtils.dipToPx(context, 6f);
        cropTransform = new CenterCrop(context);
        roundTransform = new RoundedCornerTransform(context, spacing, spacing);
        // The placeholder is built from the application context rather than the fragment's, with
        // spacing as its corner size.
        placeholder = KuqunViewUtils.createThemeDrawable(KGCommonApplication.getContext(), R.drawable.g2, spacing);
        padding = ScreenUtils.dipToPx(context, 10f);
        // Screen height in pixels; reportExposure treats a row whose top lies at or below it as
        // not seen.
        screenBottom = screenSize[1];
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list, then
     * forgets which items were seen so the next reportExposure reports the visible ones anew. Null
     * is ignored, and notifyDataSetChanged is left to the caller.
     */
    public void setItems(List<MiniChildBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            clearExposed();
        }
    }


    /**
     * Adds to the end without clearing exposure state, so items already seen are not reported
     * again; null is ignored.
     */
    public void appendItems(List<MiniChildBean> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int itemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }


    /**
     * When a different list object arrives, the previous one is emptied in place, so anyone still
     * holding it sees it cleared; the new list is kept by reference. Passing null leaves the old
     * map as it is, but hasBanners then returns false, so no banner rows appear.
     */
    public void setBanners(List<KuQunBannerBean> banners) {
        if (this.banners != null && this.banners != banners) {
            this.banners.clear();
        }
        this.banners = banners;
        rebuildBannerMap();
    }

    /**
     * Returns the live internal list, so changes made through it alter what the adapter shows.
     */
    public List<MiniChildBean> getItems() {
        return items;
    }

    private CoolGroupNormalFragment fragment;

    /**
     * The fragment's context is read once here and used by init; the fragment itself later backs
     * Glide requests, banner controllers and exposure events.
     */
    public KuqunMiniGridAdapter(CoolGroupNormalFragment fragment, ItemEventListener listener) {
        this.fragment = fragment;
        items = new ArrayList<MiniChildBean>();
        this.context = fragment.getContext();
        this.listener = listener;
        init();

    }


    /**
     * Each item row holds two items, so there are ceil(size / 2) item rows; for example, 5 items
     * give 3 rows. Banner rows are added only when hasBanners holds, and countBannerSlots can
     * leave out banners placed too far past the items.
     */
    @Override
    public int getCount() {
        if (!hasBanners()) {
            if (items == null) {
                return 0;
            } else {
                return (int) Math.ceil(items.size() / 2f);
            }
        }
        if (items == null) {
            return 0;
        } else {
            return (int) Math.ceil(items.size() / 2f) + countBannerSlots();

        }
    }

    /**
     * A row holds up to two items or a banner, so no single object stands for it; callers reach
     * the data through getItems.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * The keys of positionBannerMap are already list rows with earlier banner rows counted in, so
     * a direct lookup decides the type.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasBanners() && isBannerPosition(position)) {
            return typeBanner;
        }
        return typeItem;
    }

    /**
     * This must match the number of distinct values getItemViewType returns. ListView only hands
     * back a convertView of the same type, and getView relies on that when it casts the tag to
     * either a holder array or a BannerController.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case typeItem:
                // The row layout holds two cell views; their holders are stored together as the
                // row's tag, so recycled rows skip the view lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.e2, null);
                    ItemViewHolder[] holders = new ItemViewHolder[2];
                    holders[0] = new ItemViewHolder(convertView.findViewById(R.id.zp));
                    holders[1] = new ItemViewHolder(convertView.findViewById(R.id.zq));
                    convertView.setTag(holders);
                }
                // Converts the list row into an item row by subtracting the banner rows above it.
                // Example: with banners at rows 2 and 4, position 3 gives offset 1 and item row 2,
                // so the cells show items 4 and 5.
                int offset = countBannersBefore(position);
                ItemViewHolder[] holders = (ItemViewHolder[]) convertView.getTag();
                // Index 0 selects the branch of updateGroupPadding that clears top padding; the
                // group is the first cell's parent.
                if (needsTopPadding) {
                    updateGroupPadding(0, (ViewGroup) holders[0].itemView.getParent());
                }
                // The first cell is bound only when its index is in range; its visibility is not
                // changed here.
                if (items != null && ((position - offset) * 2) < items.size()) {
                    int pos = (position - offset) * 2;
                    holders[0].position = pos;
                    holders[0].itemView.setOnClickListener(itemClickListener);

                    bindItem(holders[0], (position - offset) * 2);
                }
                // With an odd item count, the last row has no right-hand item; INVISIBLE rather
                // than GONE keeps the cell's space in the row.
                if (items != null && ((position - offset) * 2 + 1) < items.size()) {
                    int pos = (position - offset) * 2 + 1;
                    holders[1].position = pos;
                    holders[1].itemView.setOnClickListener(itemClickListener);
                    bindItem(holders[1], (position - offset) * 2 + 1);
                    holders[1].itemView.setVisibility(View.VISIBLE);
                } else {
                    holders[1].itemView.setVisibility(View.INVISIBLE);
                }
                break;
            case typeBanner:
                BannerController bannerController;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.normal_banner, null);
                    bannerController = new BannerController(fragment, convertView, false);
                    convertView.setTag(bannerController);
                } else {
                    bannerController = (BannerController) convertView.getTag();
                }
                // Registers the controller so setBannersPlaying can reach it; each recycled
                // controller is stored once, and the list only grows.
                trackBoundHolder(bannerController);
                View bannerView = bannerController.getBannerView();
                // The bottom padding is added once; a banner view whose bottom padding is already
                // non-zero is left as it is.
                if (bannerView != null && bannerView.getPaddingBottom() == 0) {
                    bannerView.setPadding(0, 0, 0, padding);
                }
                // The lookup uses the same row number that made getItemViewType return typeBanner,
                // so a bean is present for it.
                bannerController.bindBanner(positionBannerMap.get(position));

                break;
        }

        return convertView;
    }


    /**
     * Only groupIndex 0 is passed within this class. For index 0, a non-zero top padding is
     * replaced by zero top padding and padding at the bottom, while a group already at zero top
     * padding is left untouched, so its bottom padding stays whatever the layout gave it. Any
     * other index gets padding at both top and bottom.
     */
    private void updateGroupPadding(int groupIndex, ViewGroup group) {
        if (group == null) {
            return;
        }
        if (groupIndex == 0) {
            if (group.getPaddingTop() != 0) {
                group.setPadding(0, 0, 0, padding);
            }
        } else {
            if (group.getPaddingTop() != padding) {
                group.setPadding(0, padding, 0, padding);
            }
        }
    }

    /**
     * Binds one cell from items[pos]. Views are set on each call because the cell may have been
     * recycled from another item. A null bean leaves the cell as it was, apart from its height.
     */
    private void bindItem(final ItemViewHolder holder, int pos) {
        if (pos < items.size()) {
            MiniChildBean item = items.get(pos);
            // The comments name the bean's fields as the shrunk build did: a groupId, b name, c imgUrl, d onlineCount,
            // e distance, g liveStatus, i labels, j liveMode, k audience, l redPacks, m djOnline, n headwearUrl,
            // o playMode, p songName, r showType (SearchResultParser.parseMiniChildBean's names).
            applyItemHeight(holder);
            if (item != null) {
                // The bean and its index are stored as tags so the shared click listener can
                // recover them without a lookup in items.
                holder.itemView.setTag(item);
                holder.itemView.setTag(R.id.f, pos);
                // Starts as GONE and turns VISIBLE only in the countText case at the end of the
                // bind.
                int visibility = View.GONE;
                holder.titleText.setText(item.name);
                // ratingText shows only for playMode 4, and it then gets the shared rounded
                // background.
                setOverlayVisibility(item.playMode, holder.ratingText);
                // Only the first label is shown; an empty list, a null first label, or one made
                // only of whitespace hides nameText.
                if (item.labels == null || item.labels.size() <= 0) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    if (item.labels.get(0) == null || TextUtils.isEmpty(item.labels.get(0).trim())) {
                        holder.nameText.setVisibility(View.GONE);
                    } else {
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.nameText.setText(item.labels.get(0));
                    }
                }

                if (showTag) {
                    if (!TextUtils.isEmpty(item.songName)) {
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.tipText.setText(item.songName);
                    } else {
                        holder.tipText.setVisibility(View.GONE);
                    }
                } else {
                    holder.tipText.setVisibility(View.GONE);
                }
                // The badge view's visibility after the KuqunUtils.setBadgeStyle call feeds
                // ribbonAvailable below. Because this runs after the tag branch, a live item
                // (liveStatus above zero) with playMode 1 shows its songName even when showTag is
                // off.
                if (showScore) {
                    bindBannerText(item.liveStatus, item.f, holder.lyricsView);
                    if (item.liveStatus > 0 && item.playMode == 1) {
                        if (!TextUtils.isEmpty(item.songName)) {
                            holder.tipText.setVisibility(View.VISIBLE);
                            holder.tipText.setText(item.songName);
                        }
                    }
                } else {
                    holder.lyricsView.setVisibility(View.GONE);
                }

                RelativeLayout.LayoutParams discountParams =
                        (RelativeLayout.LayoutParams) holder.discountText.getLayoutParams();
                RelativeLayout.LayoutParams ribbonParams =
                        (RelativeLayout.LayoutParams) holder.ribbonView.getLayoutParams();
                // The layout cases below depend on what the code above left visible: the badge
                // view and the song tip. Exactly one of ribbonTipMode, ribbonOnly, tipOnly or the
                // final else case holds for any cell.
                boolean ribbonAvailable = holder.lyricsView.getVisibility() == View.VISIBLE;
                boolean tipAvailable = holder.tipText.getVisibility() == View.VISIBLE;
                boolean ribbonTipMode = ribbonAvailable && tipAvailable;
                boolean ribbonOnly = ribbonAvailable && !tipAvailable;
                boolean tipOnly = !ribbonAvailable && tipAvailable;
                // showType 9 hides the count text entirely.
                boolean discountAvailable = item.showType != 9;

                // When the badge and the tip both show and prices are on, the count text becomes
                // INVISIBLE. So in ribbonTipMode, a visible count text means showPrice is off and
                // the price is hidden.
                if (showPrice && !ribbonTipMode) {
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.priceText.setText(KuqunPriceUtils.formatPrice(item.distance));
                    holder.discountText.setVisibility(discountAvailable ? View.VISIBLE : View.GONE);
                } else if (showPrice) {
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.priceText.setText(KuqunPriceUtils.formatPrice(item.distance));
                    holder.discountText.setVisibility(View.INVISIBLE);
                } else {
                    holder.priceText.setVisibility(View.GONE);
                    holder.discountText.setVisibility(discountAvailable ? View.VISIBLE : View.GONE);
                }

                // These read the visibilities set just above rather than the flags, so the
                // showType 9 case and the badge-and-tip case are already folded in.
                boolean priceAvailable = holder.priceText.getVisibility() == View.VISIBLE;
                boolean discountShow = holder.discountText.getVisibility() == View.VISIBLE;
                // Rules persist on recycled cells, so the branches clear anchors they do not want
                // by passing 0 to addRule, which removes that rule. In this case the ribbon is
                // pinned to the left and ends at the count text, or at the price when the count
                // text is hidden.
                if (ribbonTipMode) {
                    ribbonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    if (discountShow) {
                        ribbonParams.addRule(RelativeLayout.LEFT_OF, holder.discountText.getId());
                        discountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        discountParams.addRule(RelativeLayout.RIGHT_OF, 0);
                        discountParams.addRule(RelativeLayout.LEFT_OF, 0);
                    } else {
                        ribbonParams.addRule(RelativeLayout.LEFT_OF, priceAvailable ? holder.priceText.getId() : 0);
                    }
                } else if (ribbonOnly) {
                    ribbonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ribbonParams.addRule(RelativeLayout.LEFT_OF, 0);
                    if (discountShow) {
                        discountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        discountParams.addRule(RelativeLayout.RIGHT_OF, holder.ribbonView.getId());
                        discountParams.addRule(RelativeLayout.LEFT_OF, priceAvailable ? holder.priceText.getId() : 0);
                    }
                } else if (tipOnly) {
                    if (priceAvailable) {
                        ribbonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        if (discountShow) {
                            discountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            discountParams.addRule(RelativeLayout.RIGHT_OF, 0);
                            discountParams.addRule(RelativeLayout.LEFT_OF, holder.priceText.getId());
                            ribbonParams.addRule(RelativeLayout.LEFT_OF, holder.discountText.getId());
                        } else {
                            ribbonParams.addRule(RelativeLayout.LEFT_OF, holder.priceText.getId());
                        }
                    } else {
                        ribbonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        if (discountShow) {
                            ribbonParams.addRule(RelativeLayout.LEFT_OF, holder.discountText.getId());
                            discountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            discountParams.addRule(RelativeLayout.RIGHT_OF, 0);
                            discountParams.addRule(RelativeLayout.LEFT_OF, 0);
                        } else {
                            ribbonParams.addRule(RelativeLayout.LEFT_OF, 0);
                        }
                    }
                } else {
                    ribbonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ribbonParams.addRule(RelativeLayout.LEFT_OF, 0);
                    if (discountShow) {
                        discountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        discountParams.addRule(RelativeLayout.RIGHT_OF, holder.ribbonView.getId());
                        discountParams.addRule(RelativeLayout.LEFT_OF, priceAvailable ? holder.priceText.getId() : 0);
                    }
                }
                // Setting the params back requests a new layout, so the changed rules take effect.
                holder.ribbonView.setLayoutParams(ribbonParams);
                holder.discountText.setLayoutParams(discountParams);

                // Live items show audience for showType 0 or 2 and onlineCount for showType 1; for
                // any other showType the text is not set here. Items with liveStatus 0 show
                // onlineCount. Every case goes through the R.string.cl format.
                if (item.liveStatus != 0) {
                    if (item.showType == 2 || item.showType == 0) {
                        holder.discountText.setText(
                                String.format(context.getString(R.string.cl), KuqunUtils.formatCount(item.audience)));
                    } else if (item.showType == 1) {
                        holder.discountText.setText(
                                String.format(context.getString(R.string.cl), KuqunUtils.formatCount(item.onlineCount)));
                    }
                } else {
                    holder.discountText.setText(String.format(context.getString(R.string.cl), KuqunUtils.formatCount(item.onlineCount)));
                }
                // An OutOfMemoryError from either image request is logged and swallowed, so the
                // remaining views below are still bound.
                try {
                    getGlideManager()
                            .load(item.imgUrl)
                            .transform(cropTransform, roundTransform)
                            .placeholder(placeholder)
                            .into(holder.coverImage);

                    KuqunUtils.loadImageSimple(getGlideManager(), holder.avatarImage, item.headwearUrl);     // 更新头像
                } catch (OutOfMemoryError e) {
                    DebugLog.e(e);
                }
                // The overlay gets the same tags and listener as the cell, so a tap on it resolves
                // to the same item.
                holder.shadowView.setTag(item);
                holder.shadowView.setTag(R.id.f, pos);
                holder.shadowView.setOnClickListener(itemClickListener);
                // liveMode 1 and 3 each have their own tag text, every other value of at least 1
                // falls back to R.string.b2, and values below 1 hide the tag.
                if (item.liveMode >= 1) {
                    holder.tagText.setVisibility(View.VISIBLE);

                    if (item.liveMode == 1) {
                        holder.tagText.setText(R.string.b3);
                    } else if (item.liveMode == 3) {

                        holder.tagText.setText(R.string.b4);
                    } else {
                        holder.tagText.setText(R.string.b2);
                    }
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }

                // playIcon shows only when redPacks is exactly 1.
                if (item.redPacks == 1) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }

                // countText shows only when djOnline is 1 and no live tag is shown, that is, when
                // liveMode is below 1.
                if (item.djOnline == 1 && item.liveMode < 1) {
                    visibility = View.VISIBLE;
                }
                holder.countText.setVisibility(visibility);
            }
        }
    }

    /**
     * Passes type first and number second to KuqunUtils.setBadgeStyle, the reverse of this
     * method's own parameter order.
     */
    private void bindBannerText(int number, int type, KuqunBgTransTextView textView) {
        KuqunUtils.setBadgeStyle(type, number, textView);
    }

    private void setOverlayVisibility(int type, View textView) {
        textView.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        if (type == 4) {
            KuqunViewUtils.setViewBackground(textView, getRoundBackground());
        }
    }

    private RequestManager glideManager;

    /**
     * Created lazily from the fragment, so Glide ties requests to the fragment's lifecycle; once
     * created, the same manager is reused for every cell.
     */
    private RequestManager getGlideManager() {
        if (glideManager == null) {
            glideManager = Glide.with(fragment);
        }
        return glideManager;

    }


    /**
     * Only the height is set. The cast assumes the container sits inside a LinearLayout; otherwise
     * it throws ClassCastException.
     */
    private void applyItemHeight(ItemViewHolder holder) {
        LinearLayout.LayoutParams layoutParams =
                ((LinearLayout.LayoutParams) holder.container.getLayoutParams());
        layoutParams.height = itemHeight;
        holder.container.setLayoutParams(layoutParams);

    }

    /**
     * Holds one cell's views, looked up once when the row is inflated; position holds the item
     * index last bound by getView.
     */
    public static class ItemViewHolder {
        public int position;
        private View itemView;
        public ImageView coverImage, playIcon;
        ImageView avatarImage;
        public TextView titleText, priceText, discountText, nameText, tagText, countText;
        TextView tipText, ratingText;
        public RelativeLayout container;
        private View shadowView;
        public KuqunBgTransTextView lyricsView;
        View ribbonView;

        public ItemViewHolder(View view) {
            this.itemView = view;
            coverImage = (ImageView) view.findViewById(R.id.zd);
            nameText = (TextView) view.findViewById(R.id.zf);
            titleText = (TextView) view.findViewById(R.id.z5);
            lyricsView = (KuqunBgTransTextView) view.findViewById(R.id.zl);
            lyricsView.setId(R.id.zl);
            priceText = (TextView) view.findViewById(R.id.zo);
            discountText = (TextView) view.findViewById(R.id.zn);
            container = (RelativeLayout) view.findViewById(R.id.zc);
            tagText = (TextView) view.findViewById(R.id.zg);
            shadowView = view.findViewById(R.id.ze);
            // The overlay gets a pressed-state background with 3dp corners, built from one colour
            // for the normal state and one for the pressed state.
            shadowView.setBackgroundDrawable(KuqunViewUtils
                    .createPressedStateDrawable(Color.parseColor("#00000000"), Color.parseColor("#33000000"),
                            ScreenUtils.dipToPx(view.getContext(), 3f)));

            playIcon = (ImageView) view.findViewById(R.id.zi);
            countText = (TextView) view.findViewById(R.id.zh);
            avatarImage = (ImageView) view.findViewById(R.id.jy);
            ribbonView = view.findViewById(R.id.zk);
            tipText = (TextView) view.findViewById(R.id.zm);
            ratingText = (TextView) view.findViewById(R.id.zj);

        }


    }


    /**
     * One instance is shared by every cell and overlay; it reads the bean and index from the
     * view's tags rather than from a holder.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        public void handleItemClick(View v) {
            Object tag = v.getTag();
            Object posTag = v.getTag(R.id.f);
            // A view without an Integer index tag reports position 0.
            int position = 0;
            if (posTag instanceof Integer) {
                position = (Integer) posTag;
            }
            if (tag instanceof MiniChildBean) {
                MiniChildBean itemMiniEntry = (MiniChildBean) tag;
                // Beans with a negative groupId never reach the listener.
                if (itemMiniEntry.groupId < 0) {
                    return;
                }
                if (listener != null) listener.onItemClick(itemMiniEntry, position);
            }
        }

        @Override
        public void onClick(View v) {
            // Failures of any kind in DataCollector are swallowed, so collection cannot stop the
            // click from being handled.
            try {
                DataCollector.getInstance().collect(v);
            } catch (Throwable unused) {
            }
            handleItemClick(v);

        }
    };


    ///////////////////////////// banner处理 top ////////////////////
    private List<KuQunBannerBean> banners;

    /**
     * Keys are list rows with earlier banner rows counted in, and values are the banners shown
     * there; insertion follows the sorted banners, so keys ascend.
     */
    private LinkedHashMap<Integer, KuQunBannerBean> positionBannerMap;

    private Drawable roundBackground;
    /**
     * Every BannerController handed out by getView; it is never trimmed.
     */
    private List<BannerController> boundHolders;


    /**
     * All three must hold: a non-empty banner list, at least one item, and at least one placed
     * banner. With zero items there are no banner rows, so getCount returns 0.
     */
    private boolean hasBanners() {
        if (banners != null && banners.size() > 0 && itemCount() > 0) {
            if (positionBannerMap != null && positionBannerMap.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders by position ascending; equal positions compare as 0, so the sort keeps their input
     * order.
     */
    private Comparator<KuQunBannerBean> positionComparator = new Comparator<KuQunBannerBean>() {
        @Override
        public int compare(KuQunBannerBean lhs, KuQunBannerBean rhs) {
            return compareBanners(lhs, rhs);
        }

        private int compareBanners(KuQunBannerBean lhs, KuQunBannerBean rhs) {
            if (lhs.position < rhs.position) {
                return -1;
            } else if (lhs.position > rhs.position) {
                return 1;
            } else {
                return 0;
            }
        }
    };


    // Maps each banner to the list row it occupies; odd insert positions round up to the next row
    private void rebuildBannerMap() {
        // A null list leaves both the map and exposureList as they were; callers must notify the
        // list view themselves after a rebuild.
        if (banners == null) {
            return;
        }
        if (positionBannerMap == null) {
            positionBannerMap = new LinkedHashMap<Integer, KuQunBannerBean>(banners.size());
        } else {
            positionBannerMap.clear();
        }
        // exposureList is rebuilt here with one ExposureItem per placed banner, each marked
        // unexposed.
        if (exposureList == null) {
            exposureList = new ArrayList<ExposureItem>();
        }
        exposureList.clear();
        // Sorting must come before the loop so that placed counts earlier banners. This sorts the
        // caller's own list in place, because setBanners keeps the reference. Collections.sort is
        // stable, so banners with equal d keep their input order and land on consecutive rows.
        Collections.sort(banners, positionComparator);
        int placed = 0;
        for (int i = 0; i < banners.size(); i++) {
            int pos = banners.get(i).position;
            // A negative position drops the banner and does not count toward placed, so later
            // banners are not shifted by it.
            if (pos < 0) {
                continue;
            }
            if (pos % 2 != 0) {
                pos += 1;
            }
            // Banners are sorted by d, so placed equals the number of banner rows already placed above
            // this one, and each of them pushes later item rows down by one. Example: banners at
            // d=3 and d=6 give rows 4/2+0=2 and 6/2+1=4.
            int realPos = (pos / 2) + placed;
            placed++;
            positionBannerMap.put(realPos, banners.get(i));
            exposureList.add(new ExposureItem(realPos, false, banners.get(i).bannerId));
        }
    }


    /**
     * Counts banner rows above pos. Example: keys 2 and 4 give 1 for pos 3 and 2 for pos 5. It
     * walks the whole map on every call.
     */
    private int countBannersBefore(int pos) {
        if (!hasBanners()) {
            return 0;
        }
        int count = 0;
        for (Integer p : positionBannerMap.keySet()) {
            if (p < pos) {
                count++;
            }
        }
        return count;
    }

    /**
     * Does not check hasBanners itself; getItemViewType checks that first.
     */
    private boolean isBannerPosition(int position) {
        if (positionBannerMap != null) {
            return positionBannerMap.containsKey(position);
        }
        return false;
    }

    /**
     * The result is the map size minus the excluded banners. Example: 4 items give 2 item rows,
     * and banners at positions 2 and 6 map to rows 1 and 4. The one at 6 gives 6 - 4 = 2 and is
     * excluded, so getCount returns 2 + 1 = 3.
     */
    private int countBannerSlots() {
        if (!hasBanners()) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<Integer, KuQunBannerBean> entry : positionBannerMap.entrySet()) {
            // A banner whose d, rounded up to even, lies two or more past the item count gets no
            // row in the count, although it stays in the map. Example: with 4 items, banners at
            // d=5 and d=6 give 6-4=2 and are left out.
            if (((entry.getValue().position + 1) / 2 * 2 - itemCount()) >= 2) {
                count++;
            }
        }
        return positionBannerMap.size() - count;
    }


    private void trackBoundHolder(BannerController holder) {
        if (boundHolders == null) {
            boundHolders = new ArrayList<BannerController>();
        }
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }
    }


    /**
     * Banner rows are shifted by headerViewsCount into ListView positions and must lie strictly
     * between the two bounds. Example: one header and a banner at row 2 give position 3, which is
     * found for first 2 and last 4 but not for first 3.
     */
    public boolean hasExposureInRange(int firstPosition, int lastPosition, int headerViewsCount) {
        if (hasBanners()) {
            for (Integer pos : positionBannerMap.keySet()) {
                if ((pos + headerViewsCount) > firstPosition
                        && (pos + headerViewsCount) < lastPosition) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * true stops auto-run on each bound controller and false starts it; nothing happens when there
     * are no banners.
     */
    public void setBannersPlaying(boolean playing) {
        if (!hasBanners()) {
            return;
        }
        if (boundHolders != null) {
            for (BannerController holder : boundHolders) {
                if (playing) {
                    holder.stopAutoRun();
                } else {
                    holder.startAutoRun();
                }
            }
        }
    }

    ///////////////////////////// banner处理 over  ////////////////////

    //曝光用
    private List<ExposureItem> exposureList;

    /**
     * Returns the live list, whose contents each rebuildBannerMap replaces.
     */
    public List<ExposureItem> getExposureList() {
        return exposureList;
    }


    /**
     * Marks every banner unseen again while keeping the list itself.
     */
    public void clearExposureFlags() {
        if (exposureList != null) {
            for (ExposureItem item : exposureList) {
                item.exposed = false;
            }
        }
    }


    /**
     * Built once and shared by every ratingText. The first and last pairs of the eight radii are
     * zero, and the middle four are 4dp converted to pixels.
     */
    private Drawable getRoundBackground() {
        if (roundBackground == null) {
            float radius = DisplayUtils.dipToPx(4f);
            float[] radiis = {0f, 0f, radius, radius, radius, radius, 0f, 0f};
            roundBackground = KuqunViewUtils
                    .createCornerRadiiDrawable(Color.parseColor("#b2ff6b78"), radiis);
        }
        return roundBackground;
    }

    /**
     * Empties the set of indices seen in the last pass, so reportExposure treats everything
     * visible on its next call as new.
     */
    public void clearExposed() {
        exposedPositions.clear();
    }

    /**
     * The last item index reported in a non-refresh pass; refresh passes only consider indices
     * above it, and -1 means none.
     */
    private int lastExposedPosition = -1;
    /**
     * Item indices visible in the previous reportExposure pass. An item that leaves the visible
     * range drops out, so it is reported again when it comes back.
     */
    private List<Integer> exposedPositions = new ArrayList<Integer>();
    private int screenBottom;

    /**
     * Reports each item cell that is newly visible since the last pass, with svart in every event.
     * Example: with six items, no banners and rows 0 to 2 visible, the first call reports indices
     * 0 to 5 and a repeat call reports none. After row 0 scrolls away and back, indices 0 and 1
     * are reported again.
     */
    public void reportExposure(ListView listView, String svart, boolean refresh,
                               boolean checkTop) {
        if (listView == null) {
            return;
        }
        // firstVisible is clamped to 0, and a range where firstVisible exceeds lastVisible reports nothing.
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();
        firstVisible = firstVisible <= 0 ? 0 : firstVisible;
        if (firstVisible > lastVisible) {
            return;
        }
        List<Integer> newExposedPositions = new ArrayList<Integer>();
        List<Integer> exposedIds = new ArrayList<Integer>();
        for (int i = firstVisible; i <= lastVisible; i++) {
            int type = getItemViewType(i);
            // Banner rows are skipped; 0 is typeItem.
            if (type != 0) {
                continue;
            }
            if (checkTop) {
                // getChildAt counts from the first visible child, hence i - firstVisible; if the
                // child is missing, the row is not skipped.
                View view = listView.getChildAt(i - firstVisible);
                if (view != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // 说明这个item已经在屏幕底部以下，未被用户看到
                    if (location[1] >= screenBottom) {
                        continue;
                    }
                }
            }
            // This is the same row-to-item mapping as in getView; the right-hand cell is realIndex
            // + 1.
            int realIndex = (i - countBannersBefore(i)) * 2;
            if (items != null && realIndex < items.size() && (!refresh || realIndex > lastExposedPosition)) {
                // Items seen in the previous pass are not reported again, but they still go into
                // this pass's set so they stay marked.
                if (!exposedPositions.contains(realIndex)) {
                    reportItemExposure(realIndex, svart);
                    if (items.get(realIndex) != null)
                        exposedIds.add(items.get(realIndex).groupId);
                    // Only non-refresh passes move lastExposedPosition, which ends at the last
                    // index reported.
                    if (!refresh) {
                        lastExposedPosition = realIndex;
                    }
                }
                if (!newExposedPositions.contains(realIndex)) {
                    newExposedPositions.add(realIndex);
                }
            }
            // The right-hand cell follows the same rules as the left.
            realIndex = realIndex + 1;
            if (items != null && realIndex < items.size() && (!refresh || realIndex > lastExposedPosition)) {
                if (!exposedPositions.contains(realIndex)) {
                    reportItemExposure(realIndex, svart);
                    if (items.get(realIndex) != null)
                        exposedIds.add(items.get(realIndex).groupId);
                    if (!refresh) {
                        lastExposedPosition = realIndex;
                    }
                }
                if (!newExposedPositions.contains(realIndex)) {
                    newExposedPositions.add(realIndex);
                }
            }
        }
        // After a refresh pass, the next refresh starts from the beginning again.
        if (refresh) {
            lastExposedPosition = -1;
        }
        // The set is replaced rather than merged, so only this pass's visible items count as seen
        // on the next call.
        exposedPositions.clear();
        exposedPositions.addAll(newExposedPositions);

        // The listener is called even when nothing new was reported, with an empty list.
        notifyExposed(exposedIds);
    }

    private void notifyExposed(List<Integer> ids) {
        if (listener != null) {
            listener.onItemsExposed(ids);
        }
    }

    /**
     * Reports the exposure of the item at the given index.
     */
    private void reportItemExposure(int index, String svart) {
        // Builds one exposure event. Bean fields are filled in only when the bean is non-null, but
        // the event is reported either way with the svart value and the offline flag.
        if (CollectionUtils.isNotEmpty(items) && index >= 0 && index <= items.size()) {
            MiniChildBean bean = items.get(index);
            EasyTraceTask task =
                    new EasyTraceTask(fragment.getActivity(), KuqunEasyTraceEvents.kuqunHomeCellExposure);
            task.setSvar1(svart);
            task.setIvar1(EnvironmentHelper.isOfflineMode() ? "1" : "0");

            if (bean != null) {
                task.setSvar2(KuqunUtils.getRoleText(bean.liveStatus, bean.playMode));
                task.setIvar3(String.valueOf(bean.groupId));
                task.setAbsSvar3(bean.name);

                // Live items report audience and others report onlineCount; ivar4 holds the
                // 1-based item index.
                task.setSvar4(String.valueOf(bean.liveStatus > 0 ? bean.audience : bean.onlineCount));
                task.setIvar4(String.valueOf((index + 1)));
                if (bean.labels != null && bean.labels.size() > 0) {

                    task.setAbsSvar5(bean.labels.get(0));
                }
                task.setAbsSvar6(KuqunUtils.getLabelText(bean.liveMode, bean.djOnline, bean.playMode));
            }
            StatisticsReporter.report(task);
        }
    }
}
