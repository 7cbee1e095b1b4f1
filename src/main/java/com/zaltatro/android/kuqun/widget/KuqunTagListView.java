/*
 * A ViewGroup that flows tag child views into wrapped rows. onMeasure measures each visible child,
 * wraps when the next one would pass the available width, and records the tallest child plus its
 * vertical spacing as lineHeight. onLayout uses that value from the preceding measure pass: it
 * re-measures each child at its natural size and places rows lineHeight apart. By default every
 * row fills left to right; after setStartFromLeft(false), all rows but the last are left-aligned
 * and the last row is right-aligned.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.AppAttrs;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;

/**
 * 标签层
 *
 * @see AppAttrs.Styleable#KuqunTagListView
 */
public class KuqunTagListView extends ViewGroup {
    private final ArrayList<String> tags = new ArrayList<String>();
    private final LayoutInflater inflater;

    /**
     * Despite the names, generateDefaultLayoutParams turns these into the horizontal and vertical
     * spacing of TagLayoutParams, not child sizes.
     */
    private final int defaultTagWidth;
    private final int defaultTagHeight;
    private final int tagLayoutId;
    /**
     * Tallest measured child plus its verticalSpacing across all children; set in onMeasure and
     * used as the row pitch in onLayout.
     */
    private int lineHeight;

    private Callback callBack;

    /**
     * Reset to 3 at the start of each layout and raised by one per wrap in left-to-right mode;
     * right-aligned mode leaves it at 3.
     */
    private int line;

    //默认从左向右排列标签
    private boolean startFromLeft = true;

    private int[] tagDrawableIds = new int[]{
            R.drawable.kuqun_person_tags_bg_1,R.drawable.kuqun_person_tags_bg_1,
            R.drawable.kuqun_person_tags_bg_1
    };

