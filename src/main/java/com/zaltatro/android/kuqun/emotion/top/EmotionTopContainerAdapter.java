/*
 * Serves EmotionTab pages to a ViewPager: each page's view comes from its tab's page object and is
 * added to the container on instantiation and removed on destroy. getItemPosition always returns
 * POSITION_NONE, so each notifyDataSetChanged makes the pager drop and re-create every page.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmotionTopContainerAdapter extends PagerAdapter {

    private List<EmotionTab> items;
    /**
     * The page view the pager last marked as primary.
     */
    private View currentView;

    public EmotionTopContainerAdapter(List<EmotionTab> containers) {
        // The caller's list is kept by reference, so later changes to it change getCount and the
        // pages.
        this.items = containers;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position out of range, or a null tab, yields null, which isViewFromObject then matches
        // to no view.
        if (position < 0 || position >= this.items.size()) return null;
        final EmotionTab model = this.items.get(position);
        if (model == null) return null;

        View itemView = null;
        try {
            itemView = model.getPage().getView();
            container.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
