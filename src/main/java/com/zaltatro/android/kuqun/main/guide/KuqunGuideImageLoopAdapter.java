/*
 * Binds a list of photo infos to a ViewPager, using a fixed array of image guide views that the
 * constructor builds once from getViewCount. The photo list must therefore keep its size after
 * construction. Each pager position maps to a view by index and to a photo by folding positions
 * past the photo count back onto the list. instantiateItem attaches and fills a view, and
 * destroyItem detaches it.
 */
package com.zaltatro.android.kuqun.main.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.android.kuqun.main.guide.view.KuqunImageGuideView;

import java.util.List;

public class KuqunGuideImageLoopAdapter extends PagerAdapter {

    private Context context;
    private List<GuideResult.PhotoInfo> photoInfos;
    /**
     * Indexed directly by pager position, and sized at construction to the photo count or double
     * it.
     */
    private KuqunImageGuideView[] views;

    KuqunGuideImageLoopAdapter(Context context, List<GuideResult.PhotoInfo> photoInfos) {
        this.context = context;
        this.photoInfos = photoInfos;

        createViews();
    }

    private void createViews() {
        final int count = getViewCount();
        views = new KuqunImageGuideView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new KuqunImageGuideView(context);
        }
    }

    @Override
    public int getCount() {
        return photoInfos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        int index = position;
        // Folds a position back onto the photo list: with 3 photos there are 6 views, and position
        // 4 becomes index 1, so view 4 shows the same photo as view 1.
        if (needsLoop() && position >= getCount()) {
            index = position - getCount();
        }

        GuideResult.PhotoInfo info = photoInfos.get(index);
        KuqunImageGuideView view = views[position];
        // A view that is already attached is returned as it is, without rebinding. The boolean
        // marks the first page.
        if (view != null && view.getParent() == null) {
            view.updatePhotoInfo(info, position == 0);
            container.addView(view);
        }

        return view;
    }

    // Two or three photos get doubled views so the pager can loop through them.
    public int getViewCount() {
        return getCount() < 4 && getCount() > 1 ? getCount() * 2 : getCount();
    }

    /**
     * True only when getViewCount doubled the count, which happens for two or three photos.
     */
    private boolean needsLoop() {
        return getCount() != getViewCount();
    }

}
