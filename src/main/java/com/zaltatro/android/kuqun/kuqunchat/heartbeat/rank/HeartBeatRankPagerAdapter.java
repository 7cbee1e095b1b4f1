/*
 * Pager adapter with exactly two HeartBeatRankLayout pages, created once in the constructor and
 * reused for the adapter's whole life. The type argument of each public method is the page index,
 * 0 or 1; any other value throws from ArrayList.get. instantiateItem adds the stored layout to the
 * container and returns it as its own key, which isViewFromObject compares by identity, and
 * destroyItem removes it again. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged makes the pager drop and re-add both pages.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HeartBeatRankPagerAdapter extends PagerAdapter {

    private final ArrayList<HeartBeatRankLayout> rankViews = new ArrayList<>();

    /**
     * Has no members and a private constructor; its only instance is the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion companion = new Companion();


    @Override
    public int getCount() {
        return rankViews.size();
    }

    public boolean isViewFromObject(@Nullable View view, @Nullable Object object) {
        return view == object;
    }

    public void destroyItem(@NotNull ViewGroup container, int position, @Nullable Object object) {
        container.removeView((View) object);
    }

    @Nullable
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        Object item = rankViews.get(position);
        View view = (View) item;
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@Nullable Object object) {
        return POSITION_NONE;
    }

    public HeartBeatRankPagerAdapter(@NotNull Context mContext) {
        super();
        // Page 0 and page 1 are the two rank types addressed by setRankData, the animation methods
        // and setClickListener.
        rankViews.add(new HeartBeatRankLayout(mContext));
        rankViews.add(new HeartBeatRankLayout(mContext));
    }

    public final void setClickListener(@NotNull View.OnClickListener listener) {
        Object rankView = rankViews.get(0);
        ((HeartBeatRankLayout) rankView).setClickListener(listener, 0);
        rankView = rankViews.get(1);
        ((HeartBeatRankLayout) rankView).setClickListener(listener, 1);
    }

    public final void setRankData(@NotNull List<HeartBeatRankResult.HeartBeadRankInfo> rankList, int type) {
        Object rankView = rankViews.get(type);
        HeartBeatRankLayout layout = (HeartBeatRankLayout) rankView;
        // Reset runs before the new list is applied, on every data update.
        layout.resetRank();
        layout.setRankData(rankList);
    }

    public final void stopRankAnim(int type) {
        rankViews.get(type).stopRankAnim();
    }

    public final void startRankAnim(int type) {
        rankViews.get(type).startRankAnim();
    }

    public final void refreshRank(int type) {
        rankViews.get(type).refreshRank();
    }

}
