/*
 * Lets the user pick a recharge amount: an optional title above a three-column grid of
 * RechargePannelBean items. The adapter reports taps to whichever listener setListener last set.
 * The item decoration's grid parameters set the item spacing and also the title's left margin.
 * When data arrives, setRechargeList sizes the grid to fit all rows, unless the last measure gave
 * an exact height, in which case the grid fills the view. The skinEnabled attribute decides
 * whether colors come from SkinManager and whether updateSkin does anything.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AttrResources;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinAware;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

public class KuqunRechargeView extends LinearLayout implements SkinAware {

    /**
     * Updated by each onMeasure and read by setRechargeList; before the first measure it is false,
     * so the grid is sized to its rows.
     */
    private boolean exactHeight = false;

    private boolean skinEnabled = false;

    /**
     * Receives the item chosen in the grid, passed straight through from the adapter.
     */
    public interface OnRechargeListener {
        void onRechargeSelected(RechargePannelBean bean);
    }

    private TextView titleView;
    private KuqunRecyclerView recyclerView;
    private RechargeAdapter adapter;
    private RechargeItemDecoration itemDecoration;
    private RechargeItemDecoration.GridParams gridParams;

    private OnRechargeListener listener;

    /**
     * Starts at 0, so the 65dp default set in initViews is not skipped by the equality check in
     * setRechargeItemHeight.
     */
    private int itemHeight;

    public KuqunRechargeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);

        initViews(context);
    }

    public KuqunRechargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);

        initViews(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs == null) {
            return;
        }

        TypedArray ta = getResources().obtainAttributes(attrs, AttrResources.Styleable.KuqunRechargeView);

        if(ta == null) {
            return;
        }

        skinEnabled = ta.getBoolean(0, false);

        ta.recycle();
    }

    private void initViews(final Context context) {
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        LayoutParams titleLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLp);
        addView(titleView);

        setTitle("充值", skinEnabled ?
                        SkinManager.getInstance().getColor(SkinColors.TEXT_PRIMARY) :
                        Color.parseColor("#333333"),
                14f, false);

        setTitleMargins(false, DisplayUtils.dpToPx(15f), DisplayUtils.dpToPx(11f));

        recyclerView = new KuqunRecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams recycleLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(recycleLp);

        // The three columns here match the column count given to GridParams and the divisor in
        // updateRecyclerHeight; changing only one of them makes the computed height wrong.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);

        // Reads listener at tap time, so setListener may be called any time after construction.
        adapter = new RechargeAdapter(context, new RechargeAdapter.OnRechargeSelectListener() {
            @Override
            public void onRechargeSelected(RechargePannelBean rechargeBean) {
                if(listener != null) {
                    listener.onRechargeSelected(rechargeBean);
                }
            }
        });
        adapter.setSkinEnabled(skinEnabled);

        gridParams = new RechargeItemDecoration.GridParams(3, DisplayUtils.dpToPx(5),
                0, DisplayUtils.dpToPx(5), 0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(10));

        // gridParams has to exist before applyTitleMargin below, which reads its leftPadding.
        itemDecoration = new RechargeItemDecoration(gridParams);
        recyclerView.addItemDecoration(itemDecoration);

        // 在这里刷新标题边距
        applyTitleMargin();

        addView(recyclerView);

        // 默认高度
        setRechargeItemHeight(DisplayUtils.dpToPx(65f));

        recyclerView.setAdapter(adapter);
    }

    public void setListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title, int textColor, float textSize, boolean boldText) {
        if(titleView == null) {
            return;
        }

        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(textSize);

        if(boldText) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        else {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setTitleShow(boolean show) {
        if(titleView == null) {
            return;
        }

        titleView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Edits the title's params in place without requestLayout; margins are in pixels, and the left
     * margin is handled separately by applyTitleMargin.
     */
    public void setTitleMargins(boolean center, int topMargin, int bottomMargin) {
        if(titleView == null) {
            return;
        }

        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();

        lp.gravity = center ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        lp.bottomMargin = bottomMargin;
        lp.topMargin = topMargin;
    }

    /**
     * Lines up the title's left edge with the grid's left padding.
     */
    private void applyTitleMargin() {
        if(titleView == null) {
            return;
        }

        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();

        // 左边距由Item规格决定
        lp.leftMargin = gridParams.leftPadding;
    }

    /**
     * Swaps in a new decoration built from params and realigns the title; while the RecyclerView
     * is computing layout, the whole call is ignored and the old params stay.
     */
    public void setGridViewDecoration(RechargeItemDecoration.GridParams params) {
        if(recyclerView == null) {
            return;
        }

        if(!recyclerView.isComputingLayout()){
            recyclerView.removeItemDecoration(itemDecoration);
            this.gridParams = params;
            itemDecoration = new RechargeItemDecoration(params);
            recyclerView.addItemDecoration(itemDecoration);

            applyTitleMargin();
        }
    }

    /**
     * A null or empty list is ignored, so the adapter keeps its earlier items; otherwise the
     * height is set before the items are handed over.
     */
    public void setRechargeList(List<RechargePannelBean> dataList) {
        if(adapter == null) {
            return;
        }

        if(CollectionUtils.isNotEmpty(dataList)) {
            updateRecyclerHeight(dataList.size());

            adapter.setItems(dataList);
        }
    }

    /**
     * 设置默认选中的金额数
     */
    public void setSelectedIndex(int index) {
        if(adapter != null) {
            adapter.selectItem(index);
        }
    }

    /**
     * 设置禁用项
     */
    public void setDisabledIndex(int index) {
        if(adapter != null) {
            adapter.setDisabledIndex(index);
        }
    }

    /**
     * A repeated value is skipped; the grid height only uses the new value at the next
     * setRechargeList call.
     */
    public void setRechargeItemHeight(int itemHeight) {
        if(itemHeight == this.itemHeight) {
            return;
        }

        this.itemHeight = itemHeight;

        if(adapter == null) {
            return;
        }

        adapter.setItemHeight(this.itemHeight);
    }

    public void setItemBackColor(int color) {
        if(adapter == null) {
            return;
        }
        adapter.setItemBackColor(color);
    }

    /**
     * Writes the height into the existing params without requestLayout. Example: 7 items at 130px
     * each, zero top and bottom padding and 20px vertical spacing give ceil(7/3) = 3 rows, so
     * 130*3 + 0 + 0 + 2*20 = 430px.
     */
    private void updateRecyclerHeight(int size) {
        if(recyclerView == null) {
            return;
        }

        // 需要包装
        if(!exactHeight) {
            // 先计算行数
            int count = (int) Math.ceil(size / 3.0);

            // top和bottom代表除去list主entry本身占用的高度之外的，内边距
            recyclerView.getLayoutParams().height = itemHeight * count
                    + gridParams.topPadding + gridParams.bottomPadding
                    + (count > 1 ? ((count - 1) * gridParams.verticalSpacing) : 0);
        }
        else {
            // 全屏，就是满屏
            recyclerView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Records whether the parent fixed this view's height; the result only affects the next
     * setRechargeList.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
    }

    /**
     * Does nothing unless skinEnabled; otherwise it recolors the title and asks the adapter to
     * refresh its item states.
     */
    @Override
    public void updateSkin() {
        if(skinEnabled){
            final SkinManager skinManager = SkinManager.getInstance();
            // 这里只管设置
            titleView.setTextColor(skinManager.getColor(SkinColors.TEXT_PRIMARY));

            if(adapter != null) {
                adapter.refreshItemStates();
            }
        }
    }
}
