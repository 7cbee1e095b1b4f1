/*
 * Base pager adapter for emotion pages. Each subclass constructor builds one page view per
 * position into views, with its grid adapter at the same index in gridAdapters. The pager then
 * attaches and detaches those prebuilt views by position and uses each view itself as the page
 * key.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class EmotionContainerAdapter extends PagerAdapter {

    protected Context context;
    protected List<AbstractKGAdapter> gridAdapters;
    protected List<View> views;

    public EmotionContainerAdapter(Context context) {
        this.context = context;
        views = new ArrayList<View>();
        gridAdapters = new ArrayList<AbstractKGAdapter>();

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view as the key, so comparing by identity is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // A position outside views returns null and adds nothing to the container.
        if (position >= 0 && position < views.size()) {
            view = views.get(position);
            if (view == null) {
                return null;
            }
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /**
     * Does nothing here; only an adapter that inserts text into an editor needs to override it.
     */
    protected void setEditText(EditText editText){}
}