    public KuqunTagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        // Attributes are read by index into the styleable array: 1 for width, 0 for height and 2
        // for the tag layout. Both dimensions fall back to 1 px.
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.KuqunTagListView);
        defaultTagWidth = a.getDimensionPixelSize(1, 1);
        defaultTagHeight = a.getDimensionPixelSize(0, 1);
        tagLayoutId = a.getResourceId(2, -1);
        // A missing tag layout attribute makes construction fail at once with a RuntimeException.
        if (tagLayoutId == -1) {
            throw new RuntimeException("attribute 'tag_layout' can't not be null in the layout file(请在使用此控件的地方加上这属性)");
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        assert widthMode != MeasureSpec.UNSPECIFIED;
        // Available width and height exclude padding, and children are measured AT_MOST these
        // sizes so none exceeds the content box.
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int top = getPaddingTop();
        final int count = getChildCount();
        int row_width = getPaddingLeft();
        int row_max_height = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final TagLayoutParams lp = (TagLayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                int child_width = child.getMeasuredWidth();
                int child_height = child.getMeasuredHeight();
                // row_max_height is never reset between rows, so it ends as the maximum over all
                // visible children and every row is treated as that tall.
                row_max_height = Math.max(row_max_height, child_height + lp.verticalSpacing);
                // Example with maxWidth 250, paddingLeft 0 and three 100 px tags with
                // horizontalSpacing 10: row_width goes to 110, then 220. For the third tag, 220 +
                // 100 > 250, so it wraps, top advances one row and row_width restarts at 110.
                if (row_width + child_width > maxWidth) {
                    row_width = getPaddingLeft();
                    top += row_max_height;
                }
                row_width += child_width + lp.horizontalSpacing;
            }
        }
        lineHeight = row_max_height;
        int childH = 0;
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // UNSPECIFIED takes the content height, which is the top of the last row plus one row.
        // AT_MOST takes it only if it is below the limit. EXACTLY, or content that reaches the
        // AT_MOST limit, takes maxHeight. In the example above, two rows of pitch h give
        // paddingTop + 2h.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            childH = top + row_max_height;
        } else if (heightMode == MeasureSpec.AT_MOST && top + row_max_height < maxHeight) {
            childH = top + row_max_height;
        } else {
            childH = maxHeight;
        }

        // Measured width is always the padding-reduced spec size, whatever the mode or the tags'
        // real widths.
        setMeasuredDimension(maxWidth, childH);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get these, with the styled dimensions used as spacing.
        return new TagLayoutParams(defaultTagWidth, defaultTagHeight);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof TagLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout wraps against the full width r - l, padding included, while positions start at
        // paddingLeft.
        int r_width = r - l;
        final int count = getChildCount();
        int child_l = 0, child_t = 0, child_r = 0, child_b = 0, child_height = 0, child_width = 0;
        int row_width = getPaddingLeft();
        int top = getPaddingTop();

        if (KGLog.DEBUG)
            KGLog.info("userinfo","mline1: "+line);

        if (KGLog.DEBUG) {
            KGLog.info("userinfo","count1: "+count);
        }
        line=3;
        if (startFromLeft) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // measure(0, 0) passes UNSPECIFIED specs of size 0, so each tag takes its
                    // natural size here rather than the AT_MOST size from onMeasure.
                    child.measure(0, 0);
                    child_width = child.getMeasuredWidth();
                    child_height = child.getMeasuredHeight();
                    TagLayoutParams lp = (TagLayoutParams) child.getLayoutParams();
                    child_l = row_width;
                    child_t = top;
                    child_r = child_l + child_width;
                    child_b = child_t + child_height;

                    if (row_width + child_width > r_width) {
                        row_width = getPaddingLeft();
                        top += lineHeight;
                        child_l = row_width;
                        child_t = top;
                        child_r = child_l + child_width;
                        child_b = child_t + child_height;

                        line++;
                    }
                    child.layout(child_l, child_t, child_r, child_b);
                    row_width += child_width + lp.horizontalSpacing;
                }
            }
        } else {
            // Each pass of the while loop lays out one row starting at index start and advances
            // start, so the loop ends once every index has been consumed.
            int i = 0;
            int start = 0, end = 0;
            while (count - start > 0) {
                row_width = getPaddingLeft();
                end = count;
                // Finds end, the first index whose tag would overflow the row. When all the
                // remaining tags fit, end stays count, which marks this as the last row.
                for (i = start; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        child.measure(0, 0);
                        child_width = child.getMeasuredWidth();
                        TagLayoutParams lp = (TagLayoutParams) child.getLayoutParams();
                        if (row_width + child_width > r_width) {
                            end = i;
                            break;
                        } else {
                            if (i == count - 1) {
                                end = count;
                            }
                            row_width += child_width + lp.horizontalSpacing;
                        }
                    }
                }
                // This case occurs when the row's first tag alone is wider than the row. The inner
                // loop places that one tag at the left, then breaks after its first iteration with
                // start advanced by one.
                if (start == end) {
                    // 单个标签独占一行
                    row_width = getPaddingLeft();
                    for (i = end; i < count; i++) {
                        View child_ = getChildAt(i);
                        if (child_.getVisibility() != GONE) {
                            child_.measure(0, 0);
                            final TagLayoutParams lp = (TagLayoutParams) child_.getLayoutParams();
                            child_l = row_width;
                            child_t = top;
                            child_width = child_.getMeasuredWidth();
                            child_height = child_.getMeasuredHeight();
                            child_r = child_l + child_width;
                            child_b = child_t + child_height;
                            child_.layout(child_l, child_t, child_r, child_b);
                            row_width += child_width + lp.horizontalSpacing;
                            top = top + lineHeight;
                        }
                        start++;
                        break;
                    }
                } else if (end >= 0 && end < count) {
                    // 未到最后一行：从左向右排列
                    row_width = getPaddingLeft();
                    for (i = start; i < end; i++) {
                        View child = getChildAt(i);
                        if (child.getVisibility() != GONE) {
                            child.measure(0, 0);
                            child_width = child.getMeasuredWidth();
                            child_height = child.getMeasuredHeight();
                            TagLayoutParams lp = (TagLayoutParams) child.getLayoutParams();
                            child_l = row_width;
                            child_t = top;
                            child_r = child_l + child_width;
                            child_b = child_t + child_height;
                            child.layout(child_l, child_t, child_r, child_b);
                            row_width += child_width + lp.horizontalSpacing;
                        }
                    }
                    // The next row begins at the tag that overflowed, which the next scan places
                    // first.
                    start = end;
                    top = top + lineHeight;
                } else {
                    // 最后一行：从右向左排列
                    row_width = r_width;
                    for (i = end - 1; i >= start; i--) {
                        View child = getChildAt(i);
                        if (child.getVisibility() != GONE) {
                            child.measure(0, 0);
                            child_width = child.getMeasuredWidth();
                            child_height = child.getMeasuredHeight();
                            TagLayoutParams lp = (TagLayoutParams) child.getLayoutParams();
                            child_l = row_width - child_width;
                            child_t = top;
                            child_r = child_l + child_width;
                            child_b = child_t + child_height;
                            child.layout(child_l, child_t, child_r, child_b);
                            row_width -= child_width + lp.horizontalSpacing;
                        }
                    }
                    start = end;
                    top = top + lineHeight;
                }
            }
        }
    }

    /**
     * Holds per-child spacing. The base width and height are fixed at 0 and are not read by this
     * group, which sizes children from measure specs. Both onMeasure and onLayout cast each
     * visible child's params to this type.
     */
    public static class TagLayoutParams extends ViewGroup.LayoutParams {

        /**
         * The horizontalSpacing margin for this node.
         */
        public final int horizontalSpacing;

        /**
         * The verticalSpacing margin for this node.
         */
        public final int verticalSpacing;
        /**
         * Constructs a new LayoutParams with default values as defined by its corresponding
         * {@link KuqunTagListView} class.
         *
         * @param horizontalSpacing the horizontalSpacing margin for this node.
         * @param verticalSpacing   the verticalSpacing margin for this node.
         */
        public TagLayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(0, 0);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }

    public interface Callback {
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public Callback getCallBack() {
        return callBack;
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    /**
     * Takes effect on the next layout pass, because this setter requests none.
     */
    public void setStartFromLeft(boolean startFromLeft) {
        this.startFromLeft = startFromLeft;
    }
}
