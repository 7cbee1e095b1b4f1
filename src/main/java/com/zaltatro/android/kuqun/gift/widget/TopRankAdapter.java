/*
 * Builds a horizontal, centred row of three KuqunTopRankHeadView slots for a top-three ranking and
 * routes taps to an ItemClickListener. setItems copies the list, rebuilds the row and calls the
 * subclass's bindRankView to fill each slot by index. Subclasses read the shared items field.
 * onClick records the click with DataCollector and then passes the view's tag to the listener.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TopRankAdapter<T> implements View.OnClickListener{
    /**
     * Holds a copy of the last non-empty list given to setItems, and subclasses index into it by
     * slot.
     */
    protected ArrayList<T> items = new ArrayList<>();
    private Context context;
    protected ItemClickListener itemClickListener;
    private LinearLayout container;
    private int layoutResId;

    public TopRankAdapter(Context context, ItemClickListener itemClickListener,int layoutid) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.layoutResId = layoutid;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public LinearLayout getContainer() {
        return container;
    }

    public void refreshSkin(){
        // Only children that are KuqunTopRankHeadView are refreshed. An empty row is left
        // untouched.
        if (container != null && container.getChildCount()>0) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = container.getChildAt(i);
                if (childAt != null && childAt instanceof KuqunTopRankHeadView) {
                    //刷新主题颜色
                    ((KuqunTopRankHeadView) childAt).refreshRankBackground();
                }
            }
        }
    }

    public void setItems(List<T> items, int paddingTop) {
        // An empty or null list leaves the previous items and slot views in place.
        if (!CollectionUtils.isNotEmpty(items)) {
            return;
        }
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        container.removeAllViews();
        // Slots are added in the order 1, 0, 2, so rank 1 sits in the middle with ranks 2 and 3 on
        // either side.
        addRankView(1,paddingTop);
        addRankView(0,paddingTop);
        addRankView(2,paddingTop);
    }

    private void addRankView(int index, int paddingTop) {
        KuqunTopRankHeadView item = new KuqunTopRankHeadView(context, layoutResId);

        // Each slot is 226dp tall, and the caller's paddingTop becomes its top margin.
        FrameLayout.LayoutParams fps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(226f));
        fps.topMargin = paddingTop;
        // The centre slot, index 0, is 120dp wide and the side slots are 110dp. Index 0 also gets
        // the b3 avatar size instead of aw.
        fps.width = DisplayUtils.dp2px(index == 0 ? 120f : 110f);
        item.setLayoutParams(fps);
        container.addView(item);
        int avatarSizeRes = (index == 0) ? R.dimen.b3 : R.dimen.aw;
        // Binding runs after the slot has been added to the container.
        bindRankView(item, index, avatarSizeRes);
        item.setOnClickListener(this);
    }

    public void dispatchClick(View view) {
        if (itemClickListener != null) {
            // The listener receives the tapped view's tag, which is null if nothing set one.
            itemClickListener.onItemSelected(view.getTag());
        }
    }

    public interface ItemClickListener {
        public void onItemSelected(Object object);
    }

    protected abstract void bindRankView(KuqunTopRankHeadView item, int position, int avatarSizeRes);

    @Override
    public void onClick(View view) {
        // click tracking must never break the click itself
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
        }
        // The click is still dispatched even if tracking threw.
        dispatchClick(view);
    }
}
