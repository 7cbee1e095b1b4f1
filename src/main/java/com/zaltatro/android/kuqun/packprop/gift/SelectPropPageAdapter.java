/*
 * Splits a flat prop list into ViewPager pages of pageSize items, each a four-column grid with its
 * own PackagePropListAdapter, or one empty-state page when there are no props. setData copies the
 * items and rebuildPages inflates every page up front, so instantiateItem only attaches prebuilt
 * views. A grid click records the tab and page in SelectGiftDialog's static fields, reports the
 * prop to the PropSelectListener and plays a two-step animation. Removals and usage updates either
 * patch the current grids or rebuild all pages, and forceReload with pendingNotifyCount makes the
 * pager drop its old views after a rebuild.
 */
package com.zaltatro.android.kuqun.packprop.gift;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.packprop.PackagePropListAdapter;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropListEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypes;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.ktv.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPropPageAdapter extends PagerAdapter {
    /**
     * Static, so it is shared by every instance; rebuildPages, getPageCount and the click index
     * math all read it, and changing it without a rebuild misaligns pages and items.
     */
    public static int pageSize = 8;
    /**
     * Holds one view per page and lines up by index with pageAdapters when there are props; the
     * empty state has one view and no adapters.
     */
    protected List<View> pageViews = new ArrayList<>();
    private List<PackagePropListAdapter> pageAdapters = new ArrayList<>();
    private PackagePropListEntity propListEntity;
    /**
     * The tab this pager belongs to, passed to each grid's filter and compared with
     * SelectGiftDialog.selectedPropTab.
     */
    private int pageIndex = 0;
    private Activity activity;
    private View selectedView;
    private PropSelectListener listener;
    //是否需要全部重新加载
    private boolean forceReload = false;
    /**
     * How many getItemPosition calls still answer POSITION_NONE after a forced reload; set to
     * getCount() in notifyDataSetChanged.
     */
    private int pendingNotifyCount = 0;
    private Animation inAnimation, outAnimation;

    /**
     * The flat list every page slices from; only setData replaces it, and it starts empty, so the
     * constructor builds just the empty page.
     */
    private List<PackagePropItem> propItems = new ArrayList<>();
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private long balance;

    public SelectPropPageAdapter(Activity activity, PropSelectListener listener, int pageIndex) {
        this.activity = activity;
        this.listener = listener;
        this.pageIndex = pageIndex;
        inAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.e);
        outAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.f);
        // propListEntity is still null here, which the empty branch never reads.
        rebuildPages();
    }

    private void rebuildPages() {
        final int pageCount = getPageCount();
        final int total = getPropCount();
        pageViews.clear();
        pageAdapters.clear();

        // With no props a single page shows the empty view: the grid is hidden, the empty
        // container shown, and tapping the image calls onEmptyAction.
        if (total == 0) {
            View rootView = LayoutInflater.from(activity).inflate(R.layout.gc, null);
            rootView.findViewById(R.id.a9q).setVisibility(View.GONE);
            rootView.findViewById(R.id.a9r).setVisibility(View.VISIBLE);
            TextView emptyTv = (TextView) rootView.findViewById(R.id.a9t);
            ImageView emptyImg = (ImageView) rootView.findViewById(R.id.a9s);
            emptyImg.setImageResource(2130838709);
            emptyTv.setText("这里空空的");
            emptyTv.setTextColor(Color.WHITE);
            emptyImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking errors are swallowed so they cannot stop the listener call below.
                    try {
                        DataCollector.getInstance().onViewClick(v);
                    } catch (Throwable ignored) {
                    }
                    if (listener != null) {
                        listener.onEmptyAction();
                    }
                }
            });
            pageViews.add(rootView);
        } else {
            // index runs across pages while j counts within one page: with 17 props and pageSize
            // 8, the pages get items 0-7, 8-15 and 16.
            int index = 0;
            for (int i = 0; i < pageCount; i++) {
                final int pageNo = i;
                View rootView = LayoutInflater.from(activity).inflate(R.layout.gc, null);
                List<PackagePropItem> list = new ArrayList<>();
                int j = 0;
                for (; index < total && j < pageSize; index++, j++) {
                    list.add(propItems.get(index));
                }
                final PackagePropListAdapter adapter = new PackagePropListAdapter(activity, true);
                // propListEntity is set whenever total is above zero, because only setData fills
                // propItems and it assigns the entity first.
                adapter.setRefreshTime((long) propListEntity.getTimestamp());
                adapter.setFilter(pageIndex, pageNo);
                pageAdapters.add(adapter);
                adapter.addData(list);
                GridView gridView = (GridView) rootView.findViewById(R.id.a9q);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridView.setNumColumns(4);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            DataCollector.getInstance().onItemClick(parent, view, position, id);
                        } catch (Throwable ignored) {
                        }
                        // 重复点击当前已选中的道具时不做处理
                        if (SelectGiftDialog.selectedPropPage == pageNo &&
                                SelectGiftDialog.selectedPropTab == pageIndex &&
                                adapter.getSelectedPosition() == position) {
                            return;
                        }

                        // These static fields are shared with SelectGiftDialog, so they hold the
                        // last pick's tab and page across all pager instances.
                        SelectGiftDialog.selectedPropPage = pageNo;
                        SelectGiftDialog.selectedPropTab = pageIndex;
                        // Maps the grid position back to the flat list: page 2, position 3 with
                        // pageSize 8 gives 8*2+3 = 19.
                        int indexInAll = pageSize * pageNo + position;
                        if (listener != null) {
                            listener.onPropSelected(propItems.get(indexInAll), position);
                        }

                        if (selectedView != null) {
                            selectedView.clearAnimation();
                        }
                        selectedView = view;
                        animateSelection();

                    }
                });
                pageViews.add(rootView);
            }
        }
    }

    /**
     * Plays the in animation on selectedView and, when it ends, the out animation on whatever view
     * is selected then; both are reloaded if null and cancelled first, so a quick second click
     * restarts the sequence.
     */
    private void animateSelection() {
        if (selectedView != null) {
            if (inAnimation == null) {
                inAnimation = AnimationUtils.loadAnimation(activity, R.anim.e);
            }
            if (outAnimation == null) {
                outAnimation = AnimationUtils.loadAnimation(activity, R.anim.f);
            }
            inAnimation.cancel();
            outAnimation.cancel();
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (selectedView != null) {
                        selectedView.startAnimation(outAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            selectedView.startAnimation(inAnimation);
        }
    }

    /**
     * Hands the item to every page's adapter, each of which decides whether it holds it; a null
     * item does nothing.
     */
    public void setItemSelected(boolean selected, PackagePropItem item) {
        if (item == null) {
            return;
        }
        for (PackagePropListAdapter adapter : pageAdapters) {
            if (adapter == null) {
                continue;
            }
            if (selected) {
                adapter.selectItem(item);
            } else {
                adapter.unselectItem(item);
            }
        }
    }

    /**
     * Removes the item from its page's adapter and from propItems. The rebuild is skipped only
     * when the item sat on the last page and that page still has items, since nothing after it
     * must shift; otherwise later items move up a page or the page count drops, so all pages are
     * rebuilt. An item no adapter holds also forces a rebuild.
     */
    public void removeItem(PackagePropItem item) {
        if (item == null) {
            return;
        }
        boolean needNotifyData = true;
        for (int i = 0; i < pageAdapters.size(); i++) {
            PackagePropListAdapter adapter = pageAdapters.get(i);
            if (adapter != null && adapter.removeItem(item)) {
                if (i == pageAdapters.size() - 1 && adapter.getCount() > 0) {
                    needNotifyData = false;
                }
                break;
            }
        }

        // Runs even without a rebuild, keeping propItems in step with the adapter that already
        // dropped the item.
        propItems.remove(item);
        if (needNotifyData) {
            forceReload = true;
            rebuildPages();
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int nonePosition) {
        for (PackagePropListAdapter adapter : pageAdapters) {
            adapter.setSelectedPosition(nonePosition);
        }
    }

    /**
     * Touches only the current adapters; a later rebuild resets each to propListEntity's
     * timestamp.
     */
    public void setTimestamp(long timestampMs) {
        for (PackagePropListAdapter adapter : pageAdapters) {
            adapter.setRefreshTime(timestampMs);
        }
    }


    /**
     * A null entity is ignored; a null data list keeps the previous items but still takes the new
     * entity and rebuilds.
     */
    public void setData(PackagePropListEntity propListEntity) {
        if (propListEntity != null) {
            this.propListEntity = propListEntity;
            if (propListEntity.getData() != null) {
                propItems = new ArrayList<>(propListEntity.getData());
            }
            forceReload = true;
            rebuildPages();
            notifyDataSetChanged();
        }

    }

    /** The gift panel's props of a loaded list, read at the answer's server time. */
    public void setData(PackPropTypeResult result) {
        if (result != null) {
            // A missing header gives timestamp 0, and a null propList falls back to allItems.
            setData(new PackagePropListEntity(result.header != null ? result.header.getTimestamp() : 0,
                    result.propList != null ? result.propList : result.allItems));
        }
    }

    /** Shows the page of the given index selected (no item highlighted on the others). */
    public void selectPage(int page) {
        // Keeps the given page's selection and clears every other page with -1; an index outside
        // the range clears them all.
        for (int i = 0; i < pageAdapters.size(); i++) {
            if (i != page) {
                pageAdapters.get(i).setSelectedPosition(-1);
            }
        }
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * Applies props that were used (or taken off, cancel): a worn prop shows in use (or paused), as
     * the backpack screen marks it; a used-up prop leaves the list (one piece for a counted prop).
     */
    public void updateProps(boolean cancel, List<PackagePropItem> usedProps) {
        if (usedProps == null) {
            return;
        }
        for (PackagePropItem used : usedProps) {
            PackagePropItem item = findItem(used);
            if (item == null) {
                continue;
            }
            // Cancelable types stay listed and are marked suspended on cancel, or used otherwise,
            // in every adapter.
            if (PackagePropTypes.isCancelable(item.getType())) {
                for (PackagePropListAdapter adapter : pageAdapters) {
                    if (cancel) {
                        adapter.markItemSuspended(item);
                    } else {
                        adapter.markItemUsed(item);
                    }
                }
            } else if (item.getProp_num() > 1) {
                item.setProp_num(item.getProp_num() - 1);
            } else {
                removeItem(item);
            }
        }
        notifyPages();
    }

    /** The selected prop after a batch use: its remaining count, or gone when none is left. */
    public void updateSelected(PackPropBatchResult result) {
        // A null result or prop makes findItem return null, so the method returns before prop is
        // read.
        PackagePropItem prop = result != null ? result.getProp() : null;
        PackagePropItem item = findItem(prop);
        if (item == null) {
            return;
        }
        // A different object with the same id has its count copied into the list's item; the same
        // object with a positive count needs nothing; zero or less removes the item.
        if (prop.getProp_num() > 0 && prop != item) {
            item.setProp_num(prop.getProp_num());
            notifyPages();
        } else if (prop.getProp_num() <= 0) {
            removeItem(item);
        }
    }

    /**
     * Matches by id rather than identity and returns the list's own instance, so changes to it
     * show in the grids.
     */
    private PackagePropItem findItem(PackagePropItem target) {
        if (target == null || propItems == null) {
            return null;
        }
        for (PackagePropItem item : propItems) {
            if (item != null && item.getId() == target.getId()) {
                return item;
            }
        }
        return null;
    }

    private void notifyPages() {
        for (PackagePropListAdapter adapter : pageAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<View> getPageViews() {
        return pageViews;
    }

    public int getPropCount() {
        return CollectionUtils.isEmpty(propItems) ? 0 : propItems.size();
    }

    /**
     * At least one page is reported so the empty-state view always shows.
     */
    @Override
    public int getCount() {
        int pageCount = getPageCount();
        return pageCount == 0 ? 1 : pageCount;
    }

    /**
     * Rounds up: 16 props make 2 pages, 17 make 3, and 0 make 0.
     */
    private int getPageCount() {
        int total = getPropCount();
        int pageCount = total / pageSize;
        boolean remaining = (total % pageSize) != 0;
        if (remaining) {
            pageCount++;
        }
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = pageViews.get(position);
        container.addView(pageView);
        return pageView;
    }

    /**
     * After a forced reload each call returns POSITION_NONE until pendingNotifyCount reaches zero,
     * which clears forceReload; otherwise only views no longer in pageViews get POSITION_NONE, so
     * replaced pages are dropped and kept ones stay.
     */
    @Override
    public int getItemPosition(Object object) {

        if (pendingNotifyCount > 0 && forceReload) {
            pendingNotifyCount--;
            if (pendingNotifyCount == 0) {
                forceReload = false;
            }
            return POSITION_NONE;
        } else {
            return pageViews.contains(object) ? super.getItemPosition(object) : POSITION_NONE;

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pageViews for reuse.
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before calling super so the getItemPosition calls it triggers see the rebuilt page
        // count.
        pendingNotifyCount = getCount();
        super.notifyDataSetChanged();

    }

    /**
     * Callbacks for the empty-state tap and for a pick, which receives the prop and its position
     * within its page.
     */
    public interface PropSelectListener {

        void onEmptyAction();

        void onPropSelected(PackagePropItem prop, int position);
    }
}
