/*
 * A ViewPager adapter that shows banner images with rounded corners. When there are only 2 or 3
 * banners, it builds twice as many image views so the pager has extra pages for looping. Each
 * pager position keeps its own pre-built ImageView, and Glide loads that banner's image into it.
 * The view array is sized once, in the constructor, from the list size at that time.
 */
package com.zaltatro.android.kuqun.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.glide.RoundCornerTransform;

import java.util.List;

public class CoolGroupBannerAdapter extends PagerAdapter {
    private List<KuQunBannerBean.BannerItem> banners;
    private BitmapTransformation cornerTransform;
    private Context context;
    /**
     * Indexed by pager position, not banner index: with 3 banners, positions 0 and 3 hold separate
     * views that show the same banner.
     */
    private ImageView[] imageViews;
    private Drawable placeholder;
    private BitmapTransformation circleTransform;

    public CoolGroupBannerAdapter(Context context, List<KuQunBannerBean.BannerItem> banners) {
        this.context = context;
        int cornerRadius = DisplayUtils.dip2px(context, 6f);
        placeholder = DrawableHelper.createRoundRect(Color.parseColor("#e8e8e8"),
                (float) cornerRadius);
        // Despite the field name, this is a plain center crop; the image is cropped first and then
        // cornerTransform rounds it.
        circleTransform = new CenterCrop(context);
        cornerTransform = new RoundCornerTransform(context, (float) cornerRadius, (float) cornerRadius);

        this.banners = banners;
        // Needs banners to be assigned first, because the array length comes from getVirtualCount,
        // which reads the list size.
        initImageViews();
    }

    private void initImageViews() {
        int virtualCount = getVirtualCount();
        imageViews = new ImageView[virtualCount];
        ViewGroup.LayoutParams params;
        for (int i = 0; i < virtualCount; i++) {
            imageViews[i] = new ImageView(context);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageViews[i].setLayoutParams(params);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews[i].setClickable(true);
            imageViews[i].setContentDescription("图片");
        }
    }

    /**
     * 获得真实内容的数量,(返回当前Banner个数)
     *
     */
    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) (object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 给对应position展示相应资源
     *
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        KuQunBannerBean.BannerItem bannerItem;
        int realPosition = position;
        // With looping on, positions past the real count wrap back: with 3 banners, position 4
        // maps to banner 1.
        if (isLoopEnabled()) {
            realPosition = position >= getCount() ? position - getCount() : position;
        }

        bannerItem = banners.get(realPosition);

        ImageView imageView = imageViews[position];
        // A view that is already attached is returned as it is, so its image is not loaded again
        // and it is not added a second time.
        if (imageView == null || imageView.getParent() != null) {
            return imageView;
        }

        Glide.with(context).load(bannerItem.imageUrl).transform(circleTransform,
                cornerTransform)
                .placeholder(placeholder).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    /**
     * 返回虚拟个数
     *
     */
    public int getVirtualCount() {
        // Only 2 or 3 banners are doubled (3 gives 6). Counts of 0, 1 and 4 or more stay as they
        // are, which turns looping off.
        return getCount() < 4 && getCount() > 1 ? 2 * getCount() : getCount();
    }

    private boolean isLoopEnabled() {
        return (getCount() != getVirtualCount());
    }
}
