/*
 * Builds a row of toggle tabs, each tied to a content view that drops into one shared container
 * under the row, with a mask view that collapses the open content when tapped. setValue wraps each
 * supplied view in its own RelativeLayout and creates one tab per view, so tab i, wrapper i and
 * button tag i line up. A tab click sets selectedButton and selectedIndex, then refreshState asks
 * the OnButtonClickListener whether to open, and showContent or hideExpandedContent swaps the
 * wrapper in or out of the container. Check changes recolor tab text and icons from skin colors;
 * the listener must be set before any tab is clicked.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.KGLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Serves as the check-change listener of each tab so colors follow the checked state, and as
 * skin-updatable so updateSkin can recolor tab icons; onDismiss reports a collapse to the
 * listener.
 */
public class ExpandTabView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener, com.zaltatro.common.skinpro.widget.SkinUpdatable {
    private LayoutInflater inflater = null;

    private LinearLayout tabMenuView = null;
    private LinearLayout expandContainer = null;
    /**
     * Root of the inflated layout; the tab row, line, container and mask are all looked up through
     * it.
     */
    private View contentView = null;
    /**
     * Starts as the mask from the layout; setBgView can swap in an outside view, which the tab
     * click handlers then show and hide instead.
     */
    private View maskView = null;

    /**
     * One wrapper per content view, kept at the same index as its tab in toggleButtons.
     */
    private ArrayList<RelativeLayout> contentLayouts = new ArrayList<>();
    private ArrayList<ToggleButton> toggleButtons = new ArrayList<>();
    /**
     * Last clicked tab; stays null until the first click.
     */
    private ToggleButton selectedButton = null;
    private View lineView;
    private OnButtonClickListener listener;
    /**
     * Tag of selectedButton; starts at 0, so hiding before any click reads wrapper 0.
     */
    private int selectedIndex;
    private Context context;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * 设置遮罩层，点击遮罩层时收起
     */
    public void setBgView(final View view) {
        maskView = view;
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is hidden first so its onHide runs, then the mask goes, then unchecking
                // fires onCheckedChanged to reset each tab's colors.
                hideExpandedContent();
                view.setVisibility(View.GONE);
                uncheckAll();
            }
        });

    }

    /**
     * 设置选项名称
     */
    public void setButtonText(String text, int item) {
        // An item at or past the tab count is ignored without error.
        if (item < toggleButtons.size())
            toggleButtons.get(item).setText(text);
    }

    /**
     * 获得第i个Button
     */
    public Button getButton(int i) {
        // Returns null for any index outside the tab list instead of throwing.
        if (toggleButtons == null || i < 0 || i >= toggleButtons.size()) {
            return null;
        }
        return toggleButtons.get(i);
    }


    /**
     * 获取该指定选项的名称
     */
    public String getButtonText(int item) {
        // Falls back to an empty string when item is past the last tab or the tab has no text.
        if (item < toggleButtons.size() && toggleButtons.get(item).getText() != null)
            return toggleButtons.get(item).getText().toString();
        else
            return "";

    }

    /**
     * 传递参数
     */
    public void setValue(ArrayList<View> openedChildViews) {
        // Without a context no wrapper, tab or divider can be built, so nothing is added.
        if (context == null) {
            return;
        }

        // Each view adds one wrapper, one tab and, except after the last view, one divider.
        for (int i = 0; i < openedChildViews.size(); i++) {
            RelativeLayout r = new RelativeLayout(context);

            // -1 is MATCH_PARENT, -2 WRAP_CONTENT: the content keeps its own height until its onShow sets one.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.leftMargin = 0;
            p.rightMargin = 0;
            r.addView(openedChildViews.get(i), p);
            contentLayouts.add(r);

            // Inflated with this as parent only for layout params and not attached; it is added to
            // tabMenuView below.
            View view = inflater.inflate(2130904589, this, false);

            ToggleButton button = (ToggleButton) view.findViewById(2131695945);

            // New tabs start with the unchecked icon color, the same one onCheckedChanged gives an
            // unchecked tab.
            Drawable[] ds = button.getCompoundDrawables();
            for (Drawable d : ds) {
                if (d != null) {
                    int skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.UNCHECKED_ICON);
                    d.setColorFilter(SkinColorManager.getInstance().getColorFilter(skinColor));
                }
            }
            tabMenuView.addView(view);

            // A divider is created for every view but added only between tabs: with 3 views, i < 2
            // holds for i = 0 and 1, so two dividers.
            View line = new View(context);
            // setBackground exists from API 16; older releases only have setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                line.setBackground(context.getResources().getDrawable(2131559028));
            } else {
                line.setBackgroundDrawable(context.getResources().getDrawable(2131559028) );
            }
            if (i < (openedChildViews.size() - 1)) {
                // LayoutParams take raw pixels: a 2 by 46 px bar centered vertically with 27 px
                // above and below.
                LinearLayout.LayoutParams vLayoutParams = new LayoutParams(2, 46);
                vLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                vLayoutParams.setMargins(0, 27, 0, 27);

                tabMenuView.addView(line, vLayoutParams);
            }

            toggleButtons.add(button);
            // The tag carries the tab's index, read back into selectedIndex when the tab is
            // clicked.
            button.setTag(i);

            // Tapping the wrapper's own area outside the content collapses everything.
            r.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseContent();
                }

            });

            button.setOnCheckedChangeListener(this);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToggleButton tButton = (ToggleButton) v;
                    // Three cases: content open and another tab clicked swaps the checks and keeps
                    // the mask; open and the same tab clicked unchecks it and hides the mask;
                    // nothing open checks the tab and shows the mask.
                    if (expandContainer != null && expandContainer.isShown()) {
                        if (selectedButton != tButton) {
                            selectedButton.setChecked(false);
                            tButton.setChecked(true);
                            maskView.setVisibility(View.VISIBLE);
                        } else {
                            tButton.setChecked(false);
                            maskView.setVisibility(View.GONE);
                        }
                        // Runs while selectedIndex still names the old tab, so the old content
                        // gets onHide and the container is empty before refreshState may show the
                        // new one.
                        hideExpandedContent();
                    } else {
                        tButton.setChecked(true);
                        maskView.setVisibility(View.VISIBLE);
                    }
                    selectedButton = tButton;
                    selectedButton.setOnCheckedChangeListener(ExpandTabView.this);
                    // E.g. clicking the third tab, tagged 2, makes selectedIndex 2 and showContent
                    // then opens contentLayouts[2].
                    selectedIndex = (int) selectedButton.getTag();
                    refreshState();
                }

            });

        }
    }


    /**
     * 下按Button后刷新Button的状态及内容
     */
    private void refreshState() {

        // A checked tab opens its content; an unchecked one collapses only if the container is
        // shown, which also needs its ancestors visible.
        if (selectedButton.isChecked()) {
            showContent(selectedIndex);
        } else if (expandContainer.isShown()) {
            hideExpandedContent();
        }

    }

    /**
     * 不选中所有Button
     */
    private void uncheckAll() {
        // Each tab whose state changes fires onCheckedChanged, restoring unchecked colors.
        for (ToggleButton tButton : toggleButtons) {
            tButton.setChecked(false);
        }
    }

    /**
     * 显示expandContainer中第index个Item
     */
    private void showContent(int index) {
        // The listener can veto opening by returning false, leaving the container as it was while
        // the tab stays checked.
        if (listener.onSelectionChanged(index, true)) {
            // onShow runs before the wrapper is attached, so content can size itself first.
            View content = contentLayouts.get(selectedIndex).getChildAt(0);
            if (content instanceof DropDownContent) {
                ((DropDownContent) content).onShow();
            }
            // The container holds at most one wrapper at a time.
            expandContainer.removeAllViews();
            View v = contentLayouts.get(index);
            expandContainer.addView(v);
            expandContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 收起展开的内容
     *
     * @return true：原本处于展开状态并已收起
     */
    public boolean collapseContent() {
        // True only when the container had a child; only then is the mask hidden and every tab
        // unchecked. The listener is not told.
        boolean out = false;
        if (expandContainer != null && expandContainer.getChildCount() != 0) {
            hideExpandedContent();
            maskView.setVisibility(View.GONE);
            uncheckAll();
            out = true;
        }
        return out;
    }

    /**
     * 隐藏所有
     */
    public void hideAll() {
        // Unlike collapseContent, the mask is hidden and tabs unchecked even when nothing is
        // expanded, as long as a mask exists.
        if (expandContainer != null && expandContainer.getChildCount() != 0) {
            hideExpandedContent();
        }
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
            uncheckAll();
        }
    }

    /**
     * 隐藏Menu
     */
    private void hideExpandedContent() {
        // Works on the wrapper at selectedIndex, so onHide goes to the content selected last.
        View content = contentLayouts.get(selectedIndex).getChildAt(0);
        if (content instanceof DropDownContent) {
            ((DropDownContent) content).onHide();
        }
        expandContainer.removeAllViews();
        expandContainer.setVisibility(View.GONE);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        // Kept for setValue, which builds wrappers and dividers with it.
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views directly to this widget.
        contentView = inflater.inflate(R.layout.ae, this);
        tabMenuView = (LinearLayout) contentView.findViewById(R.id.cm);
        lineView = contentView.findViewById(R.id.br);

        expandContainer = (LinearLayout) contentView.findViewById(R.id.co);
        maskView = contentView.findViewById(R.id.cn);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExpandedContent();
                maskView.setVisibility(View.GONE);
                uncheckAll();
            }
        });
        // Removes itself on the first layout change, so the mask height is posted once on the
        // default EventBus.
        maskView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                maskView.removeOnLayoutChangeListener(this);
                int height = maskView.getHeight();
                EventBus.getDefault().post(new MaskHeightEvent(height));
                if (KGLog.DEBUG) {
                    KGLog.debug("zhpu_height", "" + maskView.getHeight());
                }
            }
        });
    }


    public void setViewLineVisible(boolean visible) {
        // Shows or removes the line from the layout; GONE also frees its space.
        lineView.setVisibility(visible ? VISIBLE : GONE);

    }

    @Override
    public void onDismiss() {
        // Reports a collapse as index -1 with started false; the returned veto is ignored here.
        listener.onSelectionChanged(-1, false);
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        listener = l;
    }

    /**
     * 点击tab对应的item回调事件
     */
    public interface OnButtonClickListener {
        /**
         * @param index 开始展开index
         * @param started 是否真的开始展开。 false 表示正在收缩
         * @return 是否展开对应内容
         */
        boolean onSelectionChanged(int index, boolean started);
    }


    @Override
    public void updateSkin() {

        // Gives each non-null compound drawable of every tab the skin's icon color.
        for (int k = 0; k < toggleButtons.size(); k++) {
            Drawable[] ds = toggleButtons.get(k).getCompoundDrawables();
            if (ds == null) {
                break;
            }
            for (Drawable d : ds) {
                if (d != null) {

                    int skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.ICON);
                    d.setColorFilter(SkinColorManager.getInstance().getColorFilter(skinColor));
                }
            }
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked tabs use the CHECKED color for both text and icons; unchecked tabs use separate
        // text and icon colors.
        Drawable[] ds = buttonView.getCompoundDrawables();
        int color;
        if (isChecked) {
            buttonView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.CHECKED));
            color = SkinColorManager.getInstance().getColor(SkinColorKey.CHECKED);
        } else {
            buttonView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.UNCHECKED_TEXT));
            color = SkinColorManager.getInstance().getColor(SkinColorKey.UNCHECKED_ICON);
        }


        for (Drawable d : ds) {
            if (d != null) {
                d.setColorFilter(SkinColorManager.getInstance().getColorFilter(color));
            }
        }


    }
}
