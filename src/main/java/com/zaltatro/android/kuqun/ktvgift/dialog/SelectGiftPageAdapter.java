/*
 * Splits one gift category into pager pages of pageSize gifts, each page an inflated four-column
 * grid backed by its own GiftGridAdapter. setGiftData copies the gift list, rebuilds every page
 * view up front and then notifies the pager. instantiateItem and destroyItem only attach and
 * detach these prebuilt views. A tap on a grid item reports the gift, plays a two-step select
 * animation, and writes the chosen page and tab to static fields of SelectGiftDialog that all
 * adapter instances share. A cover bitmap, once given, is applied to the current pages and to
 * every later rebuild.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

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
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.ktv.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectGiftPageAdapter extends PagerAdapter {
    private GiftCategory giftData;
    private Activity activity;
    /**
     * Copied from the category in setGiftData; page contents and tap indices both read from this
     * list.
     */
    private List<GiftItem> giftItems = new ArrayList<>();
    private GiftSelectListener listener;
    /**
     * The grid item that last got the select animation; its animation is cleared when another item
     * is tapped.
     */
    private View currentView;
    private Animation inAnimation;
    private Animation outAnimation;
    private int sendType = 0;
    /**
     * Static and public, so a change alters page math and tap indices in every instance.
     */
    public static int pageSize = 8;
    protected List<View> pages = new ArrayList<>();
    private List<GiftGridAdapter> gridAdapters = new ArrayList<>();
    /**
     * True only from setGiftData until the end of its notifyDataSetChanged call.
     */
    private boolean pendingReset = false;
    private android.graphics.Bitmap backgroundBitmap;
    private final GiftDialogCallbacks.GiftSelectionCallback callback;
    private int roomType;

    /**
     * 选择礼物监听
     */
    public interface GiftSelectListener {
        void onGiftSelected(GiftItem giftItem, int index);
    }

    public SelectGiftPageAdapter(Activity activity, GiftSelectListener listener, int sendType, int roomType, GiftDialogCallbacks.GiftSelectionCallback mCallback) {
        this.activity = activity;
        this.listener = listener;
        this.sendType = sendType;
        this.roomType = roomType;
        this.callback = mCallback;
        inAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.e);
        outAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.f);
    }

    private void rebuildPages() {
        final int pageCount = getPageCount();
        final int giftCount = getGiftCount();
        pages.clear();
        gridAdapters.clear();
        // With no gifts, one page hides the grid a9q and shows a9r with a tip, which matches
        // getCount returning 1.
        if(giftCount == 0){
            View page = LayoutInflater.from(activity).inflate(R.layout.gc, null);
            View emptyLayout = page.findViewById(R.id.a9q);
            emptyLayout.setVisibility(View.GONE);
            emptyLayout = page.findViewById(R.id.a9r);
            emptyLayout.setVisibility(View.VISIBLE);
            TextView tips = (TextView) page.findViewById(R.id.a9t);
            tips.setTextColor(Color.WHITE);
            tips.setText("这里空空的");
            pages.add(page);
        }else {
            // s carries across pages: with 19 gifts, page 0 takes items 0 to 7, page 1 takes 8 to
            // 15 and page 2 takes 16 to 18.
            for (int i = 0, s = 0; i < pageCount; i++) {
                View page = LayoutInflater.from(activity).inflate(R.layout.gc, null);
                List<GiftItem> data = new ArrayList<>();
                for (; s < giftCount && data.size() < pageSize; s++) {
                    data.add(giftItems.get(s));
                }
                // Each page gets its own grid adapter, kept in gridAdapters in page order for
                // setSelectedIndex.
                final GiftGridAdapter gridAdapter = new GiftGridAdapter(activity, i, sendType, callback);
                gridAdapters.add(gridAdapter);
                gridAdapter.addData(data);
                GridView gridView = (GridView) page.findViewById(R.id.a9q);
                // A transparent selector removes the default pressed highlight.
                gridView.setSelector(new ColorDrawable(0));
                gridView.setNumColumns(4);
                gridView.setAdapter(gridAdapter);
                final int pageIndex = i;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            DataCollector.getInstance().onItemClick(parent, view, position, id);
                        } catch (Throwable ignored) {
                        }
                        // When page, tab and the grid adapter's getSelectedPosition all match, the
                        // tap is ignored; any difference counts as a new selection.
                        if(SelectGiftDialog.selectedGiftPage != pageIndex ||
                                SelectGiftDialog.selectedGiftTab != sendType ||
                                gridAdapter.getSelectedPosition() != position) {
                            SelectGiftDialog.selectedGiftPage = pageIndex;
                            SelectGiftDialog.selectedGiftTab = sendType;
                            // Maps back into the full list: page 2, position 3 with pageSize 8
                            // gives 8*2+3 = 19.
                            int selectedIndex = pageSize * pageIndex + position;
                            if(listener != null) {
                                listener.onGiftSelected(giftItems.get(selectedIndex), position);
                            }
                            // Stops the previous item's animation so only the newly tapped item
                            // animates.
                            if (currentView != null) {
                                currentView.clearAnimation();
                            }
                            currentView = view;
                            startSelectAnimation();
                        }
                    }
                });
                pages.add(page);
            }
        }
        // Rebuilt pages get the stored cover too, so a bitmap set before setGiftData still
        // appears.
        if (backgroundBitmap != null) {
            for (View page : pages) {
                page.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(activity.getResources(), backgroundBitmap));
            }
        }
    }

    private void startSelectAnimation() {
        if (currentView == null) { return; }
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(activity, R.anim.e);
        }
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(activity, R.anim.f);
        }
        // Both animations are cancelled and the listener replaced before starting, so a quick
        // second tap restarts the sequence.
        inAnimation.cancel();
        outAnimation.cancel();
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // currentView is read when the in-animation ends, so the out-animation plays on
                // whichever item is current by then.
                if (currentView != null) {
                    currentView.startAnimation(outAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        currentView.startAnimation(inAnimation);
    }

    /**
     * 设置各页选中的index
     *
     * @param selectedIndex 选中的position
     */
    /** The panel's cover, drawn behind every page. */
    public void setBackgroundBitmap(android.graphics.Bitmap bitmap) {
        // A null bitmap is ignored and keeps any earlier cover.
        if (bitmap == null) {
            return;
        }
        backgroundBitmap = bitmap;
        // Each page gets its own BitmapDrawable wrapping the same bitmap.
        for (View page : pages) {
            page.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Passes the same index to each page's adapter; how a page applies it is up to
        // GiftGridAdapter.
        for (GiftGridAdapter gridAdapter : gridAdapters) {
            gridAdapter.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * @param giftData 礼物数据
     */
    public void setGiftData(GiftCategory giftData) {
        // A null category is ignored and leaves the current pages in place.
        if(giftData != null){
            this.giftData = giftData;
            this.giftItems = new ArrayList<>(giftData.getGifts());
            // The flag is raised before rebuildPages and notifyDataSetChanged run; rebuildPages
            // must come first because getCount and instantiateItem read pages.
            pendingReset = true;
            rebuildPages();
            notifyDataSetChanged();
        }
    }

    public List<View> getPages() {
        return pages;
    }

    /**
     * 获得礼物个数
     *
     * @return 礼物个数
     */
    public int getGiftCount() {
        // A list that CollectionUtils.isEmpty reports empty counts as 0 gifts.
        return CollectionUtils.isEmpty(giftItems) ? 0 : giftItems.size();
    }

    /**
     * 获得页面个数，没有礼物时为1
     *
     * @return 页面个数
     */
    @Override
    public int getCount() {
        int count = getPageCount();
        // The 1 stands for the empty-state page built in rebuildPages.
        return count == 0 ? 1 : count;
    }

    /**
     * 获得礼物分页的个数
     *
     * @return 礼物分页的个数
     */
    private int getPageCount() {
        int giftCount = getGiftCount();
        int result = giftCount / pageSize;
        // Rounds up: 16 gifts give 2 pages, 17 give 3.
        return giftCount % pageSize == 0 ? result : result + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the prebuilt page itself, so isViewFromObject compares by identity, and position
        // must be below pages.size().
        View itemView = pages.get(position);
        container.addView(itemView);
        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pages and is added again if the pager asks for that
        // position later.
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The pager queries every page it holds during this call; the reset ends afterwards.
        super.notifyDataSetChanged();
        pendingReset = false;
    }

    @Override
    public int getItemPosition(Object object) {
        int ret;
        // Only a reset from setGiftData forces pages out: every held page that is no longer
        // among the rebuilt pages is replaced.
        if(pendingReset && !pages.contains(object)){
            ret = POSITION_NONE;
        }else {
            // Otherwise the base PagerAdapter rule keeps held pages at their positions.
            ret = super.getItemPosition(object);
        }
        return ret;
    }
}
