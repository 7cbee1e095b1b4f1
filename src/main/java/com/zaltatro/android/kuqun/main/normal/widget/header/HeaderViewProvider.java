/*
 * Builds a horizontal row of square images in code, with no layout file. setCityList replaces the
 * whole row on each call and loads each URL through Glide, with a fallback drawable shown when
 * loading fails.
 */
package com.zaltatro.android.kuqun.main.normal.widget.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.normal.ui.header.TopHeaderView;
import com.zaltatro.common.utils.UiUtils;

import java.util.ArrayList;

/**
 * The top of a rank list's header: the pictures of the first ranked (at most count of them).
 */
public class HeaderViewProvider implements TopHeaderView {
    private final DelegateFragment fragment;
    private final int count;
    private final LinearLayout view;

    public HeaderViewProvider(DelegateFragment fragment, int count, boolean compact) {
        this.fragment = fragment;
        this.count = count;
        this.view = new LinearLayout(fragment.getContext());
        this.view.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The row is cleared first so that repeated calls don't stack images. With 5 URLs and count 3,
     * only the first three are shown. images must not be null, because its size is read at once.
     */
    public void setCityList(ArrayList<String> images) {
        view.removeAllViews();
        // Each image is 40dp square, converted to pixels for the fragment's screen density.
        int size = UiUtils.dipToPx(fragment.getContext(), 40f);
        for (int i = 0; i < images.size() && i < count; i++) {
            ImageView image = new ImageView(fragment.getContext());
            view.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(fragment.getContext()).load(images.get(i)).error(R.drawable.ap).into(image);
        }
    }

    @Override
    public View getView() {
        return view;
    }
}
